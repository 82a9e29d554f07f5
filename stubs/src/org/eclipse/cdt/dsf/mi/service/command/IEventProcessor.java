/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.IEventProcessor (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command;

public interface IEventProcessor {
	/** An MIOutput with gdb's async records. */
	void eventReceived(Object output);
}

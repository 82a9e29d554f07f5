/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.command.ICommandControl (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;

public interface ICommandControl {
	<V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm);
}

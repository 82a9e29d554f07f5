/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIThread (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIThread {
	public String getThreadId() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getDetails() {
		return null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConsoleStreamOutput extends MIOOBRecord {
	public String getCString() {
		return null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput (not CDT code): a gdb console
 * stream record (~"..."), its text unescaped. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConsoleStreamOutput extends MIOOBRecord {
	private String fCString = "";

	public void setCString(String str) {
		fCString = str;
	}

	public String getCString() {
		return fCString;
	}
}

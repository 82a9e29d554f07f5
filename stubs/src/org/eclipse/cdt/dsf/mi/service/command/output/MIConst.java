/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIConst (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConst extends MIValue {
	private String fCString = "";

	public String getCString() {
		return fCString;
	}

	public void setCString(String str) {
		fCString = str;
	}

	public String getString() {
		return fCString;
	}
}

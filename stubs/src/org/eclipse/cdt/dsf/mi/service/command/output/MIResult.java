/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIResult (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResult {
	private String fVariable = "";
	private MIValue fValue;

	public String getVariable() {
		return fVariable;
	}

	public void setVariable(String var) {
		fVariable = var;
	}

	public MIValue getMIValue() {
		return fValue;
	}

	public void setMIValue(MIValue val) {
		fValue = val;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIList (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIList extends MIValue {
	private MIValue[] fValues = new MIValue[0];

	private MIResult[] fResults = new MIResult[0];

	public MIValue[] getMIValues() {
		return fValues;
	}

	public MIResult[] getMIResults() {
		return fResults;
	}

	public void setMIResults(MIResult[] results) {
		fResults = results;
	}

	public void setMIValues(MIValue[] values) {
		fValues = values;
	}
}

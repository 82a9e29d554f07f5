/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MITuple (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MITuple extends MIValue {
	private MIResult[] fResults = new MIResult[0];

	public MIResult[] getMIResults() {
		return fResults;
	}

	public void setMIResults(MIResult[] results) {
		fResults = results;
	}
}

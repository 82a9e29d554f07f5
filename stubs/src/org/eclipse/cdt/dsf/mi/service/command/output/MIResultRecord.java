/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIResultRecord {
	private String fResultClass = "";
	private int fToken = -1;
	private MIResult[] fResults = new MIResult[0];

	public String getResultClass() {
		return fResultClass;
	}

	public int getToken() {
		return fToken;
	}

	public MIResult[] getMIResults() {
		return fResults;
	}

	public void setResultClass(String resultClass) {
		fResultClass = resultClass;
	}

	public void setToken(int token) {
		fToken = token;
	}

	public void setMIResults(MIResult[] results) {
		fResults = results;
	}
}

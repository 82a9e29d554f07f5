/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIExecAsyncOutput extends MIOOBRecord {
	private String fAsyncClass = "";
	private int fToken = -1;
	private MIResult[] fResults = new MIResult[0];

	public String getAsyncClass() {
		return fAsyncClass;
	}

	public void setAsyncClass(String asyncClass) {
		fAsyncClass = asyncClass;
	}

	public int getToken() {
		return fToken;
	}

	public void setToken(int token) {
		fToken = token;
	}

	public MIResult[] getMIResults() {
		return fResults;
	}

	public void setMIResults(MIResult[] results) {
		fResults = results;
	}
}

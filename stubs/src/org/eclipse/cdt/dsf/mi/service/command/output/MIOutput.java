/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIOutput (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIOutput {
	private final MIResultRecord fResultRecord;
	private final MIOOBRecord[] fOOBRecords;

	public MIOutput(MIResultRecord rr, MIOOBRecord[] oobs) {
		fResultRecord = rr;
		fOOBRecords = oobs;
	}

	public MIResultRecord getMIResultRecord() {
		return fResultRecord;
	}

	public MIOOBRecord[] getMIOOBRecords() {
		return fOOBRecords;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIInfo {
	private final MIOutput fMIOutput;

	public MIInfo(MIOutput record) {
		fMIOutput = record;
	}

	public MIOutput getMIOutput() {
		return fMIOutput;
	}

	private String resultClass() {
		MIResultRecord rr = fMIOutput == null ? null : fMIOutput.getMIResultRecord();
		return rr == null ? "" : rr.getResultClass();
	}

	public boolean isDone() {
		return "done".equals(resultClass());
	}

	public boolean isError() {
		return "error".equals(resultClass());
	}

	/** The value of the result record's variable of that name, "" when absent. */
	protected String getResultString(String variable) {
		if (fMIOutput != null && fMIOutput.getMIResultRecord() != null)
			for (MIResult r : fMIOutput.getMIResultRecord().getMIResults())
				if (r.getVariable().equals(variable) && r.getMIValue() instanceof MIConst)
					return ((MIConst) r.getMIValue()).getString();
		return "";
	}

	public String getErrorMsg() {
		return getResultString("msg");
	}
}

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

	public boolean isDone() {
		return false;
	}

	public boolean isError() {
		return false;
	}
}

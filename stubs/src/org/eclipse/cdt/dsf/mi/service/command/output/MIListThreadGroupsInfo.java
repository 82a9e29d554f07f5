/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIListThreadGroupsInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIListThreadGroupsInfo extends MIInfo {
	public MIListThreadGroupsInfo(MIOutput out) {
		super(out);
	}

	public MIThreadInfoInfo getThreadInfo() {
		return new MIThreadInfoInfo(getMIOutput());
	}
}

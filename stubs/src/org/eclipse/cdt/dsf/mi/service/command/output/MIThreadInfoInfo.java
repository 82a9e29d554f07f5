/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIThreadInfoInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIThreadInfoInfo extends MIInfo {
	public MIThreadInfoInfo(MIOutput out) {
		super(out);
	}

	public MIThread[] getThreadList() {
		return new MIThread[0];
	}
}

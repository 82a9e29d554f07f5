/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIStackInfoDepthInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIStackInfoDepthInfo extends MIInfo {
	public MIStackInfoDepthInfo(MIOutput out) {
		super(out);
	}
}

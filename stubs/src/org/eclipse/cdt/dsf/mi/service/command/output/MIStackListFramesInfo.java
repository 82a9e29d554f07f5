/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIStackListFramesInfo extends MIInfo {
	public MIStackListFramesInfo(MIOutput out) {
		super(out);
	}
}

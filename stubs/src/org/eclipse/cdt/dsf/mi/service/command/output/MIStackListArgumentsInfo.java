/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIStackListArgumentsInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIStackListArgumentsInfo extends MIInfo {
	public MIStackListArgumentsInfo(MIOutput out) {
		super(out);
	}
}

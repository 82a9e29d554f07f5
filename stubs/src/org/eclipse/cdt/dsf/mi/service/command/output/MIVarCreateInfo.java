/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIVarCreateInfo extends MIInfo {
	public MIVarCreateInfo(MIOutput out) {
		super(out);
	}
}

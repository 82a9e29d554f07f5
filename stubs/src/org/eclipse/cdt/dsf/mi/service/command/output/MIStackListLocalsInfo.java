/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIStackListLocalsInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIStackListLocalsInfo extends MIInfo {
	public MIStackListLocalsInfo(MIOutput out) {
		super(out);
	}
}

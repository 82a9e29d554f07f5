/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIDataDisassembleInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataDisassembleInfo extends MIInfo {
	public MIDataDisassembleInfo(MIOutput out) {
		super(out);
	}
}

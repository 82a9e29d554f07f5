/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIDataListRegisterValuesInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataListRegisterValuesInfo extends MIInfo {
	public MIDataListRegisterValuesInfo(MIOutput out) {
		super(out);
	}
}

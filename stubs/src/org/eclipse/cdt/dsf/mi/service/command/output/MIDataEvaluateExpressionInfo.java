/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIDataEvaluateExpressionInfo extends MIInfo {
	public MIDataEvaluateExpressionInfo(MIOutput out) {
		super(out);
	}

	public String getValue() {
		return getResultString("value");
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.MIExpressions (not CDT code): expression values from gdb's
 * -data-evaluate-expression, sent through the session's command control. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfSession;

public class MIExpressions implements IExpressions {
	public static class MIExpressionDMC extends AbstractDMContext implements IExpressionDMContext {
		private final String fExpression;

		public MIExpressionDMC(String sessionId, String expression, IDMContext parent) {
			super(sessionId, new IDMContext[] { parent });
			fExpression = expression;
		}

		@Override
		public String getExpression() {
			return fExpression;
		}
	}

	private final DsfSession fSession;

	public MIExpressions(DsfSession session) {
		fSession = session;
	}

	@Override
	public IExpressionDMContext createExpression(IDMContext ctx, String expression) {
		return new MIExpressionDMC(fSession.getId(), expression, ctx);
	}

	@Override
	public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) {
		return new FormattedValueDMContext(fSession.getId(), dmc, formatId);
	}

	@Override
	public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) {
		IExpressionDMContext expr = DMContexts.getAncestorOfType(dmc, IExpressionDMContext.class);
		IGDBControl control = fSession.getService(IGDBControl.class);
		// gdb here runs on the program file without a live thread: the command goes without --thread/--frame
		control.queueCommand(control.getCommandFactory().createMIDataEvaluateExpression(control.getContext(), expr.getExpression()),
				new DataRequestMonitor<MIDataEvaluateExpressionInfo>(fSession.getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						// The requested format id is not applied: the value is gdb's default
						// rendering, whereas CDT's service formats it per id and reads values
						// through gdb variable objects.
						rm.setData(new FormattedValueDMData(getData().getValue()));
						rm.done();
					}
				});
	}
}

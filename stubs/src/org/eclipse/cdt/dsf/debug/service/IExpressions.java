/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IExpressions (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IExpressions extends IFormattedValues {
	interface IExpressionDMContext extends IFormattedDataDMContext {
		String getExpression();
	}

	IExpressionDMContext createExpression(IDMContext ctx, String expression);
}

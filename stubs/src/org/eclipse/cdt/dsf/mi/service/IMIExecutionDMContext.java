/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public interface IMIExecutionDMContext extends IExecutionDMContext {
	String getThreadId();
}

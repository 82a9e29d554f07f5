/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.MIStack (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack;

public class MIStack implements IStack {
	public IFrameDMContext createFrameDMContext(IExecutionDMContext execDmc, int level) {
		return null;
	}
}

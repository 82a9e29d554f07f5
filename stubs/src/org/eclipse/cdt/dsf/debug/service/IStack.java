/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IStack (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IStack {
	interface IFrameDMContext extends IDMContext {
		int getLevel();
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IDisassembly (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IDisassembly {
	interface IDisassemblyDMContext extends IDMContext {
	}
}

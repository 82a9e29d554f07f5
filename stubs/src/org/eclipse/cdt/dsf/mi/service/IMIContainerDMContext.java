/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;

public interface IMIContainerDMContext extends IContainerDMContext {
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.datamodel.IDMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.datamodel;

import org.eclipse.core.runtime.IAdaptable;

public interface IDMContext extends IAdaptable {
	String getSessionId();

	IDMContext[] getParents();
}

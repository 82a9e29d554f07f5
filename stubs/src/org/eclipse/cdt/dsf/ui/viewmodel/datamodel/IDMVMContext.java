/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;

public interface IDMVMContext {

	IDMContext getDMContext();

	IVMNode getVMNode();
}

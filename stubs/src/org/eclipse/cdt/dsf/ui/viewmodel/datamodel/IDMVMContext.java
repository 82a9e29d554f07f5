/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext (not CDT code): a view-model element, a
 * data-model context shown by a node; it adapts to its view model's adapter. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.core.runtime.IAdaptable;

public interface IDMVMContext extends IAdaptable {

	IDMContext getDMContext();

	IVMNode getVMNode();
}

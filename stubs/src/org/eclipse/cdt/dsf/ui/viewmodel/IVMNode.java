/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.IVMNode (not CDT code): a node of a view model; it answers the
 * viewer's content updates of its parent element with its own elements. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;

@SuppressWarnings("restriction")
public interface IVMNode extends IElementContentProvider {
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider (not CDT code): the view model of one presentation
 * context: the content of its elements and its model proxies. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;

@SuppressWarnings("restriction")
public interface IVMProvider extends IElementContentProvider, IModelProxyFactory {
}

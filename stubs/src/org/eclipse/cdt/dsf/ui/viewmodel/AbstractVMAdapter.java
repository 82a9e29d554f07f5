/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter (not CDT code): the viewer adapters of a view
 * model: one provider per presentation context (createViewModelProvider) answers the content updates and model
 * proxies; an element's node answers its label updates. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentation;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;

@SuppressWarnings("restriction")
public abstract class AbstractVMAdapter
		implements IElementContentProvider, IElementLabelProvider, IModelProxyFactory, IColumnPresentationFactory {

	private final Map<IPresentationContext, IVMProvider> fProviders = new ConcurrentHashMap<>();
	protected abstract IVMProvider createViewModelProvider(IPresentationContext presentationContext);

	/** The context's provider, made once; null for a context without a view model. */
	public IVMProvider getVMProvider(IPresentationContext context) {
		return fProviders.computeIfAbsent(context, this::createViewModelProvider);
	}

	/** The update's provider; without one the update is done, empty. */
	private IVMProvider provider(IViewerUpdate update) {
		IVMProvider provider = getVMProvider(update.getPresentationContext());
		if (provider == null)
			update.done();
		return provider;
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates)
			if (provider(update) != null)
				provider(update).update(new IChildrenCountUpdate[] { update });
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates)
			if (provider(update) != null)
				provider(update).update(new IChildrenUpdate[] { update });
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates)
			if (provider(update) != null)
				provider(update).update(new IHasChildrenUpdate[] { update });
	}

	/** Each element's label from its node. */
	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			Object element = update.getElement();
			if (element instanceof IDMVMContext && ((IDMVMContext) element).getVMNode() instanceof IElementLabelProvider)
				((IElementLabelProvider) ((IDMVMContext) element).getVMNode()).update(new ILabelUpdate[] { update });
			else
				update.done();
		}
	}

	@Override
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {
		IVMProvider provider = getVMProvider(context);
		return provider == null ? null : provider.createModelProxy(element, context);
	}

	/** No columns. */
	@Override
	public IColumnPresentation createColumnPresentation(IPresentationContext context, Object element) {
		// Null here, and the id below is null too; CDT's adapter asks the context's provider for
		// both.
		return null;
	}

	@Override
	public String getColumnPresentationId(IPresentationContext context, Object element) {
		return null;
	}
}

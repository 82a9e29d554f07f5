/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters (not CDT code): the adapters of a GDB
 * session's launch: its content provider, model proxy factory and column presentation factory are the view-model
 * adapter made by createModelAdapter(IViewerInputProvider.class, ...). */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

@SuppressWarnings("restriction")
public class GdbSessionAdapters {
	private final Object fViewModelAdapter;

	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		fViewModelAdapter = createModelAdapter(IViewerInputProvider.class, launch, session);
	}

	@SuppressWarnings("unchecked")
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		if (IViewerInputProvider.class.equals(adapterType))
			return (T) new GdbViewModelAdapter(session, getSteppingController());
		return null;
	}

	public SteppingController getSteppingController() {
		return null;
	}

	/** The launch's adapter of that type, or null. */
	public <T> T getLaunchAdapter(Class<T> adapterType) {
		if (adapterType == IElementContentProvider.class || adapterType == IModelProxyFactory.class
				|| adapterType == IColumnPresentationFactory.class)
			return adapterType.isInstance(fViewModelAdapter) ? adapterType.cast(fViewModelAdapter) : null;
		return null;
	}
}

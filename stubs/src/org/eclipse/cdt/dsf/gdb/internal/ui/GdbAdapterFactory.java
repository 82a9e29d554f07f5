/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.GdbAdapterFactory (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.ILaunch;

public class GdbAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { org.eclipse.debug.internal.ui.viewers.model.provisional.IElementContentProvider.class,
				org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxyFactory.class,
				org.eclipse.debug.internal.ui.viewers.model.provisional.IColumnPresentationFactory.class,
				org.eclipse.debug.ui.contexts.ISuspendTrigger.class, org.eclipse.debug.core.commands.ITerminateHandler.class };
	}

	protected GdbSessionAdapters createGdbSessionAdapters(ILaunch launch, DsfSession session) {
		return new GdbSessionAdapters(launch, session, getAdapterList());
	}
}

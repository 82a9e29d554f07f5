/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.GdbAdapterFactory (not CDT code): the adapters of a GdbLaunch
 * whose session is active come from its session's adapters, made once by createGdbSessionAdapters and dropped when
 * the session ends. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.debug.core.ILaunch;

public class GdbAdapterFactory implements IAdapterFactory {
	private final Map<String, GdbSessionAdapters> fSessionAdapters = new ConcurrentHashMap<>();

	public GdbAdapterFactory() {
		// Only drops the map entry, where CDT's factory also disposes the session's adapters when
		// the session ends.
		DsfSession.addSessionEndedListener(session -> fSessionAdapters.remove(session.getId()));
	}

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (!(adaptableObject instanceof GdbLaunch))
			return null;
		GdbLaunch launch = (GdbLaunch) adaptableObject;
		DsfSession session = launch.getSession();
		if (session == null || !DsfSession.isSessionActive(session.getId()))
			return null;
		return fSessionAdapters.computeIfAbsent(session.getId(), id -> createGdbSessionAdapters(launch, session))
				.getLaunchAdapter(adapterType);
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

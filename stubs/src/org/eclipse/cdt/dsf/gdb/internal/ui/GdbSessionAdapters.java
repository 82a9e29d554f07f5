/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

public class GdbSessionAdapters {

	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
	}

	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		return null;
	}

	public SteppingController getSteppingController() {
		return null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

@SuppressWarnings("restriction")
public class GdbViewModelAdapter extends AbstractVMAdapter {

	private final DsfSession fSession;

	public GdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	protected IVMProvider createViewModelProvider(IPresentationContext presentationContext) {
		return null;
	}
}

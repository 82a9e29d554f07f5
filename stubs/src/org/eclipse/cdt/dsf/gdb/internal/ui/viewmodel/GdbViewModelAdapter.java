/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter (not CDT code): the view-model
 * adapter of a GDB session: the Debug view's model is a LaunchVMProvider; other views have none here. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.LaunchVMProvider;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.ui.IDebugUIConstants;

@SuppressWarnings("restriction")
public class GdbViewModelAdapter extends AbstractVMAdapter {

	private final DsfSession fSession;

	public GdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	@Override
	protected IVMProvider createViewModelProvider(IPresentationContext presentationContext) {
		return IDebugUIConstants.ID_DEBUG_VIEW.equals(presentationContext.getId())
				? new LaunchVMProvider(this, presentationContext, getSession()) : null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.GdbStandardProcessVMNode (not CDT code): the
 * launch's processes (the platform labels them). */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;

@SuppressWarnings("restriction")
public class GdbStandardProcessVMNode implements IVMNode {

	public GdbStandardProcessVMNode(AbstractDMVMProvider provider) {
	}

	private static IProcess[] processes(IViewerUpdate update) {
		return update.getElement() instanceof ILaunch ? ((ILaunch) update.getElement()).getProcesses() : new IProcess[0];
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates) {
			update.setChildCount(processes(update).length);
			update.done();
		}
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates) {
			IProcess[] processes = processes(update);
			// Every process is set from index 0 whatever range the update asks for, whereas CDT's
			// node fills only the requested offset and length.
			for (int i = 0; i < processes.length; i++)
				update.setChild(processes[i], i);
			update.done();
		}
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates) {
			update.setHasChilren(processes(update).length > 0);
			update.done();
		}
	}
}

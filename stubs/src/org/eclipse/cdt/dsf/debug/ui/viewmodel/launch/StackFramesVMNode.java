/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.StackFramesVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;

@SuppressWarnings("restriction")
public class StackFramesVMNode extends AbstractDMVMNode {

	public StackFramesVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}

	/** The viewer's has-children requests, answered in the session's executor thread. */
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates)
			getSession().getExecutor().execute(() -> updateHasElementsInSessionThread(update));
	}

	protected void updateHasElementsInSessionThread(IHasChildrenUpdate update) {
	}

	protected void updateElementCountInSessionThread(IChildrenCountUpdate update) {
	}

	protected void updateElementsInSessionThread(IChildrenUpdate update) {
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.LaunchRootVMNode (not CDT code): the root node;
 * its element is the launch itself, so it has no elements to give. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;

@SuppressWarnings("restriction")
public class LaunchRootVMNode implements IRootVMNode {

	public LaunchRootVMNode(AbstractDMVMProvider provider) {
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IViewerUpdate update : updates)
			update.done();
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IViewerUpdate update : updates)
			update.done();
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IViewerUpdate update : updates)
			update.done();
	}
}

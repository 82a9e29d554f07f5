/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;
import org.eclipse.jface.viewers.TreePath;

@SuppressWarnings("restriction")
public abstract class AbstractDMVMNode implements IVMNode {

	private final DsfSession fSession;

	public AbstractDMVMNode(AbstractDMVMProvider provider, DsfSession session) {
		fSession = session;
	}

	protected DsfSession getSession() {
		return fSession;
	}

	protected DsfServicesTracker getServicesTracker() {
		return null;
	}

	protected <T extends IDMContext> T findDmcInPath(Object inputObject, TreePath path, Class<T> dmcType) {
		return null;
	}

	protected void handleFailedUpdate(IViewerUpdate update) {
	}
}

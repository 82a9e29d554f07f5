/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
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
		return new DsfServicesTracker(null, fSession.getId());
	}

	/** The context of that type of the path's last view-model element that has one (or of the input). */
	protected <T extends IDMContext> T findDmcInPath(Object inputObject, TreePath path, Class<T> dmcType) {
		for (int i = path.getSegmentCount() - 1; i >= 0; i--)
			if (path.getSegment(i) instanceof IDMVMContext) {
				T dmc = DMContexts.getAncestorOfType(((IDMVMContext) path.getSegment(i)).getDMContext(), dmcType);
				if (dmc != null)
					return dmc;
			}
		return inputObject instanceof IDMVMContext ? DMContexts.getAncestorOfType(((IDMVMContext) inputObject).getDMContext(), dmcType) : null;
	}

	protected void handleFailedUpdate(IViewerUpdate update) {
	}
}

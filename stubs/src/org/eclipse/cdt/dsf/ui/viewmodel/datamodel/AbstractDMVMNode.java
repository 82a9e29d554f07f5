/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode (not CDT code): a node whose elements
 * are data-model contexts of the session; it answers the viewer's updates in the session's executor thread. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import java.util.Objects;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;
import org.eclipse.jface.viewers.TreePath;

@SuppressWarnings("restriction")
public abstract class AbstractDMVMNode implements IVMNode {

	/** An element: the context and this node; it adapts to the view model's adapter. */
	private class DMVMContext implements IDMVMContext {
		private final IDMContext fDmc;

		DMVMContext(IDMContext dmc) {
			fDmc = dmc;
		}

		@Override
		public IDMContext getDMContext() {
			return fDmc;
		}

		@Override
		public IVMNode getVMNode() {
			return AbstractDMVMNode.this;
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			Object vmAdapter = fProvider.getVMAdapter();
			return adapter.isInstance(vmAdapter) ? adapter.cast(vmAdapter) : fDmc.getAdapter(adapter);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof IDMVMContext && ((IDMVMContext) obj).getVMNode() == getVMNode()
					&& fDmc.equals(((IDMVMContext) obj).getDMContext());
		}

		@Override
		public int hashCode() {
			return Objects.hash(fDmc, getVMNode());
		}

		@Override
		public String toString() {
			return fDmc.toString();
		}
	}

	private final AbstractDMVMProvider fProvider;
	private final DsfSession fSession;

	public AbstractDMVMNode(AbstractDMVMProvider provider, DsfSession session) {
		fProvider = provider;
		fSession = session;
	}

	/** This node's element of the context. */
	public IDMVMContext createVMContext(IDMContext dmc) {
		return new DMVMContext(dmc);
	}

	protected DsfSession getSession() {
		return fSession;
	}

	protected DsfServicesTracker getServicesTracker() {
		return new DsfServicesTracker(null, fSession.getId());
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates)
			inSessionThread(update, () -> updateElementCountInSessionThread(update));
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates)
			inSessionThread(update, () -> updateElementsInSessionThread(update));
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates)
			inSessionThread(update, () -> updateHasElementsInSessionThread(update));
	}

	/** Runs the answer in the session's executor; an update that cannot be answered is failed. */
	protected void inSessionThread(IViewerUpdate update, Runnable answer) {
		try {
			fSession.getExecutor().execute(() -> {
				try {
					answer.run();
				} catch (RuntimeException e) {
					handleFailedUpdate(update);
				}
			});
		} catch (RuntimeException e) {
			handleFailedUpdate(update);
		}
	}

	/** By default the count from the elements (the provider's updates are of all three kinds). */
	protected void updateElementCountInSessionThread(IChildrenCountUpdate update) {
		updateElementsInSessionThread((IChildrenUpdate) update);
	}

	/** By default from the elements (the provider's updates are of all three kinds). */
	protected void updateHasElementsInSessionThread(IHasChildrenUpdate update) {
		updateElementsInSessionThread((IChildrenUpdate) update);
	}

	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		update.done();
	}

	/** A monitor that answers the update with an element for each context it receives. */
	protected DataRequestMonitor<IDMContext[]> childrenMonitor(IChildrenUpdate update) {
		return new DataRequestMonitor<IDMContext[]>(fSession.getExecutor(), null) {
			@Override
			protected void handleCompleted() {
				if (isSuccess() && getData() != null)
					for (int i = 0; i < getData().length; i++)
						update.setChild(createVMContext(getData()[i]), i);
				update.done();
			}
		};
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

	/** Ends the update without an answer. */
	protected void handleFailedUpdate(IViewerUpdate update) {
		update.done();
	}
}

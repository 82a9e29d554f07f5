/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider (not CDT code): a view model made
 * of nodes: the root node's element is the viewer's element without a node (the launch); an element's children are
 * the elements of its node's child nodes, asked of each child node in turn. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerUpdate;
import org.eclipse.jface.viewers.TreePath;

@SuppressWarnings("restriction")
public abstract class AbstractDMVMProvider implements IVMProvider {

	private final AbstractVMAdapter fAdapter;
	private final DsfSession fSession;
	private IRootVMNode fRootNode;
	private final Map<IVMNode, IVMNode[]> fChildNodes = new ConcurrentHashMap<>();

	/**
	 * The presentation context is dropped; CDT's provider keeps it and returns it from
	 * getPresentationContext.
	 */
	public AbstractDMVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		fAdapter = adapter;
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	public AbstractVMAdapter getVMAdapter() {
		return fAdapter;
	}

	protected void setRootNode(IRootVMNode rootNode) {
		fRootNode = rootNode;
	}

	public IRootVMNode getRootVMNode() {
		return fRootNode;
	}

	public void addChildNodes(IVMNode parentNode, IVMNode[] childNodes) {
		IVMNode[] old = getChildVMNodes(parentNode);
		IVMNode[] all = Arrays.copyOf(old, old.length + childNodes.length);
		System.arraycopy(childNodes, 0, all, old.length, childNodes.length);
		fChildNodes.put(parentNode, all);
	}

	public IVMNode[] getChildVMNodes(IVMNode node) {
		return fChildNodes.getOrDefault(node, new IVMNode[0]);
	}

	@Override
	public void update(IChildrenCountUpdate[] updates) {
		for (IChildrenCountUpdate update : updates)
			ask(update, new ArrayList<>(), 0);
	}

	@Override
	public void update(IChildrenUpdate[] updates) {
		for (IChildrenUpdate update : updates)
			ask(update, new ArrayList<>(), 0);
	}

	@Override
	public void update(IHasChildrenUpdate[] updates) {
		for (IHasChildrenUpdate update : updates)
			ask(update, new ArrayList<>(), 0);
	}

	/** Asks the element's i-th child node with an update of the same kind, then the next; then answers the update. */
	private void ask(IViewerUpdate update, List<Object> elements, int i) {
		Object element = update.getElement();
		IVMNode[] nodes = getChildVMNodes(element instanceof IDMVMContext ? ((IDMVMContext) element).getVMNode() : fRootNode);
		if (i < nodes.length) {
			NodeUpdate nodeUpdate = new NodeUpdate(update);
			nodeUpdate.fNext = () -> {
				elements.addAll(nodeUpdate.elements());
				ask(update, elements, i + 1);
			};
			if (update instanceof IChildrenCountUpdate)
				nodes[i].update(new IChildrenCountUpdate[] { nodeUpdate });
			else if (update instanceof IHasChildrenUpdate)
				nodes[i].update(new IHasChildrenUpdate[] { nodeUpdate });
			else
				nodes[i].update(new IChildrenUpdate[] { nodeUpdate });
			return;
		}
		if (update instanceof IChildrenCountUpdate)
			((IChildrenCountUpdate) update).setChildCount(elements.size());
		else if (update instanceof IHasChildrenUpdate)
			((IHasChildrenUpdate) update).setHasChilren(!elements.isEmpty());
		else {
			IChildrenUpdate children = (IChildrenUpdate) update;
			for (int j = children.getOffset(); j < children.getOffset() + children.getLength() && j < elements.size(); j++)
				children.setChild(elements.get(j), j);
		}
		update.done();
	}

	/** The model proxy of an element: none by default. */
	@Override
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {
		// CDT's provider gives the root element a model proxy, which lets service events refresh
		// the viewer; here no element gets one.
		return null;
	}

	/** A node's update of an element, of all three kinds: the node answers with a count, whether it has elements, or
	 * its elements (all of them); a failed update has none. */
	private static class NodeUpdate implements IChildrenCountUpdate, IChildrenUpdate, IHasChildrenUpdate {
		private final IViewerUpdate fUpdate;
		private Runnable fNext;
		private final TreeMap<Integer, Object> fElements = new TreeMap<>();
		private int fCount = -1;
		private IStatus fStatus = Status.OK_STATUS;
		private boolean fDone;

		NodeUpdate(IViewerUpdate update) {
			fUpdate = update;
		}

		/** The node's elements; for a count or has-children answer, as many placeholders. */
		List<Object> elements() {
			if (!fStatus.isOK())
				return List.of();
			if (fCount < 0)
				return new ArrayList<>(fElements.values());
			return Arrays.asList(new Object[fCount]);
		}

		@Override
		public synchronized void done() {
			if (fDone)
				return;
			fDone = true;
			fNext.run();
		}

		@Override
		public void setChildCount(int numChildren) {
			fCount = numChildren;
		}

		@Override
		public void setHasChilren(boolean hasChildren) {
			fCount = hasChildren ? 1 : 0;
		}

		@Override
		public void setChild(Object child, int offset) {
			fElements.put(offset, child);
		}

		@Override
		public int getOffset() {
			return 0;
		}

		@Override
		public int getLength() {
			return Integer.MAX_VALUE;
		}

		@Override
		public IPresentationContext getPresentationContext() {
			return fUpdate.getPresentationContext();
		}

		@Override
		public Object getElement() {
			return fUpdate.getElement();
		}

		@Override
		public TreePath getElementPath() {
			return fUpdate.getElementPath();
		}

		@Override
		public Object getViewerInput() {
			return fUpdate.getViewerInput();
		}

		@Override
		public void cancel() {
		}

		@Override
		public boolean isCanceled() {
			return fUpdate.isCanceled();
		}

		@Override
		public IStatus getStatus() {
			return fStatus;
		}

		@Override
		public void setStatus(IStatus status) {
			fStatus = status;
		}
	}
}

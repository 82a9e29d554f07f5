/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

@SuppressWarnings("restriction")
public abstract class AbstractDMVMProvider implements IVMProvider {

	private final DsfSession fSession;

	public AbstractDMVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		fSession = session;
	}

	public DsfSession getSession() {
		return fSession;
	}

	protected void setRootNode(IRootVMNode rootNode) {
	}

	public void addChildNodes(IVMNode parentNode, IVMNode[] childNodes) {
	}
}

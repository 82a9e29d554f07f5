/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.AbstractContainerVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public abstract class AbstractContainerVMNode extends AbstractDMVMNode {

	public AbstractContainerVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}
}

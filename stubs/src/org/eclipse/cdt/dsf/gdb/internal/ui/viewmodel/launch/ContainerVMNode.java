/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ContainerVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.AbstractContainerVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class ContainerVMNode extends AbstractContainerVMNode {

	public ContainerVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}
}

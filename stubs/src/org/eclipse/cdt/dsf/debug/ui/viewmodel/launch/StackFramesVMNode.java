/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.StackFramesVMNode (not CDT code): the stack frames
 * of a thread, as gdb lists them (none where gdb has no stack). */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class StackFramesVMNode extends AbstractDMVMNode {

	public StackFramesVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}
}

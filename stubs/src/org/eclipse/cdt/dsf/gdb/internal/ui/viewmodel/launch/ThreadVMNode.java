/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ThreadVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;

@SuppressWarnings("restriction")
public class ThreadVMNode extends AbstractDMVMNode {

	public ThreadVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}

	protected IElementLabelProvider createLabelProvider() {
		return null;
	}

	protected void fillThreadDataProperties(IPropertiesUpdate update, IProcesses.IThreadDMData data) {
	}
}

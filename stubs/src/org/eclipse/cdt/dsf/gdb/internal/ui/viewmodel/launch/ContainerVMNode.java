/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ContainerVMNode (not CDT code): the debugged
 * program's container (from the processes service), labelled with the launch's program file. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.AbstractContainerVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;

@SuppressWarnings("restriction")
public class ContainerVMNode extends AbstractContainerVMNode implements IElementLabelProvider {

	public ContainerVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}

	@Override
	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		IProcesses processes = getServicesTracker().getService(IProcesses.class);
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		if (processes == null || control == null) {
			handleFailedUpdate(update);
			return;
		}
		processes.getProcessesBeingDebugged(control.getContext(), childrenMonitor(update));
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			String program = "";
			try {
				program = ((ILaunch) update.getElementPath().getFirstSegment()).getLaunchConfiguration()
						.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "");
			} catch (CoreException | RuntimeException e) {
				// no program name
			}
			// Only the program file's name with a suspended icon, where CDT's node labels the
			// process with its name, id and run state.
			update.setLabel(new Path(program).lastSegment(), 0);
			update.setImageDescriptor(DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_DEBUG_TARGET_SUSPENDED), 0);
			update.done();
		}
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.IMIProcesses (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;

public interface IMIProcesses extends IProcesses {
	IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId);

	IThreadDMContext createThreadContext(IProcessDMContext processDmc, String threadId);

	IMIExecutionDMContext createExecutionContext(IContainerDMContext containerDmc, IThreadDMContext threadDmc, String threadId);

	IMIExecutionDMContext[] getExecutionContexts(IMIContainerDMContext containerDmc);
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.MIRunControlEventProcessor_7_0 (not CDT code): turns gdb's
 * *stopped records into an MIStoppedEvent on the thread they name, dispatched in the session. */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIProcesses;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IProcesses.IProcessDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;

public class MIRunControlEventProcessor_7_0 implements IEventProcessor {
	private final ICommandControlDMContext fControlDmc;

	/**
	 * The connection is unused; CDT's processor registers itself as a listener on it, while here
	 * AbstractMIControl calls eventReceived directly.
	 */
	public MIRunControlEventProcessor_7_0(AbstractMIControl connection, ICommandControlDMContext controlDmc) {
		fControlDmc = controlDmc;
	}

	@Override
	public void eventReceived(Object output) {
		DsfSession session = DsfSession.getSession(fControlDmc.getSessionId());
		if (session == null)
			return;
		for (MIOOBRecord oob : ((MIOutput) output).getMIOOBRecords()) {
			if (!(oob instanceof MIExecAsyncOutput) || !"stopped".equals(((MIExecAsyncOutput) oob).getAsyncClass()))
				continue;
			String threadId = "1", reason = "";
			for (MIResult r : ((MIExecAsyncOutput) oob).getMIResults()) {
				if (r.getVariable().equals("thread-id") && r.getMIValue() instanceof MIConst)
					threadId = ((MIConst) r.getMIValue()).getString();
				if (r.getVariable().equals("reason") && r.getMIValue() instanceof MIConst)
					reason = ((MIConst) r.getMIValue()).getString();
			}
			IMIProcesses procs = session.getService(IMIProcesses.class);
			IMIContainerDMContext container = procs.createContainerContextFromGroupId(fControlDmc, "i1");
			IProcessDMContext process = DMContexts.getAncestorOfType(container, IProcessDMContext.class);
			// Every stop becomes a plain MIStoppedEvent; CDT's processor makes reason-specific
			// events such as breakpoint hits.
			session.dispatchEvent(new MIStoppedEvent(procs.createExecutionContext(container,
					procs.createThreadContext(process, threadId), threadId), reason), null);
		}
	}
}

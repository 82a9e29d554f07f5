/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0 (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIThread;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class GDBProcesses_7_0 implements IGDBProcesses {
	public static class MIThreadDMC extends AbstractDMContext implements IThreadDMContext {
		private final String fId;

		public MIThreadDMC(String sessionId, IProcessDMContext processDmc, String id) {
			super(sessionId, new IDMContext[] { processDmc });
			fId = id;
		}

		public String getId() {
			return fId;
		}
	}

	public GDBProcesses_7_0(DsfSession session) {
	}

	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void getProcessesBeingDebugged(IDMContext dmc, DataRequestMonitor<IDMContext[]> rm) {
	}

	@Override
	public void getExecutionData(IThreadDMContext dmc, DataRequestMonitor<IThreadDMData> rm) {
	}

	@Override
	public IThreadDMContext createThreadContext(IProcessDMContext processDmc, String threadId) {
		return null;
	}

	@Override
	public IMIExecutionDMContext createExecutionContext(IContainerDMContext containerDmc, IThreadDMContext threadDmc, String threadId) {
		return null;
	}

	@Override
	public IMIExecutionDMContext[] getExecutionContexts(IMIContainerDMContext containerDmc) {
		return null;
	}

	protected IThreadDMData createThreadDMData(MIThread thread) {
		return null;
	}
}

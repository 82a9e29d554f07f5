/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0 (not CDT code): the debugged program as one
 * process (group "i1") with the target's one thread, id "1" (gdb runs on the program file: no live threads). */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Objects;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIThread;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

/**
 * A plain class, where CDT's is a DSF service started through initialize and registered with the
 * session.
 */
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

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && ((MIThreadDMC) obj).fId.equals(fId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fId.hashCode();
		}
	}

	/**
	 * Has no process id, so every process context under one control context is equal, unlike
	 * CDT's, which keeps the pid.
	 */
	public static class MIProcessDMC extends AbstractDMContext implements IProcessDMContext {
		public MIProcessDMC(String sessionId, ICommandControlDMContext controlDmc) {
			super(sessionId, new IDMContext[] { controlDmc });
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj);
		}

		@Override
		public int hashCode() {
			return baseHashCode();
		}
	}

	public static class GDBContainerDMC extends AbstractDMContext implements IMIContainerDMContext {
		private final String fGroupId;

		public GDBContainerDMC(String sessionId, IProcessDMContext processDmc, String groupId) {
			super(sessionId, new IDMContext[] { processDmc });
			fGroupId = groupId;
		}

		public String getGroupId() {
			return fGroupId;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && ((GDBContainerDMC) obj).fGroupId.equals(fGroupId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fGroupId.hashCode();
		}
	}

	public static class MIExecutionDMC extends AbstractDMContext implements IMIExecutionDMContext {
		private final String fThreadId;

		public MIExecutionDMC(String sessionId, IContainerDMContext containerDmc, IThreadDMContext threadDmc, String threadId) {
			super(sessionId, new IDMContext[] { containerDmc, threadDmc });
			fThreadId = threadId;
		}

		@Override
		public String getThreadId() {
			return fThreadId;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && ((MIExecutionDMC) obj).fThreadId.equals(fThreadId);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fThreadId.hashCode();
		}

		@Override
		public String toString() {
			return "thread " + fThreadId;
		}
	}

	/** A thread's data: its id, name and details (gdb's -thread-info fields). */
	public static class MIThreadDMData implements IThreadDMData {
		private final String fId, fName, fDetails;

		public MIThreadDMData(String id, String name, String details) {
			fId = id;
			fName = name;
			fDetails = details;
		}

		public String getId() {
			return fId;
		}

		public String getName() {
			return fName;
		}

		public String getDetails() {
			return fDetails;
		}
	}

	private final DsfSession fSession;

	public GDBProcesses_7_0(DsfSession session) {
		fSession = session;
	}

	protected BundleContext getBundleContext() {
		// Null in this stub's GdbPlugin, where CDT's plug-in returns its bundle context once
		// started.
		return GdbPlugin.getBundleContext();
	}

	@Override
	public IMIContainerDMContext createContainerContextFromGroupId(ICommandControlDMContext controlDmc, String groupId) {
		return new GDBContainerDMC(fSession.getId(), new MIProcessDMC(fSession.getId(), controlDmc), groupId);
	}

	/** The container (group "i1") for a context without one, else the container's execution contexts. */
	@Override
	public void getProcessesBeingDebugged(IDMContext dmc, DataRequestMonitor<IDMContext[]> rm) {
		IMIContainerDMContext container = DMContexts.getAncestorOfType(dmc, IMIContainerDMContext.class);
		if (container == null)
			rm.setData(new IDMContext[] { createContainerContextFromGroupId(fSession.getService(IGDBControl.class).getContext(), "i1") });
		else
			rm.setData(getExecutionContexts(container));
		rm.done();
	}

	@Override
	public void getExecutionData(IThreadDMContext dmc, DataRequestMonitor<IThreadDMData> rm) {
		// Empty name and details without asking gdb, where CDT reads them with -thread-info.
		String id = dmc instanceof MIThreadDMC ? ((MIThreadDMC) dmc).getId() : "1";
		rm.setData(new MIThreadDMData(id, "", ""));
		rm.done();
	}

	@Override
	public IThreadDMContext createThreadContext(IProcessDMContext processDmc, String threadId) {
		return new MIThreadDMC(fSession.getId(), processDmc, threadId);
	}

	@Override
	public IMIExecutionDMContext createExecutionContext(IContainerDMContext containerDmc, IThreadDMContext threadDmc, String threadId) {
		return new MIExecutionDMC(fSession.getId(), containerDmc, threadDmc, threadId);
	}

	@Override
	public IMIExecutionDMContext[] getExecutionContexts(IMIContainerDMContext containerDmc) {
		IProcessDMContext process = Objects.requireNonNull(DMContexts.getAncestorOfType(containerDmc, IProcessDMContext.class));
		// Always the one thread "1", where CDT lists gdb's threads.
		return new IMIExecutionDMContext[] { createExecutionContext(containerDmc, createThreadContext(process, "1"), "1") };
	}

	protected IThreadDMData createThreadDMData(MIThread thread) {
		return new MIThreadDMData(thread.getThreadId(), thread.getName(), thread.getDetails());
	}
}

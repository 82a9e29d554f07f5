/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.launching.GdbLaunch (not CDT code): a launch holding its DSF session
 * (started with the launch, single-thread executor, so that its Debug view adapters exist when the launch is added);
 * terminating or removing it ends gdb and the session. */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {
	private final DsfSession fSession;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
		fSession = DsfSession.startSession(new DefaultDsfExecutor("DSF session executor"), "org.eclipse.cdt.dsf.gdb");
	}

	public DsfSession getSession() {
		return fSession;
	}

	@Override
	public boolean canTerminate() {
		return !isTerminated();
	}

	@Override
	public boolean isTerminated() {
		return !DsfSession.isSessionActive(fSession.getId()) && super.isTerminated();
	}

	@Override
	public void launchRemoved(ILaunch launch) {
		if (launch == this)
			DsfSession.endSession(fSession);
		super.launchRemoved(launch);
	}

	/** Ends gdb (-gdb-exit), which ends the session, then the launch's processes. */
	@Override
	public void terminate() throws DebugException {
		IGDBControl control = fSession.getService(IGDBControl.class);
		if (control instanceof AbstractMIControl)
			((AbstractMIControl) control).terminateBackend();
		DsfSession.endSession(fSession);
		super.terminate();
		fireTerminate();
	}
}

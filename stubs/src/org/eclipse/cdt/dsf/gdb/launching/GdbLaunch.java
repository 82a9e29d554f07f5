/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.launching.GdbLaunch (not CDT code): a launch holding its DSF session;
 * terminating it ends gdb and the session. */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {
	private DsfSession fSession;

	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
	}

	public void setSession(DsfSession session) {
		fSession = session;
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
		return fSession != null && !DsfSession.isSessionActive(fSession.getId()) && super.isTerminated();
	}

	/** Ends gdb (-gdb-exit), which ends the session, then the launch's processes. */
	@Override
	public void terminate() throws DebugException {
		if (fSession != null) {
			IGDBControl control = fSession.getService(IGDBControl.class);
			if (control instanceof AbstractMIControl)
				((AbstractMIControl) control).terminateBackend();
			DsfSession.endSession(fSession);
		}
		super.terminate();
		fireTerminate();
	}
}

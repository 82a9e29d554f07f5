/* Stand-in for CDT's gdb back-end process of a launch (org.eclipse.cdt.dsf.gdb.launching.GDBProcess; not CDT code):
 * the launch's IProcess for the running gdb; it reports its end as a TERMINATE debug event. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

public class GDBBackendProcess implements IProcess {
	private final ILaunch fLaunch;
	private final Process fProcess;
	private final Map<String, String> fAttributes = new HashMap<>();

	public GDBBackendProcess(ILaunch launch, Process process) {
		fLaunch = launch;
		fProcess = process;
		process.onExit().thenRun(() -> DebugPlugin.getDefault()
				.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) }));
	}

	@Override
	public String getLabel() {
		return "gdb";
	}

	@Override
	public ILaunch getLaunch() {
		return fLaunch;
	}

	@Override
	public boolean canTerminate() {
		return fProcess.isAlive();
	}

	@Override
	public boolean isTerminated() {
		return !fProcess.isAlive();
	}

	@Override
	public void terminate() throws DebugException {
		fProcess.destroy();
	}

	@Override
	public IStreamsProxy getStreamsProxy() {
		// No streams here, unlike CDT's gdb process, whose proxy carries gdb's output.
		return null;
	}

	@Override
	public void setAttribute(String key, String value) {
		fAttributes.put(key, value);
	}

	@Override
	public String getAttribute(String key) {
		return fAttributes.get(key);
	}

	@Override
	public int getExitValue() throws DebugException {
		// Gives 0 while gdb runs, where IProcess throws a DebugException for a process not yet
		// ended.
		return fProcess.isAlive() ? 0 : fProcess.exitValue();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}
}

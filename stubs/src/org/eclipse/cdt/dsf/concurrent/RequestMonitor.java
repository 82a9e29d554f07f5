/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.RequestMonitor (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;

public class RequestMonitor {
	private IStatus fStatus;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
	}

	public synchronized void setStatus(IStatus status) {
		fStatus = status;
	}

	public void done() {
	}

	protected void handleCompleted() {
	}

	protected void handleSuccess() {
	}

	protected void handleFailure() {
	}
}

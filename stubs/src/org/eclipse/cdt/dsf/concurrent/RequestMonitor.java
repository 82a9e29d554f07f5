/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.RequestMonitor (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.Executor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/** Completion callback: done() runs handleCompleted() on the executor; by default the parent is completed too. */
public class RequestMonitor {
	private final Executor fExecutor;
	private final RequestMonitor fParent;
	private IStatus fStatus = Status.OK_STATUS;

	public RequestMonitor(Executor executor, RequestMonitor parentRequestMonitor) {
		fExecutor = executor;
		fParent = parentRequestMonitor;
	}

	public synchronized void setStatus(IStatus status) {
		fStatus = status;
	}

	public synchronized IStatus getStatus() {
		return fStatus;
	}

	public boolean isSuccess() {
		return getStatus().isOK();
	}

	public void done() {
		if (fExecutor == null) {
			handleCompleted();
			return;
		}
		try {
			fExecutor.execute(this::handleCompleted);
		} catch (RuntimeException e) {
			handleCompleted(); // executor shut down: complete here
		}
	}

	protected void handleCompleted() {
		if (isSuccess())
			handleSuccess();
		else
			handleFailure();
	}

	protected void handleSuccess() {
		if (fParent != null)
			fParent.done();
	}

	protected void handleFailure() {
		if (fParent != null) {
			fParent.setStatus(getStatus());
			fParent.done();
		}
	}
}

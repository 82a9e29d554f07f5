/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.Query (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.eclipse.core.runtime.CoreException;

/** A runnable for the session executor whose result is waited for with get(). */
public abstract class Query<V> extends DsfRunnable implements Future<V> {
	private final CountDownLatch fDone = new CountDownLatch(1);
	private DataRequestMonitor<V> fRm;

	public Query() {
	}

	protected abstract void execute(DataRequestMonitor<V> rm);

	@Override
	public void run() {
		fRm = new DataRequestMonitor<V>(null, null) {
			@Override
			protected void handleCompleted() {
				fDone.countDown();
			}
		};
		try {
			execute(fRm);
		} catch (RuntimeException e) {
			fRm.setStatus(new org.eclipse.core.runtime.Status(4, "org.eclipse.cdt.dsf", e.toString(), e));
			fRm.done();
		}
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		fDone.await();
		return result();
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		if (!fDone.await(timeout, unit))
			throw new TimeoutException();
		return result();
	}

	private V result() throws ExecutionException {
		if (!fRm.isSuccess())
			throw new ExecutionException(new CoreException(fRm.getStatus()));
		return fRm.getData();
	}

	/**
	 * Cancelling does nothing in this stub: it returns false and isCancelled stays false, unlike
	 * CDT's Query, which cancels its request monitor when it is not yet done.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		return false;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public boolean isDone() {
		return fDone.getCount() == 0;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.Query (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class Query<V> extends DsfRunnable implements Future<V> {
	public Query() {
	}

	protected abstract void execute(DataRequestMonitor<V> rm);

	@Override
	public void run() {
	}

	@Override
	public V get() throws InterruptedException, ExecutionException {
		return null;
	}

	@Override
	public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return null;
	}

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
		return false;
	}
}

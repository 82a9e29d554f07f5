/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor (not CDT code): the single-thread session executor. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class DefaultDsfExecutor extends ScheduledThreadPoolExecutor implements DsfExecutor {
	private volatile Thread fThread;

	public DefaultDsfExecutor(String name) {
		super(1);
		setThreadFactory(r -> {
			fThread = new Thread(r, name);
			fThread.setDaemon(true);
			return fThread;
		});
	}

	@Override
	public boolean isInExecutorThread() {
		return Thread.currentThread() == fThread;
	}
}

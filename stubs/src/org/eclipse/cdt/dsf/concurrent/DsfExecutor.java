/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.DsfExecutor (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

import java.util.concurrent.ScheduledExecutorService;

public interface DsfExecutor extends ScheduledExecutorService {
	boolean isInExecutorThread();
}

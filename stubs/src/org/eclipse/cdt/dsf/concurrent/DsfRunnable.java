/* Stand-in for CDT's org.eclipse.cdt.dsf.concurrent.DsfRunnable (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.concurrent;

public abstract class DsfRunnable implements Runnable {
}

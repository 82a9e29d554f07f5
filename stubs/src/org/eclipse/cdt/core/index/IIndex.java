/* Stand-in for CDT's org.eclipse.cdt.core.index.IIndex (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.index;

import org.eclipse.core.runtime.CoreException;

public interface IIndex {
	void acquireReadLock() throws InterruptedException;

	void releaseReadLock();

	IIndexFile[] getAllFiles() throws CoreException;
}

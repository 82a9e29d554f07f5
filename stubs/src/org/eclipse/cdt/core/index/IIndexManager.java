/* Stand-in for CDT's org.eclipse.cdt.core.index.IIndexManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.index;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.runtime.CoreException;

public interface IIndexManager {
	IIndex getIndex(ICProject project) throws CoreException;
}

/* Stand-in for CDT's org.eclipse.cdt.core.index.IIndexFile (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.index;

import org.eclipse.core.runtime.CoreException;

public interface IIndexFile {
	IIndexFileLocation getLocation() throws CoreException;

	IIndexMacro[] getMacros() throws CoreException;
}

/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICSourceEntry (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.IPath;

public interface ICSourceEntry {
	String getName();

	IPath[] getExclusionPatterns();
}

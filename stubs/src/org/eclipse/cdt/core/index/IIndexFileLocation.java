/* Stand-in for CDT's org.eclipse.cdt.core.index.IIndexFileLocation (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.index;

public interface IIndexFileLocation {
	String getFullPath();
}

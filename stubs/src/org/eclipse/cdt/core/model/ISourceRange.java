/* Stand-in for CDT's org.eclipse.cdt.core.model.ISourceRange (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

public interface ISourceRange {
	int getStartLine();

	int getEndLine();
}

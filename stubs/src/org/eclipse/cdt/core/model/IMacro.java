/* Stand-in for CDT's org.eclipse.cdt.core.model.IMacro (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.runtime.CoreException;

public interface IMacro extends ICElement {
	ISourceRange getSourceRange() throws CoreException;

	boolean isFunctionStyle();
}

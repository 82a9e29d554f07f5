/* Stand-in for CDT's org.eclipse.cdt.core.model.ICProject (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public interface ICProject extends ICElement {
	ICElement findElement(IPath path) throws CoreException;

	IProject getProject();
}

/* Stand-in for CDT's org.eclipse.cdt.ui.IBuildConsoleManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;

public interface IBuildConsoleManager {
	IConsole getProjectConsole(IProject project);
}

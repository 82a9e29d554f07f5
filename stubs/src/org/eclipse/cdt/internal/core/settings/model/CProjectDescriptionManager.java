/* Stand-in for CDT's org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.internal.core.settings.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.IProgressMonitor;

public class CProjectDescriptionManager {
	private static final CProjectDescriptionManager INSTANCE = new CProjectDescriptionManager();

	public static CProjectDescriptionManager getInstance() {
		return INSTANCE;
	}

	public ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write) {
		return null;
	}

	public void setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor) {
	}
}

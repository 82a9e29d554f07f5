/* Stand-in for CDT's org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager (not CDT code): only what the FT9xx plug-in uses; the workspace preferences are kept in memory. */
package org.eclipse.cdt.internal.core.settings.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.IProgressMonitor;

public class CProjectDescriptionManager {
	private static final CProjectDescriptionManager INSTANCE = new CProjectDescriptionManager();
	private int configRelations = 1;

	public static CProjectDescriptionManager getInstance() {
		return INSTANCE;
	}

	public ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write) {
		CProjectDescriptionWorkspacePreferences prefs = new CProjectDescriptionWorkspacePreferences();
		prefs.setConfigurationRelations(configRelations);
		return prefs;
	}

	/**
	 * updateProjects and the monitor are ignored; CDT, when updateProjects is true, also applies
	 * the change to existing projects.
	 */
	public void setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor) {
		configRelations = prefs.getConfigurationRelations();
	}
}

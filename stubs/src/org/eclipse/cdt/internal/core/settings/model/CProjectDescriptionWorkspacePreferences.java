/* Stand-in for CDT's org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionWorkspacePreferences (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.internal.core.settings.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;

public class CProjectDescriptionWorkspacePreferences implements ICProjectDescriptionWorkspacePreferences {
	private int configRelations;

	@Override
	public int getConfigurationRelations() {
		return configRelations;
	}

	@Override
	public void setConfigurationRelations(int status) {
		configRelations = status;
	}
}

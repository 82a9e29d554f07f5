/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICProjectDescription (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.resources.IProject;

public interface ICProjectDescription {
	ICConfigurationDescription getActiveConfiguration();

	ICConfigurationDescription[] getConfigurations();

	IProject getProject();
}

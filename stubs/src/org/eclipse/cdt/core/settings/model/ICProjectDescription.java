/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICProjectDescription (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

public interface ICProjectDescription {
	ICConfigurationDescription getActiveConfiguration();

	ICConfigurationDescription[] getConfigurations();
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedBuildInfo {
	IManagedProject getManagedProject();

	IConfiguration getDefaultConfiguration();

	boolean setDefaultConfiguration(IConfiguration configuration);

	String getBuildArtifactName();
}

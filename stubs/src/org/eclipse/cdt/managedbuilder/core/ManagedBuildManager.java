/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.ManagedBuildManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

public class ManagedBuildManager {
	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		return null;
	}

	public static boolean saveBuildInfo(IProject project, boolean force) {
		return false;
	}

	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration cfg) {
		return null;
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
		return null;
	}

	public static IOption setOption(IResourceInfo resConfig, IHoldsOptions holder, IOption option, boolean value) {
		return null;
	}

	public static IOption setOption(IResourceInfo resConfig, IHoldsOptions holder, IOption option, String[] value) {
		return null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IConfiguration (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IFile;

public interface IConfiguration extends IBuildObject {
	String getName();

	String getArtifactName();

	IManagedProject getManagedProject();

	IResourceInfo getRootFolderInfo();

	IResourceConfiguration getResourceConfiguration(String path);

	IToolChain getToolChain();

	IProjectType getProjectType();

	IResourceConfiguration createResourceConfiguration(IFile file);
}

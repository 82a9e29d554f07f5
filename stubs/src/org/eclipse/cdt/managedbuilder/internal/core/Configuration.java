/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.Configuration (not CDT code): a build configuration of a project, in memory. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.core.resources.IFile;

/**
 * Holds one build configuration in memory, with its tool-chain and parent set by ManagedBuildInfo.
 * File settings are kept under project-relative paths without a leading slash, so looking up
 * "/src/a.c" finds the entry stored for "src/a.c".
 */
public class Configuration extends BuildObject implements IConfiguration {
	final String artifactName;
	final ProjectType projectType;
	final ManagedBuildInfo managedProject;
	final FolderInfo rootFolderInfo = new FolderInfo(this);
	final Map<String, ResourceConfiguration> resourceConfigurations = new LinkedHashMap<>();
	ToolChain toolChain;
	String parent; // the id of the configuration of the build definitions it is made from

	Configuration(ManagedBuildInfo managedProject, String id, String name, String artifactName,
			ProjectType projectType) {
		super(id, name);
		this.managedProject = managedProject;
		this.artifactName = artifactName == null ? "${ProjName}" : artifactName; //$NON-NLS-1$
		this.projectType = projectType;
	}

	@Override
	public String getArtifactName() {
		return artifactName;
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	@Override
	public IToolChain getToolChain() {
		return toolChain;
	}

	@Override
	public IProjectType getProjectType() {
		return projectType;
	}

	@Override
	public IResourceInfo getRootFolderInfo() {
		return rootFolderInfo;
	}

	@Override
	public IResourceConfiguration createResourceConfiguration(IFile file) {
		String path = file.getProjectRelativePath().toString();
		return resourceConfigurations.computeIfAbsent(path, p -> new ResourceConfiguration(this, p));
	}

	@Override
	public IResourceConfiguration getResourceConfiguration(String path) {
		return resourceConfigurations.get(path.startsWith("/") ? path.substring(1) : path); //$NON-NLS-1$
	}
}

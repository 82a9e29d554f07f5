/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.ManagedBuildManager (not CDT code): each project's build
 * information kept in memory, created from a project type of the build definitions or read from the project's .cproject,
 * and saved there. */
package org.eclipse.cdt.managedbuilder.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class ManagedBuildManager {
	private static final Map<IProject, IManagedBuildInfo> INFOS = new HashMap<>();

	static {
		// a deleted or closed project forgets its build information
		ResourcesPlugin.getWorkspace().addResourceChangeListener(event -> {
			synchronized (INFOS) {
				INFOS.remove(event.getResource());
			}
		}, IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE);
	}

	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		if (resource == null) {
			return null;
		}
		IProject project = resource.getProject();
		synchronized (INFOS) {
			IManagedBuildInfo info = INFOS.get(project);
			IFile cproject = project.getFile(".cproject"); //$NON-NLS-1$
			if (info == null && cproject.exists()) {
				try {
					info = ManagedBuildInfo.read(project, cproject);
					INFOS.put(project, info);
				} catch (Exception e) {
					Platform.getLog(ManagedBuildManager.class).log(Status.error("Cannot read " + cproject, e)); //$NON-NLS-1$
				}
			}
			return info;
		}
	}

	/** Stand-in host call (CDT's project creation does this): new build information for the project from a project
	 * type of the build definitions, its configurations and their tool-chains. */
	public static IManagedBuildInfo createBuildInfo(IProject project, String projectTypeId) {
		IManagedBuildInfo info = ManagedBuildInfo.create(project, projectTypeId);
		synchronized (INFOS) {
			INFOS.put(project, info);
		}
		return info;
	}

	public static IProjectType[] getDefinedProjectTypes() {
		return ManagedBuildInfo.projectTypes().toArray(new IProjectType[0]);
	}

	/** Writes the project's build information and description to its .cproject. */
	public static boolean saveBuildInfo(IProject project, boolean force) {
		IManagedBuildInfo info = getBuildInfo(project);
		try {
			if (info != null) {
				((ManagedBuildInfo) info).save();
			}
		} catch (Exception e) {
			Platform.getLog(ManagedBuildManager.class).log(Status.error("Cannot save " + project.getFile(".cproject"), e)); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
		return info != null;
	}

	public static ICConfigurationDescription getDescriptionForConfiguration(IConfiguration cfg) {
		ICProjectDescription description = CoreModel.getDefault()
				.getProjectDescription((IProject) cfg.getManagedProject().getOwner());
		return description == null ? null : description.getActiveConfiguration();
	}

	public static IOption setOption(IConfiguration config, IHoldsOptions holder, IOption option, String value) {
		return apply(config.getRootFolderInfo(), holder, option, value);
	}

	public static IOption setOption(IResourceInfo resConfig, IHoldsOptions holder, IOption option, boolean value) {
		return apply(resConfig, holder, option, value);
	}

	public static IOption setOption(IResourceInfo resConfig, IHoldsOptions holder, IOption option, String[] value) {
		return apply(resConfig, holder, option, new ArrayList<>(Arrays.asList(value)));
	}

	// Sets the value, then hands the option to its value handler as the user's apply does.
	private static IOption apply(IResourceInfo info, IHoldsOptions holder, IOption option, Object value) {
		if (option == null) {
			return null;
		}
		option.setValue(value);
		if (option.getValueHandler() != null) {
			option.getValueHandler().handleValue(info, holder, option, option.getValueHandlerExtraArgument(),
					ManagedBuildInfo.EVENT_APPLY);
		}
		return option;
	}
}

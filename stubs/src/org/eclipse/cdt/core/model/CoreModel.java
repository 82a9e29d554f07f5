/* Stand-in for CDT's org.eclipse.cdt.core.model.CoreModel (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.CProjectDescriptionStore;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {
	private static final CoreModel instance = new CoreModel();

	public static CoreModel getDefault() {
		return instance;
	}

	public ICModel getCModel() {
		return new StandinCModel();
	}

	public ICProjectDescription getProjectDescription(IProject project) {
		return CProjectDescriptionStore.get(project);
	}

	public ICProjectDescription getProjectDescription(IProject project, boolean write) {
		return CProjectDescriptionStore.get(project);
	}

	/** Keeps the description and saves it with the project's build information in its .cproject. */
	public void setProjectDescription(IProject project, ICProjectDescription des) throws CoreException {
		CProjectDescriptionStore.set(project, des);
		ManagedBuildManager.saveBuildInfo(project, true);
	}
}

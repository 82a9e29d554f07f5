/* Stand-in for CDT's org.eclipse.cdt.launch.AbstractCLaunchDelegate (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.launch;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public abstract class AbstractCLaunchDelegate extends LaunchConfigurationDelegate {
	protected abstract String getPluginID();

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor) throws CoreException {
		// CDT builds the project before the launch into its build console; here only that console is opened
		String name = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		IProject project = name.isEmpty() ? null : ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project != null && project.isOpen())
			CUIPlugin.getDefault().getConsoleManager().getProjectConsole(project);
		return super.preLaunchCheck(config, mode, monitor);
	}
}

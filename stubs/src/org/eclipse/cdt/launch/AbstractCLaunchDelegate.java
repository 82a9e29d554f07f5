/* Stand-in for CDT's org.eclipse.cdt.launch.AbstractCLaunchDelegate (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.launch;

import org.eclipse.debug.core.model.LaunchConfigurationDelegate;

public abstract class AbstractCLaunchDelegate extends LaunchConfigurationDelegate {
	protected abstract String getPluginID();
}

/* Stand-in for CDT's org.eclipse.cdt.launch.ui.CMainTab2 (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.launch.ui;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.widgets.Composite;

public class CMainTab2 extends AbstractLaunchConfigurationTab {
	@Override
	public void createControl(Composite parent) {
	}

	protected void createProjectGroup(Composite parent, int colSpan) {
	}

	protected void createExeFileGroup(Composite parent, int colSpan) {
	}

	protected void createBuildOptionGroup(Composite parent, int colSpan) {
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
	}

	@Override
	public String getName() {
		return "Main";
	}
}

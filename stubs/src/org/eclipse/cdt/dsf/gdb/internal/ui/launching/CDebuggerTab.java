/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.launching.CDebuggerTab (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.launching;

import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CDebuggerTab extends AbstractLaunchConfigurationTab {
	protected final SessionType fSessionType;
	protected final boolean fAttachMode;

	public CDebuggerTab(SessionType sessionType, boolean attach) {
		fSessionType = sessionType;
		fAttachMode = attach;
	}

	@Override
	public void createControl(Composite parent) {
		// An empty page, where CDT's tab shows debugger settings, which the empty methods below
		// neither load nor save.
		setControl(new Composite(parent, SWT.NONE));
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
		return "Debugger";
	}
}

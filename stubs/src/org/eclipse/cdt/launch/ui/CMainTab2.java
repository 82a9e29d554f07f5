/* Stand-in for CDT's org.eclipse.cdt.launch.ui.CMainTab2 (not CDT code): only what the FT9xx plug-in uses; the project and program fields save and load their launch attributes. */
package org.eclipse.cdt.launch.ui;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * isValid is not overridden, so any project and program text passes; CDT's tab reports a missing
 * or unknown project or program as an error.
 */
public class CMainTab2 extends AbstractLaunchConfigurationTab {
	protected Text fProjText;
	protected Text fProgText;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout());
		setControl(comp);
		createProjectGroup(comp, 1);
		createExeFileGroup(comp, 1);
		createBuildOptionGroup(comp, 1);
	}

	private Text createGroup(Composite parent, int colSpan, String title) {
		Group group = new Group(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = colSpan;
		group.setLayoutData(gd);
		group.setLayout(new GridLayout());
		group.setText(title);
		Text text = new Text(group, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.addModifyListener(e -> updateLaunchConfigurationDialog());
		return text;
	}

	protected void createProjectGroup(Composite parent, int colSpan) {
		fProjText = createGroup(parent, colSpan, "Project:");
	}

	protected void createExeFileGroup(Composite parent, int colSpan) {
		fProgText = createGroup(parent, colSpan, "C/C++ Application:");
	}

	protected void createBuildOptionGroup(Composite parent, int colSpan) {
		Group group = new Group(parent, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = colSpan;
		group.setLayoutData(gd);
		group.setLayout(new GridLayout());
		group.setText("Build (if required) before launching");
		new Label(group, SWT.NONE).setText("Use workspace settings");
	}

	/**
	 * Sets nothing; CDT's tab fills in the project from the selected C element.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			fProjText.setText(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, ""));
			fProgText.setText(config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, ""));
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, fProjText.getText().trim());
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, fProgText.getText().trim());
	}

	@Override
	public String getName() {
		return "Main";
	}
}

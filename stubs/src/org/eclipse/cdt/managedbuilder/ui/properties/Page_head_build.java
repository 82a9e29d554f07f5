/* Stand-in for CDT's "C/C++ Build" property page (not CDT code): only the parent of the "Settings" page. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;

public class Page_head_build extends PropertyPage {
	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();
		Label label = new Label(parent, SWT.NONE);
		label.setText("The options of the build configurations are on the Settings page."); //$NON-NLS-1$
		return label;
	}
}

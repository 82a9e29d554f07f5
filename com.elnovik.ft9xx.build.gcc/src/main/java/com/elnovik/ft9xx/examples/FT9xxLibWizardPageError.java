/*
 * Wizard page that shows a fixed cancel message under the title and description it is given, and
 * never marks itself complete, so Finish stays disabled while it is the wizard's only page.
 */
package com.elnovik.ft9xx.examples;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FT9xxLibWizardPageError extends WizardPage {
	private Composite container;

	/**
	 * Constructor for FT9xxLibWizardPageError.
	 * 
	 * @param pageName
	 */
	public FT9xxLibWizardPageError(String pageName, String pageDescription) {
		super(pageName);
		setTitle(pageName);
		setDescription(pageDescription);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		Label label = new Label(container, SWT.CENTER);
		label.setText(Messages.WizardCancel);

		setControl(container);
		setPageComplete(false);
	}
}

/*
 * Wizard page that shows only a proceed label and marks itself complete as soon as its control is
 * created, so the wizard can finish without any input.
 */
package com.elnovik.ft9xx.examples;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FT9xxHardwarePage extends WizardPage {
	private Tree list;

	/**
	 * Create the wizard page.
	 */
	public FT9xxHardwarePage(String pageName, String pageDescription) {
		super(pageName);
		setTitle(pageName);
		setDescription(pageDescription);
	}

	/**
	 * Create contents of the wizard page.
	 */
	private Composite container;
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);

		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		Label proceedLabel = new Label(container, SWT.CENTER);
		proceedLabel.setText(Messages.WizardProceed);

		setControl(container);
		setPageComplete(true);
	}

	/**
	 * Walks two levels of the tree and returns the first-column text of each checked child,
	 * skipping the root items themselves; with no tree it returns an empty list, never null.
	 */
	public ArrayList<String> getItems() {
		ArrayList<String> items = new ArrayList<String>();
		if (list == null)
			return items;
		for (TreeItem rootItem : list.getItems()) {
			for (TreeItem item : rootItem.getItems()) {
				if (item.getChecked())
					items.add(item.getText(0));
			}
		}
		return items;
	}
}

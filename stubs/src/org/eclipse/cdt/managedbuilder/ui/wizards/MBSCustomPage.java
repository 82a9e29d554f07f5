/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

public abstract class MBSCustomPage implements IWizardPage {
	protected IWizard wizard;
	protected String pageID;

	protected abstract boolean isCustomPageComplete();

	@Override
	public IWizard getWizard() {
		return wizard;
	}

	@Override
	public void setWizard(IWizard newWizard) {
		wizard = newWizard;
	}

	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	public boolean isPageComplete() {
		return false;
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return null;
	}

	@Override
	public void setPreviousPage(IWizardPage page) {
	}
}

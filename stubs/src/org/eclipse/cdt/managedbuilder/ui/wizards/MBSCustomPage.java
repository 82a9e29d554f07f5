/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage (not CDT code): a custom page of the new
 * C project wizard; complete when the page says so, the wizard picks the next page. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;

public abstract class MBSCustomPage implements IWizardPage {
	protected IWizard wizard;
	protected String pageID;
	private IWizardPage previousPage;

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
		return isPageComplete() && getNextPage() != null;
	}

	@Override
	public boolean isPageComplete() {
		return isCustomPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.getNextPage(this);
	}

	@Override
	public IWizardPage getPreviousPage() {
		return previousPage;
	}

	@Override
	public void setPreviousPage(IWizardPage page) {
		previousPage = page;
	}
}

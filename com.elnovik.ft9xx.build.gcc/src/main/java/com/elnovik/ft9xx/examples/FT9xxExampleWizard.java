/*
 * Sets up the project wizard with the SDK examples template folder and its title.
 */
package com.elnovik.ft9xx.examples;

import org.eclipse.ui.INewWizard;

public class FT9xxExampleWizard extends FT9xxProjectWizard implements INewWizard {

	public FT9xxExampleWizard() {
		super("/templates/ft9xx-sdk-examples", Messages.WizardProjectExampleTitle);
	}
}

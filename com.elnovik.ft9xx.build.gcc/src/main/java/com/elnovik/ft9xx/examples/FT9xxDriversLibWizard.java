/*
 * Configures the library wizard with the SDK drivers template folder and title.
 */
package com.elnovik.ft9xx.examples;

public class FT9xxDriversLibWizard extends FT9xxLibWizard {

	public FT9xxDriversLibWizard() {
		super("/templates/ft9xx-sdk/drivers", Messages.WizardDrivers);
	}
}

/*
 * Configures the library wizard with the third-party template folder and title.
 */
package com.elnovik.ft9xx.examples;

public class FT9xx3rdPartyLibWizard extends FT9xxLibWizard {

	public FT9xx3rdPartyLibWizard() {
		super("/templates/ft9xx-sdk-3rdparty", Messages.WizardThirdParty);
	}
}

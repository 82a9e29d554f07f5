/*
 * Configures the library wizard with the SDK root template folder and hardware-sources title.
 */
package com.elnovik.ft9xx.examples;

public class FT9xxHardwareLibWizard extends FT9xxLibWizard {

	public FT9xxHardwareLibWizard() {
		super("/templates/ft9xx-sdk", Messages.WizardHardwareSources);
	}
}

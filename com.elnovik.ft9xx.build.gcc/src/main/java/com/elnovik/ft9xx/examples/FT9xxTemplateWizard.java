/*
 * Opens the project wizard on the bundled /templates/projects store, using the template title.
 */
package com.elnovik.ft9xx.examples;

import org.eclipse.ui.INewWizard;

public class FT9xxTemplateWizard extends FT9xxProjectWizard implements INewWizard {
    public FT9xxTemplateWizard() {
        super("/templates/projects", Messages.WizardProjectTemplateTitle);
    }
}

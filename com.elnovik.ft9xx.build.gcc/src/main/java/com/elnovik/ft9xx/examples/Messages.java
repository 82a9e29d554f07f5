/*
 * Holds the localized texts used by the FT9xx example wizards: titles, error messages, and the
 * buttons and questions of the copy prompts. When the class loads, NLS fills each public static
 * String from the messages bundle by matching keys to field names.
 */
package com.elnovik.ft9xx.examples;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle the fields are read from.
	 */
	private static final String BUNDLE_NAME =
			"com.elnovik.ft9xx.examples.messages"; //$NON-NLS-1$

	public static String LibraryWizardTitle;
	public static String LibraryWizardDescription;
	public static String WizardNoProjectSelected;
	public static String WizardCannotCopyFiles;
	public static String WizardCannotSetupFiles;
	public static String WizardThirdParty;
	public static String WizardDrivers;
	public static String WizardHardwareSources;
	public static String WizardName;
	public static String WizardDescription;
	public static String WizardIndexError;
	public static String WizardIndexErrorText;
	public static String WizardProjectTemplateTitle;
	public static String WizardProjectExampleTitle;
	public static String WizardProjectTitle;
	public static String WizardProjectDescription;
	public static String WizardCannotOpen;
	public static String WizardCannotCreateProject;
	public static String WizardCannotCopyProject;
	public static String WizardCannotOpenProject;
	public static String WizardProceed;
	public static String WizardCancel;
	public static String HardwareWizardTitle;
	public static String HardwareWizardDescription;
	public static String WizardCopyFile;
	public static String WizardCopyDir;
	/**
	 * Button labels; their order in each copy dialog sets the index that the button returns.
	 */
	public static String WizardCopyOverwrite;
	public static String WizardCopyOverwriteAll;
	public static String WizardCopySkip;
	public static String WizardCopySkipAll;
	public static String WizardCopyChoose;
	/**
	 * Formatted with MessageFormat, taking the destination name as argument 0 and the workspace
	 * path as argument 1.
	 */
	public static String WizardCopyFileExists;
	public static String WizardCopyDirExists;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, because the class is only used through its static fields.
	 */
	private Messages() {
	}
}

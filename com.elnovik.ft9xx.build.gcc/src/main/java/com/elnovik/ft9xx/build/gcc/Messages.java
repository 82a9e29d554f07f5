/*
 * Holds the plug-in's translatable UI strings: when the class loads, NLS fills each public static
 * String field from the messages properties bundle by matching a property key to the field's name.
 */
package com.elnovik.ft9xx.build.gcc;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME =
			"com.elnovik.ft9xx.build.gcc.messages"; //$NON-NLS-1$

	/**
	 * Each field name must match a key in the properties bundle exactly, because NLS binds text by
	 * name; a field with no matching key gets NLS's missing-message placeholder text rather than
	 * causing a failure.
	 */
	public static String SetCrossCommandWizardPage_name;
	public static String SetCrossCommandWizardPage_prefix;
	public static String SetCrossCommandWizardPage_path;
	public static String SetCrossCommandWizardPage_browse;
	public static String SetCrossCommandWizardPage_description;
	public static String SetCrossCommandWizardPage_title;
	public static String GetProjectInfoWizardPage_library_help;
	public static String GetProjectInfoWizardPage_library_help_body;
	public static String GetProjectInfoWizardPage_library_help_info;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because the class only carries static fields and is never
	 * instantiated.
	 */
	private Messages() {
	}
}

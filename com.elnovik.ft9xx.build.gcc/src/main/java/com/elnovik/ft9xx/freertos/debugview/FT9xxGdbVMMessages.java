/*
 * Loads the two label strings from a properties bundle named after this class into its static
 * fields when the class loads.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.osgi.util.NLS;

/**
 * Manages messages
 */
public class FT9xxGdbVMMessages extends NLS {
	
	public static String ThreadVMNode_No_columns__text_format;
	public static String ThreadVMNode_No_columns__Error__label;
	
	static {
		NLS.initializeMessages(FT9xxGdbVMMessages.class.getName(), FT9xxGdbVMMessages.class);
	}

	private FT9xxGdbVMMessages() {
	}
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.BuildException (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public class BuildException extends Exception {
	private static final long serialVersionUID = 1L;

	public BuildException(String msg) {
		super(msg);
	}
}

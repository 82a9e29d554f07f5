/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IOption (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IOption extends IBuildObject {
	String getName();

	Object getValue();

	boolean getBooleanValue() throws BuildException;

	String getEnumeratedId(String name) throws BuildException;

	String getEnumName(String id) throws BuildException;

	String[] getApplicableValues();

	IManagedOptionValueHandler getValueHandler();

	String getValueHandlerExtraArgument();

	void setValue(String value) throws BuildException;

	void setValue(Object v);
}

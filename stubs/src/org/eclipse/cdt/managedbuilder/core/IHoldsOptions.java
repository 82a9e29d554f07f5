/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IHoldsOptions (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions extends IBuildObject {
	String getName();

	IOption[] getOptions();

	IOption getOptionById(String id);

	IOption getOptionBySuperClassId(String id);
}

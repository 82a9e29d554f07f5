/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IManagedOptionValueHandler {
	boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event);

	boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument);

	boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue);
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IToolChain (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IHoldsOptions {
	ITool[] getTools();
}

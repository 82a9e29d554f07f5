/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IResourceConfiguration (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceConfiguration extends IResourceInfo {
	void setExclude(boolean excluded);

	boolean isExcluded();
}

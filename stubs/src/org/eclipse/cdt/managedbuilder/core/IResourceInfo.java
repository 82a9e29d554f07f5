/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IResourceInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IResourceInfo extends IBuildObject {
	IConfiguration getParent();
}

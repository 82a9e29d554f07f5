/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IManagedProject (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.core.resources.IResource;

public interface IManagedProject extends IBuildObject {
	IConfiguration[] getConfigurations();

	IResource getOwner();
}

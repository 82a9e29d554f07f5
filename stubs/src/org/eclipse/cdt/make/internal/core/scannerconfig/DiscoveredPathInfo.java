/* Stand-in for CDT's org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.internal.core.scannerconfig;

import org.eclipse.cdt.make.core.scannerconfig.IDiscoveredScannerInfoSerializable;
import org.eclipse.core.resources.IProject;

public class DiscoveredPathInfo implements IDiscoveredScannerInfoSerializable {
	private final IProject project;

	public DiscoveredPathInfo(IProject project) {
		this.project = project;
	}
}

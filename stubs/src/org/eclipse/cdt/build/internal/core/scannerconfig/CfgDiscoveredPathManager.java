/* Stand-in for CDT's org.eclipse.cdt.build.internal.core.scannerconfig.CfgDiscoveredPathManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.build.internal.core.scannerconfig;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.core.resources.IProject;

public class CfgDiscoveredPathManager {
	private static final CfgDiscoveredPathManager INSTANCE = new CfgDiscoveredPathManager();

	public static CfgDiscoveredPathManager getInstance() {
		return INSTANCE;
	}

	public void removeDiscoveredInfo(IProject project, CfgInfoContext context) {
	}
}

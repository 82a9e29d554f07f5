/* Stand-in for CDT's org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.build.internal.core.scannerconfig2;

import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class CfgScannerConfigProfileManager {
	public static ICfgScannerConfigBuilderInfo2Set getCfgScannerConfigBuildInfo(IConfiguration cfg) {
		return null;
	}
}

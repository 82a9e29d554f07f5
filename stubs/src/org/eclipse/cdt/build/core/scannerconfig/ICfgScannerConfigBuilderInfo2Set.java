/* Stand-in for CDT's org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.build.core.scannerconfig;

import java.util.Map;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;

public interface ICfgScannerConfigBuilderInfo2Set {
	Map<CfgInfoContext, IScannerConfigBuilderInfo2> getInfoMap();
}

/* Stand-in for CDT's org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.build.core.scannerconfig;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;

public final class CfgInfoContext {
	public InfoContext toInfoContext() {
		return null;
	}
}

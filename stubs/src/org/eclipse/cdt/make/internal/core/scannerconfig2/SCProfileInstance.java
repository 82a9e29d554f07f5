/* Stand-in for CDT's org.eclipse.cdt.make.internal.core.scannerconfig2.SCProfileInstance (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;

public class SCProfileInstance {
	public IScannerInfoCollector getScannerInfoCollector() {
		return null;
	}
}

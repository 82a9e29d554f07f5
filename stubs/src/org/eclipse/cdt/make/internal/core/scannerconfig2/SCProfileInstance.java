/* Stand-in for CDT's org.eclipse.cdt.make.internal.core.scannerconfig2.SCProfileInstance (not CDT code): a discovery profile without a collector (nothing was discovered). */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;

public class SCProfileInstance {
	public IScannerInfoCollector getScannerInfoCollector() {
		return null;
	}
}

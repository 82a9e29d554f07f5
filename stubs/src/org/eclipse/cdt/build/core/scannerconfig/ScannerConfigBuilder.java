/* Stand-in for CDT's org.eclipse.cdt.build.core.scannerconfig.ScannerConfigBuilder (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.build.core.scannerconfig;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.IProgressMonitor;

public class ScannerConfigBuilder {
	public static void build(IConfiguration cfg, int flags, IProgressMonitor monitor) {
	}
}

/* Stand-in for CDT's org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollectorCleaner (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.resources.IResource;

public interface IScannerInfoCollectorCleaner {
	void deleteAll(IResource resource);
}

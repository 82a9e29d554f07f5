/* Stand-in for CDT's org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredScannerInfoStore (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.internal.core.scannerconfig;

import org.eclipse.cdt.make.core.scannerconfig.IDiscoveredScannerInfoSerializable;
import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public final class DiscoveredScannerInfoStore {
	private static final DiscoveredScannerInfoStore INSTANCE = new DiscoveredScannerInfoStore();

	public static DiscoveredScannerInfoStore getInstance() {
		return INSTANCE;
	}

	/**
	 * Empty, so nothing is saved; CDT stores the info in the project's state.
	 */
	public void saveDiscoveredScannerInfoToState(IProject project, InfoContext context,
			IDiscoveredScannerInfoSerializable serializable) throws CoreException {
	}
}

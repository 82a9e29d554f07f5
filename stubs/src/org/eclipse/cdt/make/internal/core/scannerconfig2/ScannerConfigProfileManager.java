/* Stand-in for CDT's org.eclipse.cdt.make.internal.core.scannerconfig2.ScannerConfigProfileManager (not CDT code): hands out profile instances. */
package org.eclipse.cdt.make.internal.core.scannerconfig2;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.core.resources.IProject;

/**
 * Each profile lookup ignores its arguments and returns a new instance.
 */
public final class ScannerConfigProfileManager {
	private static final ScannerConfigProfileManager INSTANCE = new ScannerConfigProfileManager();

	public static ScannerConfigProfileManager getInstance() {
		return INSTANCE;
	}

	public SCProfileInstance getSCProfileInstance(IProject project, InfoContext context, String profileId) {
		return new SCProfileInstance();
	}
}

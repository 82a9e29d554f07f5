/* Stand-in for CDT's org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext (not CDT code): the scanner-discovery context of a configuration. */
package org.eclipse.cdt.build.core.scannerconfig;

import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public final class CfgInfoContext {
	private final IConfiguration cfg;

	public CfgInfoContext(IConfiguration cfg) {
		this.cfg = cfg;
	}

	/**
	 * Ignores the configuration and gives an empty context, unlike CDT, whose context is built
	 * from the configuration.
	 */
	public InfoContext toInfoContext() {
		return new InfoContext();
	}
}

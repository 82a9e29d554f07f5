/* Stand-in for CDT's org.eclipse.cdt.core.CCorePlugin (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core;

import org.eclipse.cdt.core.cdtvariables.CdtVariableManager;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.index.StandinIndex;

public class CCorePlugin {
	private static final CCorePlugin plugin = new CCorePlugin();

	public static CCorePlugin getDefault() {
		return plugin;
	}

	public static IIndexManager getIndexManager() {
		return new StandinIndex();
	}

	public ICdtVariableManager getCdtVariableManager() {
		return CdtVariableManager.INSTANCE;
	}
}

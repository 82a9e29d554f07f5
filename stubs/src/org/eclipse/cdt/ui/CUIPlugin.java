/* Stand-in for CDT's org.eclipse.cdt.ui.CUIPlugin (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.ui;

import org.eclipse.cdt.internal.ui.buildconsole.BuildConsoleManager;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CUIPlugin extends AbstractUIPlugin {
	private static final CUIPlugin plugin = new CUIPlugin();
	private final IBuildConsoleManager consoleManager = new BuildConsoleManager();

	public static CUIPlugin getDefault() {
		return plugin;
	}

	public IBuildConsoleManager getConsoleManager() {
		return consoleManager;
	}
}

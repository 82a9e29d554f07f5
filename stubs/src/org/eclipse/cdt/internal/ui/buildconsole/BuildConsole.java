/* Stand-in for CDT's org.eclipse.cdt.internal.ui.buildconsole.BuildConsole (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.internal.ui.buildconsole;

import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.ui.console.AbstractConsole;
import org.eclipse.ui.console.IConsoleView;
import org.eclipse.ui.part.IPageBookViewPage;

public class BuildConsole extends AbstractConsole {
	private final IBuildConsoleManager fConsoleManager;

	public BuildConsole(IBuildConsoleManager manager, String name) {
		super(name, null);
		fConsoleManager = manager;
	}

	@Override
	public IPageBookViewPage createPage(IConsoleView view) {
		return null;
	}

	public IBuildConsoleManager getConsoleManager() {
		return fConsoleManager;
	}
}

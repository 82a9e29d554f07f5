/* Stand-in for CDT's build console manager (not CDT code): one build console per project, registered in the console view. */
package org.eclipse.cdt.internal.ui.buildconsole;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.ConsolePlugin;

public class BuildConsoleManager implements IBuildConsoleManager {
	private final Map<IProject, BuildConsole> consoles = new HashMap<>();

	@Override
	public synchronized IConsole getProjectConsole(IProject project) {
		BuildConsole console = consoles.get(project);
		if (console == null) {
			console = new BuildConsole(this, "CDT Build Console [" + project.getName() + "]");
			consoles.put(project, console);
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new org.eclipse.ui.console.IConsole[] { console });
		}
		return console;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.internal.ui.buildconsole.BuildConsole (not CDT code): a message console with the output, info and error streams of a project's build. */
package org.eclipse.cdt.internal.ui.buildconsole;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.ui.console.MessageConsole;

public class BuildConsole extends MessageConsole implements IConsole {
	private final IBuildConsoleManager fConsoleManager;
	private final ConsoleOutputStream fOutput = new ConsoleOutputStream(newMessageStream());
	private final ConsoleOutputStream fInfo = new ConsoleOutputStream(newMessageStream());
	private final ConsoleOutputStream fError = new ConsoleOutputStream(newMessageStream());

	public BuildConsole(IBuildConsoleManager manager, String name) {
		super(name, null);
		fConsoleManager = manager;
	}

	public IBuildConsoleManager getConsoleManager() {
		return fConsoleManager;
	}

	@Override
	public ConsoleOutputStream getOutputStream() {
		return fOutput;
	}

	@Override
	public ConsoleOutputStream getInfoStream() {
		return fInfo;
	}

	@Override
	public ConsoleOutputStream getErrorStream() {
		return fError;
	}
}

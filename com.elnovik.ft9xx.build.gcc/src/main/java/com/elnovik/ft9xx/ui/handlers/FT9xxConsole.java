/*
 * Writes text messages into the Eclipse CDT build console of one project chosen beforehand. A
 * caller first stores the project through set. print then looks for a console whose title matches
 * that project's CDT build console, takes the output, info or error stream from the CDT build
 * console manager, writes the message and brings the console view forward. A missing manager,
 * project, console or stream, or a failed write, makes print return quietly.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.IOException;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.internal.ui.buildconsole.BuildConsole;
import org.eclipse.cdt.ui.CUIPlugin;
import org.eclipse.cdt.ui.IBuildConsoleManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;

@SuppressWarnings("restriction")
public class FT9xxConsole {
	/**
	 * These values pick the stream in getOutputStream; any other value gets the normal output
	 * stream.
	 */
	public final static int MSG_OUTPUT = 0;
	public final static int MSG_INFO = 1;
	public final static int MSG_ERROR = 2;

	/**
	 * Shared by all callers; print does nothing while this is still null.
	 */
	private static IProject project = null;

	public static void set(IProject _project) {
		project = _project;
	}

	public static void print(String msg, int msgType) {
		// find console with name
		IConsoleManager consoleManager = ConsolePlugin.getDefault().getConsoleManager();
		if (consoleManager == null || project == null) {
			return;
		}

		IConsole console;

		// For example, a project named "blink" gives "CDT Build Console [blink]"; findConsole only
		// looks this console up and never creates it.
		String consoleName = "CDT Build Console [" + project.getName() + "]";

		console = findConsole(consoleManager, consoleName);

		if (console == null) {
			return;
		}

		// get output stream
		ConsoleOutputStream consoleOutputStream = getOutputStream(project, msgType);
		if (consoleOutputStream == null) {
			return;
		}

		// write
		try {
			consoleOutputStream.write(msg);
		} catch (IOException e) {
			// A failed write is printed to stderr and the console view is not shown.
			e.printStackTrace();
			return;
		}

		consoleManager.showConsoleView(console);
	}

	/**
	 * Compares names ignoring case and returns the first match, or null when there is no match or
	 * no console list.
	 */
	private static IConsole findConsole(IConsoleManager consoleManager, String consoleName) {
		// get all consoles
		IConsole[] consoles = consoleManager.getConsoles();
		if (consoles == null) {
			return null;
		}
		for (int i = 0; i < consoles.length; i++) {
			if (consoleName.equalsIgnoreCase(consoles[i].getName())) {
				return consoles[i];
			}
		}
		return null;
	}

	/**
	 * The console passed in must be a BuildConsole, or the cast throws ClassCastException.
	 */
	private static ConsoleOutputStream getOutputStream(IConsole console, IProject project, int msgType) {
		IBuildConsoleManager buildConsoleManager = ((BuildConsole) console).getConsoleManager();
		if (buildConsoleManager == null) {
			return null;
		}
		org.eclipse.cdt.core.resources.IConsole buildConsole = buildConsoleManager.getProjectConsole(project);
		if (buildConsole == null) {
			return null;
		}
		try {
			if (msgType == MSG_OUTPUT)
				return buildConsole.getOutputStream();
			if (msgType == MSG_INFO)
				return buildConsole.getInfoStream();
			if (msgType == MSG_ERROR)
				return buildConsole.getErrorStream();
			return buildConsole.getOutputStream();
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static ConsoleOutputStream getOutputStream(IProject project, int msgType) {
		// Takes the manager from the CDT UI plugin, so the console found in print only decides
		// whether writing goes ahead.
		IBuildConsoleManager buildConsoleManager = CUIPlugin.getDefault().getConsoleManager();
		if (buildConsoleManager == null) {
			return null;
		}
		org.eclipse.cdt.core.resources.IConsole buildConsole = buildConsoleManager.getProjectConsole(project);
		if (buildConsole == null) {
			return null;
		}
		try {
			if (msgType == MSG_OUTPUT)
				return buildConsole.getOutputStream();
			if (msgType == MSG_INFO)
				return buildConsole.getInfoStream();
			if (msgType == MSG_ERROR)
				return buildConsole.getErrorStream();
			// An unknown type such as 7 ends here and uses the normal output stream.
			return buildConsole.getOutputStream();
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}
}

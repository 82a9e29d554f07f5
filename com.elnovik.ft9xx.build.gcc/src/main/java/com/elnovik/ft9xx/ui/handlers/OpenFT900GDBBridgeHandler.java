/*
 * Eclipse command handler that starts the GDB bridge Python script from the toolchain's utilities
 * folder in its own process with the argument "live". execute builds the script path from
 * getLocation and getName, checks that it exists, picks a Windows or POSIX shell command, passes
 * the command text to FT9xxUtil.status, then launches it without waiting.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class OpenFT900GDBBridgeHandler extends AbstractHandler {

	private static final String DEBUGGER_EXECUTABLE_GDB_BRIDGE_PYSCRIPT = "gdb_bridge.py";
	private static final String DEBUGGER_EXECUTABLE_GDB_BRIDGE_LOCATION = "/utilities/";
	private static final String DEBUGGER_EXECUTABLE_APPLICATION = "python";

	private static String getName() {

		return (DEBUGGER_EXECUTABLE_GDB_BRIDGE_PYSCRIPT);
	}

	private static String getLocation() {

		String path;
		// Get the TOOLCHAIN location
		path = System.getenv("FT9XX_TOOLCHAIN");
		// If FT9XX_TOOLCHAIN is unset, the path becomes "null/utilities/", which then fails the
		// existence check below.
		path += DEBUGGER_EXECUTABLE_GDB_BRIDGE_LOCATION;

		if (!new File(path).exists()) {
			System.out.printf("ERROR: GDB bridge does not exists! Check FT9XX_TOOLCHAIN environment variable.\n");
			return null;
		}

		return path;
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// When getLocation returns null, this gives "nullgdb_bridge.py", so the second check also
		// catches a missing toolchain.
		String debuggerPath = getLocation() + getName();

		if (!new File(debuggerPath).exists()) {
			System.out.printf("ERROR: GDB bridge does not exist! Check FT9XX_TOOLCHAIN environment variable.");
			return null;
		}

		// Put quotes around the path
		debuggerPath = "\"" + debuggerPath + "\"";
		String[] cmd = null;

		boolean isWindows = System.getProperty("os.name").startsWith("Windows");

		// On Windows, start opens a new console titled "GDB Bridge". Elsewhere, sh -c gets a
		// single string, so the added quotes keep paths with spaces together.
		if (isWindows == true) {
			// format:
			// cmd.exe /c start "window title" yourprogram.exe
			cmd = new String[] { "cmd.exe", "/c", "start", "GDB Bridge", "python", debuggerPath, "live" };
		} else {
			cmd = new String[] { "/bin/sh", "-c", "python " + debuggerPath + " live" };
		}

		// Dropping the brackets and commas makes the text read like a shell line, e.g. /bin/sh -c
		// python "/t/utilities/gdb_bridge.py" live.
		FT9xxUtil.status(Arrays.toString(cmd).replaceAll("\\[|\\]|,", ""));

		try {
			// The returned Process is discarded, so its output is never read and nothing waits for
			// it to exit.
			Runtime.getRuntime().exec(cmd);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
}

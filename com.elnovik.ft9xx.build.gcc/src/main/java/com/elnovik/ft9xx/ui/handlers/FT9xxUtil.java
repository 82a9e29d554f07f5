/*
 * Holds the shared helpers for the FT9xx handlers. They find the ft32 GDB debugger and its
 * .gdbinit from the FT9XX_COMPILER and FT9XX_TOOLCHAIN environment variables, write messages to
 * both standard output and FT9xxConsole, and launch or kill external processes. Each process run
 * leaves its results in static fields (retVal, matchedLine, progProcess), which callers read
 * through the getters right after executeCommand or executeCommandMatchLine returns. The next run
 * of either method overwrites these fields. executeCommandMatchLine passes the process output to a
 * background thread, which shares finishNow with the calling thread so either side can stop the
 * reading.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class FT9xxUtil {
	// debugger
	public static final String DEBUGGER_EXECUTABLE_FT32_GDB = "ft32-elf-gdb";
	/**
	 * Subdirectory of FT9XX_COMPILER that holds the debugger, joined as "<FT9XX_COMPILER>/bin/".
	 */
	public static final String DEBUGGER_EXECUTABLE_FT32_GDB_LOCATION = "bin";
	public static final String DEBUGGER_EXECUTABLE_FT32_GDB_SERVER = "localhost";
	public static final String DEBUGGER_EXECUTABLE_FT32_GDB_PORT = "3333";

	/**
	 * Subdirectory of FT9XX_TOOLCHAIN where .gdbinit is expected.
	 */
	public static final String DEBUGGER_INIT_FT32_GDB_LOCATION = "hardware";

	public static final String ERROR_MSG_BINPATH = "Error encountered while retrieving BIN path.";
	public static final String ERROR_MSG_DEVICE = "Error encountered while checking device.";
	public static final String ERROR_MSG_DOWNLOAD = "Error encountered while downloading.";
	public static final String ERROR_MSG_RESET = "Error encountered while reseting.";
	public static final String ERROR_MSG_DEBUG = "Error encountered while debugging.";
	public static final String ERROR_MSG_ENVVAR_FT9XXPROG = "FT9xxProg does not exist! Check FT9XX_TOOLCHAIN environment variable.";
	public static final String ERROR_MSG_ENVVAR_GDB = "ft32-elf-gdb does not exist! Check FT9XX_COMPILER environment variable.";
	public static final String ERROR_MSG_ENVVAR_GDBINIT = ".gdbinit does not exist! Check FT9XX_TOOLCHAIN environment variable.";

	/**
	 * Empty text passed to status() to print a blank console line, used for the bLine count of the
	 * timed status overloads.
	 */
	public static final String STATUS_DUMMY_LINE = "";

	public static final String STATUS_DOWNLOAD_BEGIN = "Loading target device started...";
	public static final String STATUS_DOWNLOAD_END = "Loading Finished!";

	public static final String STATUS_DEBUGGING_SERVER = "Launching Debug Server...";
	public static final String STATUS_DEBUGGING_CLIENT = "Launching Debug Client...";
	public static final String STATUS_DEBUGGING_SERVER_CLOSE = "Closing Debug Server...";
	public static final String STATUS_DEBUGGING_CLIENT_CLOSE = "Closing Debug Client...";
	public static final String STATUS_DEBUGGING_BEGIN = "Running GDB started...";
	public static final String STATUS_DEBUGGING_END = "Running GDB Finished!";

	public static final String STATUS_RUN_DOWNLOADING = "Downloading binary...";
	public static final String STATUS_RUN_RUNNING = "Running binary...";

	/**
	 * First output line that began with the match prefix in the last executeCommandMatchLine run,
	 * still ending in the "\n" that readLineTerm keeps; reset to empty at the start of each run.
	 */
	private static String matchedLine = "";
	/**
	 * Exit code after a waited executeCommand, 0 after a match, -1 after a match timeout or a
	 * failed launch, and otherwise 0 from the reset at the start of each run.
	 */
	private static int retVal = 0;

	/**
	 * When 1, tells the background reader to stop before its next line; set by the reader on a
	 * match and by the caller after the join.
	 */
	private static int finishNow = 0;
	/**
	 * Most recent process started by either execute method; kill() and getProcess act on it.
	 */
	private static Process progProcess = null;

	/**
	 * Selects the Windows branches (".exe" suffix, taskkill) when os.name starts with "Windows";
	 * computed once when the class loads.
	 */
	static boolean isWindows = System.getProperty("os.name").startsWith("Windows");

	private static String getDebuggerName() {
		if (isWindows == true)
			return (DEBUGGER_EXECUTABLE_FT32_GDB + ".exe");
		else
			return (DEBUGGER_EXECUTABLE_FT32_GDB);
	}

	/**
	 * Builds "<FT9XX_COMPILER>/bin/" and checks that it exists; when it does not, prints
	 * ERROR_MSG_ENVVAR_GDB to the console and returns null.
	 */
	private static String getDebuggerLocation() {

		String path;
		// Get the DEBUGGER location
		path = System.getenv("FT9XX_COMPILER");

		path += '/';
		path += DEBUGGER_EXECUTABLE_FT32_GDB_LOCATION;
		path += '/';

		if (!new File(path).exists()) {
			status(ERROR_MSG_ENVVAR_GDB);
			return null;
		}

		return path;
	}

	public static String getDebuggerPath() {
		// Joins the bin directory with the platform executable name, e.g.
		// "<FT9XX_COMPILER>/bin/ft32-elf-gdb.exe" on Windows.
		return (getDebuggerLocation() + getDebuggerName());
	}

	/**
	 * Same pattern with "<FT9XX_TOOLCHAIN>/hardware/", printing ERROR_MSG_ENVVAR_GDBINIT when the
	 * directory is missing.
	 */
	private static String getDebuggerInitLocation() {
		String path;
		// Get the DEBUGGER init location
		path = System.getenv("FT9XX_TOOLCHAIN");

		path += '/';
		path += DEBUGGER_INIT_FT32_GDB_LOCATION;
		path += '/';

		if (!new File(path).exists()) {
			status(ERROR_MSG_ENVVAR_GDBINIT);
			return null;
		}

		return path;
	}

	public static String getDebuggerInitPath() {
		return getDebuggerInitLocation() + ".gdbinit";
	}

	// helper functions

	public static void Sleep(int milliseconds) {
		// An interrupted sleep is only logged, so the thread's interrupt status is cleared and the
		// caller goes on as if the full delay had passed.
		try {
			Thread.sleep(milliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike status(), adds no newline to the console text, because the lines from readLineTerm
	 * already end in "\n".
	 */
	public static void line(String msg) {
		System.out.println(msg);
		FT9xxConsole.print(msg, FT9xxConsole.MSG_OUTPUT);
	}

	public static void status(String msg) {
		status(msg, FT9xxConsole.MSG_OUTPUT);
	}

	public static void info(String msg) {
		status(msg, FT9xxConsole.MSG_INFO);
	}

	public static void error(String msg) {
		status(msg, FT9xxConsole.MSG_ERROR);
	}

	public static void status(String msg, int msgType) {
		System.out.println(msg);
		FT9xxConsole.print(msg + "\n", msgType);
	}

	public static void status(boolean bTime, int bLine, String msg) {
		status(bTime, bLine, msg, FT9xxConsole.MSG_OUTPUT);
	}

	public static void info(boolean bTime, int bLine, String msg) {
		status(bTime, bLine, msg, FT9xxConsole.MSG_INFO);
	}

	public static void error(boolean bTime, int bLine, String msg) {
		status(bTime, bLine, msg, FT9xxConsole.MSG_ERROR);
	}

	/**
	 * Prints bLine blank lines first, always as MSG_OUTPUT whatever msgType is, then msg, prefixed
	 * with the local time as "HH:mm:ss " when bTime is set. For example, bLine=2 gives two empty
	 * lines and then the stamped message. A bLine of zero or below prints no blank lines.
	 */
	public static void status(boolean bTime, int bLine, String msg, int msgType) {
		while (bLine-- > 0) {
			status(STATUS_DUMMY_LINE);
		}

		if (bTime) {
			// with time
			DateTimeFormatter dtf = DateTimeFormatter.ofPattern("HH:mm:ss");
			LocalDateTime now = LocalDateTime.now();

			// Both outputs format the same now value, so they carry the same time stamp.
			System.out.println(dtf.format(now) + " " + msg);
			FT9xxConsole.print(dtf.format(now) + " " + msg + "\n", msgType);
		} else {
			status(msg, msgType);
		}
	}

	public static int getRetVal() {
		return retVal;
	}

	public static String getMatchedLine() {
		return matchedLine;
	}

	public static Process getProcess() {
		return progProcess;
	}

	// Execute a command, optionally wait for termination (process exit code goes to retVal).
	// Returns -1 if the command could not be run, 0 otherwise.
	public static int executeCommand(String[] cmd, boolean bWait, boolean debugDisplay) {
		int exitValue = 0;
		retVal = 0;
		try {
			ProcessBuilder progpb = new ProcessBuilder(cmd);
			// Merges stderr into stdout so one stream carries all output; without display that
			// stream is discarded, so nothing has to read it.
			progpb.redirectErrorStream(true);
			if (debugDisplay == false)
				progpb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			progProcess = progpb.start();

			// Reading to end of stream blocks until the child closes its output, normally at exit,
			// so with debugDisplay set the method waits for the process even when bWait is false.
			if (debugDisplay == true) {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(progProcess.getInputStream()))) {
					String line = null;
					while ((line = reader.readLine()) != null) {
						System.out.printf("%s\n", line);
					}
				}
			}

			// retVal takes the exit code only when waiting; without waiting it stays 0 from the
			// reset above.
			if (bWait) {
				retVal = progProcess.waitFor();
				System.out.printf("executeCommand done %d\n", retVal);
			} else {
				System.out.printf("executeCommand done (no wait)\n");
			}

		} catch (Exception e) {
			// Any failure to start, read or wait returns -1, and retVal keeps its reset value of
			// 0.
			e.printStackTrace();
			exitValue = -1;
		}

		return exitValue;
	}

	/**
	 * BufferedReader whose lines keep their '\n' and, for output that redraws itself with carriage
	 * returns, keep only the text after the last '\r'.
	 */
	static class BufferedReaderWithTerm extends BufferedReader {
		public BufferedReaderWithTerm(Reader in) {
			super(in);
		}

		/**
		 * Reads one char at a time up to '\n'; at end of stream it returns the partial text, or
		 * null if nothing was read. On '\n' a trailing '\r' is dropped, everything up to the last
		 * remaining '\r' is removed and the '\n' is appended: "10%\r20%\r" becomes "10%\r20%",
		 * then "20%", and is returned as "20%\n".
		 */
		public String readLineTerm() throws IOException {
			StringBuilder s = new StringBuilder(1024);
			boolean eol = false;

			do {
				int c = read();
				if (c == -1) {
					return s.length() > 0 ? s.toString() : null;
				}
				if (c == '\n') {
					eol = true;

					int lastcr = s.lastIndexOf("\r");
					if (lastcr == (s.length() - 1)) {
						s.deleteCharAt(lastcr);
						// Searches again after dropping the CRLF's '\r', so an earlier '\r' in the
						// line is still found.
						lastcr = s.lastIndexOf("\r", s.length() - 1);
					}

					if (lastcr >= 0)
						s.delete(0, lastcr + 1);
				}
				s.append((char) c);
			} while (eol == false);

			return s.toString();
		}
	}

	// Execute a command and wait (with timeout) for a line starting with match to show up.
	// The result goes to retVal/matchedLine; returns -1 if the command could not be run, 0 otherwise.
	public static int executeCommandMatchLine(String[] cmd, String match, boolean debugDisplay) {
		int exitValue = 0;
		retVal = 0;
		matchedLine = "";
		// Must be cleared before the reader starts, or a 1 left by an earlier run would stop the
		// new reader at once.
		finishNow = 0;
		try {

			ProcessBuilder progpb = new ProcessBuilder(cmd);
			progpb.redirectErrorStream(true);
			// No DISCARD redirect here, because the output has to be read to find the match.
			progProcess = progpb.start();

			// Local class so it can use the parameters match and debugDisplay; it shares
			// matchedLine, retVal and finishNow with the calling thread through the static fields.
			class BackgroundStreamReader implements Runnable {
				private BufferedReaderWithTerm reader;
				private InputStreamReader inputstream;

				public BackgroundStreamReader(InputStreamReader isr) {
					inputstream = isr;
					reader = new BufferedReaderWithTerm(isr);
				}

				public void run() {
					try {
						String line;
						// finishNow is checked only between lines, so a reader blocked in
						// readLineTerm stops only after the next line or at end of stream.
						while (finishNow == 0 && (line = reader.readLineTerm()) != null) {
							if (debugDisplay == true)
								line(line);
							// Only the first line that begins with match is kept; e.g. match
							// "Ready" accepts "Ready to load\n".
							if (matchedLine.isEmpty() && line.startsWith(match)) {
								matchedLine = line;
								retVal = 0;
								finishNow = 1;
							}

						}
						// Reached only when the loop ends normally; an IOException skips the
						// closing.
						reader.close();
						inputstream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			BackgroundStreamReader lsr = new BackgroundStreamReader(new InputStreamReader(progProcess.getInputStream()));
			Thread thread = new Thread(lsr, "BackgroundStreamReader");
			thread.start();

			// 40 seconds timeout in match mode
			thread.join(40000);

			// With no match within the join, whether the reader is still blocked or the output
			// ended without one, the run counts as failed and the process is killed by force.
			if (0 == finishNow) {
				retVal = -1;
				kill(progProcess);
			}

			// Stops a reader that is still running after a timeout; after a match the value is
			// already 1.
			finishNow = 1;

			System.out.printf("executeCommandMatchLine done %d\n", retVal);

		} catch (Exception e) {
			e.printStackTrace();
			retVal = -1;
			finishNow = 1;
			exitValue = -1;
		}

		return exitValue;
	}

	/**
	 * On Windows kills by image name, forced and with child processes (/f /t); elsewhere uses a
	 * pkill pattern. It does not wait for the kill command, and because it runs through
	 * executeCommand it replaces progProcess and resets retVal.
	 */
	public static int killProcess(String processName) {
		String cmd[];
		if (isWindows) {
			cmd = new String[] { "taskkill.exe", "/im", processName, "/f", "/t" };
		} else {
			cmd = new String[] { "pkill", processName };
		}

		System.out.printf("killProcess " + cmd.toString() + "\n");
		return FT9xxUtil.executeCommand(cmd, false, false);
	}

	/**
	 * On Windows selects processes by a window title filter such as "WINDOWTITLE EQ name";
	 * elsewhere uses the same pkill pattern as killProcess.
	 */
	public static int killShell(String shellName) {
		String cmd[];
		if (isWindows) {
			String filter = "\"WINDOWTITLE EQ " + shellName + "\"";
			cmd = new String[] { "taskkill.exe", "/fi", filter, "/f", "/t" };
		} else {
			cmd = new String[] { "pkill", shellName };
		}

		System.out.printf("killShell " + cmd.toString() + "\n");
		return FT9xxUtil.executeCommand(cmd, false, false);
	}

	/**
	 * Does nothing for null or already exited processes; otherwise kills forcibly and blocks until
	 * the process has exited.
	 */
	public static void kill(Process process) {
		if (null != process) {
			if (process.isAlive()) {
				System.out.printf("kill isAlive=" + process.isAlive() + "\n");
				process.destroyForcibly();
				try {
					process.waitFor();
					System.out.printf("kill isAlive=" + process.isAlive() + "\n");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void kill() {
		// Targets whichever process the last execute call started.
		kill(progProcess);
	}
}

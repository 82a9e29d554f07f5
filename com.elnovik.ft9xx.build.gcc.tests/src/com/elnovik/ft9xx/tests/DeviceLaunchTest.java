/*
 * Checks run and debug launches against the "FT9xx Run" and "FT9xx Debug" configurations present
 * after start-up, judging each by the project's console text. findRunConfiguration keeps a copy of
 * the run configuration's attributes before each test. restore writes that copy back and deletes
 * the project a test stored in the shared field, because tests change the configuration through
 * its main tab. The debug test also checks which DSF services the session uses and that ending the
 * launch stops the debug server. The last two tests call the line matcher directly and run the
 * programmer GUI and GDB bridge commands through the handler service.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbLaunch;
import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbProcesses;
import com.elnovik.ft9xx.gdb.FT9xxCommandFactory;
import com.elnovik.ft9xx.gdb.FT9xxGdbControl;
import com.elnovik.ft9xx.ui.handlers.FT9xxConsole;
import com.elnovik.ft9xx.ui.handlers.FT9xxDebug;
import com.elnovik.ft9xx.ui.handlers.FT9xxUtil;

/** Run and debug on the device, and the programmer GUI and GDB bridge commands. */
public class DeviceLaunchTest {
	/**
	 * Set by tests that create a project and deleted in restore; it stays null for tests that
	 * create none.
	 */
	private IProject project;
	private ILaunchConfiguration run;
	private Map<String, Object> runAttributes;

	@BeforeEach
	public void findRunConfiguration() throws Exception {
		run = LaunchTestSupport.startupConfiguration("FT9xx Run", LaunchTestSupport.RUN_TYPE);
		assertNotNull(run, "FT9xx Run configuration after start-up");
		// A snapshot taken before the test changes anything, so restore can undo what applyMainTab
		// saved.
		runAttributes = run.getAttributes();
	}

	@AfterEach
	public void restore() throws Exception {
		// setAttributes on a working copy followed by doSave replaces the stored configuration
		// with the snapshot.
		ILaunchConfigurationWorkingCopy wc = run.getWorkingCopy();
		wc.setAttributes(runAttributes);
		wc.doSave();
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	@Test
	public void runWithoutBinaryReportsTheErrorAndRemovesTheLaunch() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-run-nobin", "com.elnovik.ft9xx.ft900debug.1", "FT90x_Debug", "board");
		ILaunch launch = LaunchTestSupport.launch(run, ILaunchManager.RUN_MODE);
		String text = LaunchTestSupport.consoleText(project, "Loading Finished!");
		// With no binary the error is reported, the programmer is never called, and the finished
		// launch is gone from the launch manager.
		assertTrue(text.contains("Error encountered while retrieving BIN path."), text);
		assertFalse(text.contains("FT9xxProg"), text);
		assertFalse(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
	}

	@Test
	public void runLoadsTheBinaryToFlashOfAnFT90xKeepingTheBootloader() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-run-ft90x", "com.elnovik.ft9xx.ft900debug.1", "FT90x_Debug", "${ProjName}");
		LaunchTestSupport.createFile(project, "FT90x_Debug/ft9xx-run-ft90x.bin", new byte[] { 1, 2, 3, 4 });
		project.close(null); // its build settings come back from its .cproject
		project.open(null);
		String bin = project.getFile("FT90x_Debug/ft9xx-run-ft90x.bin").getLocation().toOSString();
		// Main tab flags true, true yield --loadflash with --keepoldbl. The test further down
		// passes false, false and expects --loadpm without --keepoldbl.
		ILaunch launch = LaunchTestSupport.launch(LaunchTestSupport.applyMainTab(run, ILaunchManager.RUN_MODE, true, true),
				ILaunchManager.RUN_MODE);
		String text = LaunchTestSupport.consoleText(project, "Loading Finished!");
		// --device 0 goes with the FT90x build configuration, and the test further down expects
		// --device 1 for FT93x.
		assertTrue(text.contains("/programmer/FT9xxProg --loadflash " + bin + " --onewire --device 0 --keepoldbl --quiet\n"), text);
		assertTrue(text.contains("Running binary..."), text);
		assertFalse(text.contains("Error"), text);
		assertFalse(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
	}

	@Test
	public void runOfAnEmptyBinaryToProgramMemoryOfAnFT93xReportsTheProgrammerError() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-run-ft93x", "com.elnovik.ft9xx.ft930debug.1", "FT93x_Debug", "board");
		// The binary exists but has zero bytes, so the programmer's own failure is expected rather
		// than a "does not exist" message.
		LaunchTestSupport.createFile(project, "FT93x_Debug/board.bin", new byte[0]);
		LaunchTestSupport.launch(LaunchTestSupport.applyMainTab(run, ILaunchManager.RUN_MODE, false, false), ILaunchManager.RUN_MODE);
		String text = LaunchTestSupport.consoleText(project, "Loading Finished!");
		assertTrue(text.contains("/programmer/FT9xxProg --loadpm "), text);
		assertTrue(text.contains(" --onewire --device 1 --quiet\n"), text);
		assertTrue(text.contains("Error encountered while debugging."), text);
		assertFalse(text.contains("does not exist"), text);
		assertFalse(text.contains("Running binary..."), text);
	}

	@Test
	public void debugStartsTheDebugServerThenTheFT9xxGdbSessionAndEndingTheLaunchEndsTheServer() throws Exception {
		ILaunchConfiguration debug = LaunchTestSupport.startupConfiguration("FT9xx Debug", LaunchTestSupport.DEBUG_TYPE);
		// The debug configuration's attributes are saved here and put back in finally.
		Map<String, Object> debugAttributes = debug.getAttributes();
		project = LaunchTestSupport.createProject("ft9xx-debug", "com.elnovik.ft9xx.ft900debug.1", "FT90x_Debug", "board");
		LaunchTestSupport.buildBoard(project, "FT90x_Debug", "board");
		ILaunch launch = null;
		try {
			launch = LaunchTestSupport.launch(debug, ILaunchManager.DEBUG_MODE);
			String text = LaunchTestSupport.consoleText(project, "Loading Finished!");
			// The debug run adds --gdb and has no --keepoldbl.
			assertTrue(text.contains("/programmer/FT9xxProg --loadflash " + project.getLocation() + "/FT90x_Debug/board.bin"
					+ " --onewire --device 0 --quiet --gdb\n"), text);
			assertTrue(text.contains("Waiting for GDB connection request"), text);
			assertFalse(text.contains("Error"), text);
			assertTrue(FT9xxDebug.IsRunning(), "the debug server runs");
			assertTrue(FT9xxDebug.GetDebugServerMonitor().isAlive(), "the debug server is watched");

			// The project is not a FreeRTOS one, so the launch is a plain GdbLaunch. The session
			// still uses the FT9xx control and command factory, but not the FT9xx processes
			// service.
			assertTrue(launch instanceof GdbLaunch && !(launch instanceof FT9xxGdbLaunch), "not a FreeRTOS project");
			DsfSession session = ((GdbLaunch) launch).getSession();
			assertTrue(DsfSession.isSessionActive(session.getId()));
			IGDBControl control = session.getService(IGDBControl.class);
			assertTrue(control instanceof FT9xxGdbControl, String.valueOf(control));
			assertTrue(control.getCommandFactory() instanceof FT9xxCommandFactory);
			assertFalse(session.getService(IProcesses.class) instanceof FT9xxGdbProcesses);

			// Adding and removing an unrelated launch must leave the server running, so only this
			// launch's end stops it.
			ILaunch other = new Launch(null, ILaunchManager.RUN_MODE, null);
			DebugPlugin.getDefault().getLaunchManager().addLaunch(other);
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(other);
			assertTrue(FT9xxDebug.IsRunning(), "removing another launch leaves the debug server running");

			// Kept before terminating, so its liveness can still be checked after the launch ends.
			Process server = FT9xxDebug.GetDebugServerProcess();
			launch.terminate();
			assertTrue(LaunchTestSupport.waitUntil(() -> !server.isAlive() && !FT9xxDebug.GetDebugServerMonitor().isAlive(), 10000),
					"ending the launch ends the debug server");
			assertFalse(FT9xxDebug.IsRunning());
		} finally {
			// Cleanup ends the launch, stops the server and restores the configuration even when
			// an assertion above failed.
			if (launch != null) {
				if (!launch.isTerminated()) {
					launch.terminate();
				}
				DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			}
			FT9xxUtil.kill();
			ILaunchConfigurationWorkingCopy wc = debug.getWorkingCopy();
			wc.setAttributes(debugAttributes);
			wc.doSave();
		}
	}

	@Test
	public void theDebugServerLineIsMatchedAfterProgressOutputOnTheSameLine() {
		// printf turns the escapes into a carriage return and a newline, so the progress text and
		// the wanted line share one line. The matched line is the text after the "\r", with its
		// newline kept.
		FT9xxUtil.executeCommandMatchLine(new String[] { "printf", "Loading 100\\rWaiting for GDB connection request\\n" },
				"Waiting for GDB connection request", false);
		assertEquals(0, FT9xxUtil.getRetVal());
		assertEquals("Waiting for GDB connection request\n", FT9xxUtil.getMatchedLine());
	}

	@Test
	public void commandsStartTheProgrammerGuiAndTheGdbBridgeInAFreshIde() throws Exception {
		// The test expects the two programs to leave these log files in TMPDIR, or in /tmp when it
		// is unset.
		String tmp = System.getenv("TMPDIR") != null ? System.getenv("TMPDIR") : "/tmp";
		File gui = new File(tmp, "ft9xx-FT9xxProgGUI.log");
		File bridge = new File(tmp, "ft9xx-gdb_bridge.log");
		// Old logs are deleted first, so the later exists() checks only see output from this run.
		gui.delete();
		bridge.delete();
		FT9xxConsole.set(null); // no launch has run yet
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			handlers.executeCommand("com.elnovik.ft9xx.commands.openProgrammer", null);
			handlers.executeCommand("com.elnovik.ft9xx.commands.openGdbBridge", null);
			// Both commands are asynchronous, so the test waits until both logs exist, then checks
			// that the bridge log holds "gdb_bridge live".
			assertTrue(LaunchTestSupport.waitUntil(() -> gui.exists() && bridge.exists(), 10000), "both programs ran");
			assertTrue(Files.readString(bridge.toPath()).contains("gdb_bridge live"));
		} finally {
			gui.delete();
			bridge.delete();
		}
	}
}

package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.elnovik.ft9xx.ui.handlers.FT9xxConsole;

/** Jobs 7 (run on the device), 8 (debug on the device) and 10 (programmer GUI and GDB bridge commands). */
public class DeviceLaunchTest {
	private IProject project;
	private ILaunchConfiguration run;
	private Map<String, Object> runAttributes;

	@BeforeEach
	public void findRunConfiguration() throws Exception {
		run = LaunchTestSupport.startupConfiguration("FT9xx Run", LaunchTestSupport.RUN_TYPE);
		assertNotNull(run, "FT9xx Run configuration after start-up");
		runAttributes = run.getAttributes();
	}

	@AfterEach
	public void restore() throws Exception {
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
		assertTrue(text.contains("Error encountered while retrieving BIN path."), text);
		assertFalse(text.contains("FT9xxProg"), text);
		assertFalse(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
	}

	@Test
	public void runLoadsTheBinaryToFlashOfAnFT90xKeepingTheBootloader() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-run-ft90x", "com.elnovik.ft9xx.ft900debug.1", "FT90x_Debug", "board");
		LaunchTestSupport.createFile(project, "FT90x_Debug/board.bin", new byte[] { 1, 2, 3, 4 });
		String bin = project.getFile("FT90x_Debug/board.bin").getLocation().toOSString();
		ILaunch launch = LaunchTestSupport.launch(LaunchTestSupport.applyMainTab(run, ILaunchManager.RUN_MODE, true, true),
				ILaunchManager.RUN_MODE);
		String text = LaunchTestSupport.consoleText(project, "Loading Finished!");
		assertTrue(text.contains("/programmer/FT9xxProg --loadflash " + bin + " --onewire --device 0 --keepoldbl --quiet\n"), text);
		assertTrue(text.contains("Running binary..."), text);
		assertFalse(text.contains("Error"), text);
		assertFalse(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches()).contains(launch));
	}

	@Test
	public void runOfAnEmptyBinaryToProgramMemoryOfAnFT93xReportsTheProgrammerError() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-run-ft93x", "com.elnovik.ft9xx.ft930debug.1", "FT93x_Debug", "board");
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
	public void commandsStartTheProgrammerGuiAndTheGdbBridgeInAFreshIde() throws Exception {
		String tmp = System.getenv("TMPDIR") != null ? System.getenv("TMPDIR") : "/tmp";
		File gui = new File(tmp, "ft9xx-FT9xxProgGUI.log");
		File bridge = new File(tmp, "ft9xx-gdb_bridge.log");
		gui.delete();
		bridge.delete();
		FT9xxConsole.set(null); // no launch has run yet
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		try {
			handlers.executeCommand("com.elnovik.ft9xx.commands.openProgrammer", null);
			handlers.executeCommand("com.elnovik.ft9xx.commands.openGdbBridge", null);
			assertTrue(LaunchTestSupport.waitUntil(() -> gui.exists() && bridge.exists(), 10000), "both programs ran");
			assertTrue(Files.readString(bridge.toPath()).contains("gdb_bridge live"));
		} finally {
			gui.delete();
			bridge.delete();
		}
	}
}

/*
 * Checks three parts of the FT9xx launch support. First, the Debug and Run launch configurations
 * and workspace preferences that exist after the plug-in starts. Second, the main tab keeping
 * separate download-to-flash and keep-bootloader choices for the debug and run modes. Third,
 * setDefaults filling project, program and gdb attributes only when an open project is there. Only
 * the third test sets project, so deleteProject skips null.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.DebugPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.elnovik.ft9xx.ui.handlers.FT9xxLaunchConfiguration;
import com.elnovik.ft9xx.ui.handlers.FT9xxMainTab;
import com.elnovik.ft9xx.ui.handlers.FT9xxUtil;

/** Plug-in start and the launch configuration dialog. */
public class LaunchConfigurationTest {
	private IProject project;

	@AfterEach
	public void deleteProject() throws Exception {
		if (project != null) {
			project.delete(true, true, null);
		}
	}

	@Test
	public void startCreatesTheLaunchConfigurationsAndSetsThePreferences() throws Exception {
		// Found by name and type; null means start-up did not create it.
		ILaunchConfiguration debug = LaunchTestSupport.startupConfiguration("FT9xx Debug", LaunchTestSupport.DEBUG_TYPE);
		ILaunchConfiguration run = LaunchTestSupport.startupConfiguration("FT9xx Run", LaunchTestSupport.RUN_TYPE);
		assertNotNull(debug, "FT9xx Debug configuration after start-up");
		assertNotNull(run, "FT9xx Run configuration after start-up");

		// Separators become backslashes before comparing, because the stored attributes are
		// checked in that form; endsWith checks the gdb file name.
		String gdb = FT9xxUtil.getDebuggerPath().replace("/", "\\");
		assertTrue(gdb.endsWith("ft32-elf-gdb"), gdb);
		assertEquals(gdb, debug.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""));
		// Remote TCP on port 3333 in remote start mode: gdb connects to a running server instead
		// of starting the program.
		assertEquals("3333", debug.getAttribute("org.eclipse.cdt.dsf.gdb.PORT", ""));
		assertTrue(debug.getAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", false));
		assertEquals(FT9xxUtil.getDebuggerInitPath().replace("/", "\\"), debug.getAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", ""));
		assertEquals("remote", debug.getAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", ""));
		assertEquals(List.of("/"), debug.getAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS", List.of()));
		assertEquals(gdb, run.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""));
		assertTrue(run.getAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", false));
		// Run differs from Debug: its build-before-launch value is 2 and it has no GDB_INIT
		// attribute at all.
		assertEquals(2, run.getAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 0));
		assertFalse(run.hasAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT"));

		// The default passed is true, so reading false means start-up stored false in the instance
		// scope.
		assertFalse(InstanceScope.INSTANCE.getNode("org.eclipse.debug.ui").getBoolean("org.eclipse.debug.ui.UseContextualLaunch", true));
		assertEquals(2, CProjectDescriptionManager.getInstance().getProjectDescriptionWorkspacePreferences(false).getConfigurationRelations());
	}

	@Test
	public void mainTabSavesTheDownloadOptionsOfEachMode() throws Exception {
		// Saved first so applyMainTab works on a stored configuration; finally deletes it even
		// when an assertion fails.
		ILaunchConfiguration saved = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(LaunchTestSupport.DEBUG_TYPE).newInstance(null, "ft9xx-main-tab-test").doSave();
		try {
			// The getters' second argument selects the mode, true for debug. Here debug gets flash
			// off and keep-bootloader on.
			saved = LaunchTestSupport.applyMainTab(saved, ILaunchManager.DEBUG_MODE, false, true);
			assertFalse(FT9xxMainTab.getDownloadToFlash(saved, true));
			// The run mode was never applied, so its value still reads true.
			assertTrue(FT9xxMainTab.getDownloadToFlash(saved, false), "the run mode keeps its own choice");
			assertTrue(FT9xxMainTab.getKeepExistingBootloader(saved, true));

			// Each apply returns the configuration to read next, hence the reassignment.
			saved = LaunchTestSupport.applyMainTab(saved, ILaunchManager.RUN_MODE, false, false);
			assertFalse(FT9xxMainTab.getDownloadToFlash(saved, false));
			assertFalse(FT9xxMainTab.getKeepExistingBootloader(saved, false));
			assertFalse(FT9xxMainTab.getDownloadToFlash(saved, true), "the debug mode keeps its own choice");

			saved = LaunchTestSupport.applyMainTab(saved, ILaunchManager.RUN_MODE, true, true);
			assertTrue(FT9xxMainTab.getDownloadToFlash(saved, false));
			assertTrue(FT9xxMainTab.getKeepExistingBootloader(saved, false));
		} finally {
			saved.delete();
		}
	}

	@Test
	public void setDefaultsFillsProgramAndDebuggerFromTheProjectOrLeavesThem() throws Exception {
		// setDefaults needs an open project, so none may be open yet; RemoteSystemsTempFiles is
		// not counted.
		assertEquals(0, openProjects(), "no project is open before the test");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(LaunchTestSupport.DEBUG_TYPE).newInstance(null, "ft9xx-defaults-test");
		// With no project open, all three attributes must stay unset.
		new FT9xxLaunchConfiguration().setDefaults(wc);
		assertNull(wc.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", (String) null));
		assertNull(wc.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", (String) null));
		assertNull(wc.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", (String) null));

		project = LaunchTestSupport.createProject("ft9xx-defaults", "com.elnovik.ft9xx.ft930release.1", "FT93x_Release", "board");
		// The same working copy is filled again, now from the only open project and its
		// FT93x_Release build folder.
		new FT9xxLaunchConfiguration().setDefaults(wc);
		assertEquals("ft9xx-defaults", wc.getAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", ""));
		assertEquals("FT93x_Release/board.elf", wc.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", ""));
		// The debugger path, init file, port and remote TCP match those of the start-up Debug
		// configuration.
		assertEquals(FT9xxUtil.getDebuggerPath().replace("/", "\\"), wc.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""));
		assertEquals(FT9xxUtil.getDebuggerInitPath().replace("/", "\\"), wc.getAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", ""));
		assertEquals("3333", wc.getAttribute("org.eclipse.cdt.dsf.gdb.PORT", ""));
		assertTrue(wc.getAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", false));
	}

	private static int openProjects() {
		// Counts open projects other than RemoteSystemsTempFiles; closed projects are ignored.
		int n = 0;
		for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (p.isOpen() && !p.getName().equals("RemoteSystemsTempFiles")) {
				n++;
			}
		}
		return n;
	}
}

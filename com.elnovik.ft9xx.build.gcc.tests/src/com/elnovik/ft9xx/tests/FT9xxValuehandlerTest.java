/*
 * Builds a throwaway C project named "values" from an FT9xx managed project type, then checks
 * option values. It checks the board choices a configuration offers, and what the C/C++ Build
 * Settings page writes back when its board combo, Compress code and FT32B checkboxes change. It
 * also checks the linker values that new configurations start with. Each test must call
 * configuration first, because that sets the project field which cleanUp deletes after the test.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** FT9xxValuehandler on the board, FT32B and linker options of the FT9xx configurations, the board and FT32B
 * set on the C/C++ Build > Settings property page. */
public class FT9xxValuehandlerTest {
	/**
	 * Set by configuration, replaced on every call; cleanUp expects it to be non-null.
	 */
	private IProject project;

	@AfterEach
	void cleanUp() throws Exception {
		// Both flags true delete the files on disk as well and force deletion when resources are
		// out of sync, so the next test can create "values" again.
		project.delete(true, true, null);
	}

	/**
	 * Creates and opens a project with only the C nature and attaches managed build info of the
	 * given project type. It returns the configuration whose name matches exactly; an unknown name
	 * fails the test with that name as the message.
	 */
	private IConfiguration configuration(String projectTypeId, String name) throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("values");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID });
		project.create(description, null);
		project.open(null);
		IManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project, projectTypeId);
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			if (cfg.getName().equals(name)) {
				return cfg;
			}
		}
		throw new AssertionError(name);
	}

	private static IOption linker(IConfiguration cfg, String id) {
		// The tool chain's second tool is taken as the linker, so this depends on the tool order
		// of the FT9xx tool chains.
		ITool linker = cfg.getToolChain().getTools()[1];
		// The id is the shared prefix plus the suffix, e.g. "defsym" becomes
		// com.elnovik.ft9xx.build.gcc.linker.option.defsym.
		return linker.getOptionById("com.elnovik.ft9xx.build.gcc.linker.option." + id);
	}

	// The first widget of the type under the composite whose text (a combo's selected item) is the given one.
	private static <T extends Control> T widget(Composite parent, Class<T> type, String text) {
		// Depth-first: each child is tested before its own children are searched, so an outer
		// match wins over a nested one.
		for (Control c : parent.getChildren()) {
			// Any non-Combo match is cast to Button, so type must be Combo, Button or a subclass
			// of one; a Combo is compared by its selected text.
			if (type.isInstance(c) && text.equals(c instanceof Combo ? ((Combo) c).getText() : ((Button) c).getText())) {
				return type.cast(c);
			}
			T found = c instanceof Composite ? widget((Composite) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		// Null when nothing below parent matches; callers dereference it directly, so a missing
		// widget ends the test with a NullPointerException.
		return null;
	}

	@Test
	void boardFollowsChipAndFt32bOffTurnsCompressOff() throws Exception {
		// FT93x_Debug's board option offers only None and the FT930 board.
		IConfiguration cfg = configuration("com.elnovik.ft9xx.build.gcc.proj.freertos", "FT93x_Debug");
		IOption board = cfg.getToolChain().getOptionById("com.elnovik.ft9xx.build.gcc.option.target.board");
		assertEquals(Arrays.asList("None", "FT930 Mini"), Arrays.asList(board.getApplicableValues()));

		// FT90x_Debug, the default configuration, on the page
		IToolChain tc = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration().getToolChain();
		// Opens the project's property dialog on the Build Settings page, which shows the default
		// configuration that tc was taken from.
		PreferenceDialog dialog = PreferencesUtil.createPropertyDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), project,
				"org.eclipse.cdt.managedbuilder.ui.properties.Page_BuildSettings", null, null);
		// Non-blocking, so open returns at once and the test drives the widgets on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// The board combo is found by its current selection, None, so this holds only while no
			// board is set; its items are the FT90x list, not the FT93x one.
			Combo boards = widget(dialog.getShell(), Combo.class, "None");
			assertEquals(Arrays.asList("None", "MM900EVxx"), Arrays.asList(boards.getItems()));
			boards.setText("MM900EVxx");
			widget(dialog.getShell(), Button.class, "Compress code").setSelection(true);
			widget(dialog.getShell(), Button.class, "FT32B").setSelection(true);
			((PreferencePage) dialog.getSelectedPage()).performOk();
			// After applying, the board appears as a __BOARD__ define in the first tool's defsym
			// option, and compress stays on while FT32B is selected.
			assertEquals(Arrays.asList("__BOARD__=MM900EVxx"),
					tc.getTools()[0].getOptionById("com.elnovik.ft9xx.build.gcc.option.defsym").getValue());
			assertTrue(tc.getOptionById("com.elnovik.ft9xx.build.gcc.option.compress").getBooleanValue());

			// The widgets are searched again after each performOk, which reads the page as it now
			// stands.
			widget(dialog.getShell(), Button.class, "FT32B").setSelection(false);
			((PreferencePage) dialog.getSelectedPage()).performOk();
			assertFalse(widget(dialog.getShell(), Button.class, "Compress code").getSelection());
		} finally {
			// Closed in finally, so a failed assertion does not leave the dialog open over the
			// workbench.
			dialog.close();
		}
	}

	@Test
	void newConfigurationsGetLinkerSettingsByChipAndBuild() throws Exception {
		IConfiguration cfg = configuration("com.elnovik.ft9xx.build.gcc.proj.freertos", "FT93x_Release");
		// The two cases differ by chip (FT930 vs FT900 define, RAM and ROM sizes, chip library)
		// and by build (Release vs Debug library path, size vs no optimization, empty vs -Og
		// flags); the d2xx type adds ftd2xx_dev ahead of the chip library.
		assertEquals(Arrays.asList("__FT930__", "__RAMSIZE=32K", "__ROMSIZE=128K"), linker(cfg, "defsym").getValue());
		assertEquals(Arrays.asList("ft930", "c", "stub"), linker(cfg, "libs").getValue());
		assertEquals(Arrays.asList("\"${FT9XX_TOOLCHAIN}/hardware/lib/Release\""), linker(cfg, "libpath").getValue());
		assertEquals("gnu.c.optimization.level.size", linker(cfg, "optimization.level").getValue());
		assertEquals("", linker(cfg, "optimization.flags").getValue());
		// Deleted here because the next configuration call recreates a project with the same name;
		// cleanUp then deletes the second one.
		project.delete(true, true, null);

		cfg = configuration("com.elnovik.managedbuild.target.gnu.cross.ft90x.d2xx.exe", "FT90x_Debug");
		assertEquals(Arrays.asList("__FT900__", "__RAMSIZE=64K", "__ROMSIZE=256K"), linker(cfg, "defsym").getValue());
		assertEquals(Arrays.asList("ftd2xx_dev", "ft900", "c", "stub"), linker(cfg, "libs").getValue());
		assertEquals(Arrays.asList("\"${FT9XX_TOOLCHAIN}/hardware/lib/Debug\""), linker(cfg, "libpath").getValue());
		assertEquals("gnu.c.optimization.level.none", linker(cfg, "optimization.level").getValue());
		assertEquals("-Og", linker(cfg, "optimization.flags").getValue());
	}
}

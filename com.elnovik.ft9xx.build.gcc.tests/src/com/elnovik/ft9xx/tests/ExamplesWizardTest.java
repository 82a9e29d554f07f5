/*
 * Opens the project and library wizards from the workbench's new-wizard registry in a non-blocking
 * dialog. It ticks tree rows as a user's click does and finishes the dialog from the test. Results
 * are checked on disk and in the CDT project description: the files must be present, and the
 * include paths, macros and exclusion patterns must be equal in each of four configurations.
 * Library wizards get an empty selection in init, so addLibraries first selects the target project
 * in the Project Explorer. A timer answers the copy prompts that open while a wizard copies files.
 * deleteProjects removes every project whose name starts with an entry of PROJECTS.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.elnovik.ft9xx.examples.FT9xxLibWizardPageError;
import com.elnovik.ft9xx.freertos.FT9xxFreertos;

/** The FT9xx example/template, library and hardware library wizards, opened from File > New. */
public class ExamplesWizardTest {

	private static final String THIRD_PARTY = "com.elnovik.ft9xx.examples.FT9xx3rdPartyLibWizard";

	/**
	 * Matched as prefixes, so numbered copies such as "UART Example (1)" are deleted too.
	 */
	private static final String[] PROJECTS = { "UART Example", "FreeRTOS Example", "Blank Project",
			"FT9xx Hardware Library" };

	/** A wizard dialog that can be finished from the test. */
	private static class Dialog extends WizardDialog {
		Dialog(IWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			// Without blocking, open() returns at once and the test can tick rows and call finish
			// itself.
			setBlockOnOpen(false);
		}

		void finish() {
			// finishPressed is protected in WizardDialog; this exposes the same step the Finish
			// button runs.
			finishPressed();
		}
	}

	@AfterEach
	public void deleteProjects() throws Exception {
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			for (String name : PROJECTS) {
				if (project.getName().startsWith(name)) {
					project.delete(true, true, null);
				}
			}
		}
	}

	@Test
	public void exampleWizardCreatesSelectedProjectsWithLibrariesAndDrivers() throws Exception {
		Dialog dialog = open("com.elnovik.ft9xx.examples.FT9xxExampleWizard", StructuredSelection.EMPTY);
		check(dialog, "UART Example", "FreeRTOS Example");
		dialog.finish();

		IProject uart = project("UART Example");
		assertFiles(uart, "Sources/main.c", ".cproject", "lib/tinyprintf/tinyprintf.c", "drivers/eve/include/eve.h");
		// Lists are compared in order and in full, so an extra or reordered entry fails.
		assertSettings(uart, List.of("/${ProjName}/lib/tinyprintf", "/${ProjName}/drivers/eve/include"),
				List.of("TINYPRINTF_DEFINE_TFP_PRINTF=1", "EVE_DISPLAY=FT800"), List.of());

		IProject rtos = project("FreeRTOS Example");
		assertFiles(rtos, "Sources/main.c", "lib/FreeRTOS/Source/tasks.c", "Includes/FreeRTOSConfig.h",
				"lib/tinyprintf/tinyprintf.h", "drivers/sdcard/sdcard.c");
		assertSettings(rtos,
				List.of("/${ProjName}/lib/FreeRTOS/Source/include", "/${ProjName}/lib/FreeRTOS/Source/portable/GCC/FT32",
						"/${ProjName}/lib/tinyprintf", "/${ProjName}/drivers/sdcard"),
				List.of("FT32_FREERTOS=", "FT32_PORT_HEAP=4", "TINYPRINTF_DEFINE_TFP_PRINTF=1", "SDCARD_SPI_SPEED=\"25 MHz\""),
				List.of("lib/FreeRTOS/Source/portable/MemMang/heap_1.c", "drivers/sdcard/sdcard_test.c"));
		assertTrue(FT9xxFreertos.IsFreeRTOSApplication(rtos), "debugged as a FreeRTOS application");

		// the names are taken now: the copy gets " (1)"
		dialog = open("com.elnovik.ft9xx.examples.FT9xxExampleWizard", StructuredSelection.EMPTY);
		check(dialog, "UART Example", "FreeRTOS Example");
		// Unticking one row leaves UART Example checked, so the page stays complete and only the
		// UART copy is made.
		tick(dialog, false, "FreeRTOS Example");
		assertTrue(dialog.getCurrentPage().isPageComplete(), "UART Example is still checked");
		dialog.finish();
		IProject copy = project("UART Example (1)");
		assertFiles(copy, "Sources/main.c", "lib/tinyprintf/tinyprintf.c", "drivers/eve/src/eve.c");
		assertSettings(copy, List.of("/${ProjName}/lib/tinyprintf", "/${ProjName}/drivers/eve/include"),
				List.of("TINYPRINTF_DEFINE_TFP_PRINTF=1", "EVE_DISPLAY=FT800"), List.of());
	}

	@Test
	public void thirdPartyWizardAddsLibraryToProjectSelectedInProjectExplorer() throws Exception {
		Dialog dialog = open("com.elnovik.ft9xx.examples.FT9xxTemplateWizard", StructuredSelection.EMPTY);
		check(dialog, "Blank Project");
		dialog.finish();
		IProject project = project("Blank Project");
		assertFiles(project, "Sources/main.c", ".cproject");

		addLibraries(THIRD_PARTY, project, "tinyprintf");
		assertTrue(project.isOpen());
		assertFiles(project, "Sources/main.c", "lib/tinyprintf/tinyprintf.c", "lib/tinyprintf/tinyprintf.h");
		// Only the library asked for is copied; the FreeRTOS folder does not appear.
		assertFalse(new File(project.getLocation().toFile(), "lib/FreeRTOS").exists());

		// both tinyprintf files edited; tinyprintf added again with FreeRTOS: Escape at a file prompt ends the request
		File c = new File(project.getLocation().toFile(), "lib/tinyprintf/tinyprintf.c");
		File h = new File(project.getLocation().toFile(), "lib/tinyprintf/tinyprintf.h");
		Files.writeString(c.toPath(), "edited");
		Files.writeString(h.toPath(), "edited");
		// The key "File tinyprintf" is a prefix, so it also matches the prompt for "tinyprintf.c".
		List<String> prompts = answer(Map.of("Folder tinyprintf", "Choose", "File tinyprintf", "Escape"));
		addLibraries(THIRD_PARTY, project, "tinyprintf", "FreeRTOS");
		// Two prompts are seen, the folder prompt and then the first file prompt. Escape there
		// ends the whole request, so FreeRTOS is not copied and both edited files stay as they
		// were.
		assertEquals(2, prompts.size(), prompts.toString());
		assertFalse(new File(project.getLocation().toFile(), "lib/FreeRTOS").exists());
		assertEquals("edited", Files.readString(c.toPath()));
		assertEquals("edited", Files.readString(h.toPath()));

		// Choose decides file by file
		prompts = answer(Map.of("Folder tinyprintf", "Choose", "File tinyprintf.c", "Overwrite",
				"File tinyprintf.h", "Skip"));
		addLibraries(THIRD_PARTY, project, "tinyprintf", "FreeRTOS");

		// Three prompts are seen: the folder, tinyprintf.c and tinyprintf.h. FreeRTOS is new to
		// the project, so it is copied without a prompt, together with its config header.
		assertEquals(3, prompts.size(), prompts.toString());
		assertFiles(project, "Sources/main.c", "lib/FreeRTOS/Source/include/task.h",
				"lib/FreeRTOS/Source/portable/MemMang/heap_4.c", "Includes/FreeRTOSConfig.h");
		File sdk = new File(FileLocator.toFileURL(Platform.getBundle("com.elnovik.ft9xx.build.gcc")
				.getEntry("templates/ft9xx-sdk-3rdparty/tinyprintf/tinyprintf.c")).getPath());
		// The overwritten file must equal the template in the bundle, while the skipped header
		// keeps "edited".
		assertEquals(Files.readString(sdk.toPath()), Files.readString(c.toPath()));
		assertEquals("edited", Files.readString(h.toPath()));
		assertSettings(project,
				List.of("/${ProjName}/lib/tinyprintf", "/${ProjName}/lib/FreeRTOS/Source/include",
						"/${ProjName}/lib/FreeRTOS/Source/portable/GCC/FT32"),
				List.of("TINYPRINTF_DEFINE_TFP_PRINTF=1", "FT32_FREERTOS=", "FT32_PORT_HEAP=4"),
				List.of("lib/FreeRTOS/Source/portable/MemMang/heap_1.c"));
	}

	@Test
	public void skipAllAtAFolderPromptStillCopiesAFolderThatTheProjectLacks() throws Exception {
		Dialog dialog = open("com.elnovik.ft9xx.examples.FT9xxExampleWizard", StructuredSelection.EMPTY);
		check(dialog, "UART Example");
		dialog.finish();
		IProject uart = project("UART Example");
		// the folders of the driver in the order the wizard copies them: the first one asks, the second one is gone
		File[] folders = new File(FileLocator.toFileURL(Platform.getBundle("com.elnovik.ft9xx.build.gcc")
				.getEntry("templates/ft9xx-sdk/drivers/eve")).getPath()).listFiles();
		// Deletes the second folder's files one level deep, then the folder itself, so the project
		// lacks it.
		File lacking = new File(uart.getLocation().toFile(), "drivers/eve/" + folders[1].getName());
		for (File file : lacking.listFiles()) {
			file.delete();
		}
		lacking.delete();

		// Skip All is given at the first subfolder's prompt, yet the missing second folder must
		// still be copied in full.
		List<String> prompts = answer(Map.of("Folder eve", "Choose", "Folder " + folders[0].getName(), "Skip All"));
		addLibraries("com.elnovik.ft9xx.examples.FT9xxDriversLibWizard", uart, "EVE Display");
		assertEquals(2, prompts.size(), prompts.toString());
		// Compares file names in the order File.list returns them for each folder.
		assertEquals(Arrays.asList(folders[1].list()), Arrays.asList(lacking.list()));
	}

	/** The library wizard, with the project selected in the Project Explorer, adds the libraries named. */
	private static void addLibraries(String wizardId, IProject project, String... names) throws Exception {
		// Selected before the dialog opens, because the wizard reads the target project when it
		// starts.
		selectInProjectExplorer(new StructuredSelection(project));
		Dialog dialog = open(wizardId, StructuredSelection.EMPTY);
		check(dialog, names);
		dialog.finish();
	}

	/** Answers the copy prompts as they open, as the user's click does: the button given for the start of the
	 * message, or closes the prompt for "Escape"; answers the messages seen. */
	private static List<String> answer(Map<String, String> buttons) {
		// Returned at once and filled later by the timer; callers read it only after the wizard
		// has finished.
		List<String> messages = new ArrayList<>();
		Display display = Display.getCurrent();
		Runnable poll = new Runnable() {
			@Override
			public void run() {
				// Stops once as many prompts have been answered as there are entries. With two
				// entries it stops after the second prompt, which leaves any later prompt for
				// another poll.
				if (messages.size() == buttons.size()) {
					return; // all answered: a later prompt is another poll's
				}
				// Re-armed before the scan, so polling goes on after answering one prompt, because
				// the return below ends only this tick.
				display.timerExec(100, this);
				for (Shell shell : display.getShells()) {
					for (Label label : find(shell, Label.class, null)) {
						for (Map.Entry<String, String> answer : buttons.entrySet()) {
							// A prompt is matched when its label starts with a key. Each tick
							// answers at most one prompt and records its full text.
							if (label.getText().startsWith(answer.getKey())) {
								messages.add(label.getText());
								if ("Escape".equals(answer.getValue())) {
									shell.close();
								} else {
									// Takes the first button whose text equals the answer and
									// fires Selection on it, as a click does.
									find(shell, Button.class, answer.getValue()).get(0).notifyListeners(SWT.Selection, new Event());
								}
								return;
							}
						}
					}
				}
			}
		};
		display.timerExec(100, poll);
		return messages;
	}

	@Test
	public void libraryWizardWithoutSelectedProjectShowsOnlyTheErrorPage() throws Exception {
		selectInProjectExplorer(StructuredSelection.EMPTY);
		Dialog dialog = open("com.elnovik.ft9xx.examples.FT9xx3rdPartyLibWizard", StructuredSelection.EMPTY);
		try {
			// With nothing selected, the wizard has a single page, it is the error page, and the
			// wizard cannot finish.
			assertEquals(1, dialog.getCurrentPage().getWizard().getPageCount());
			assertTrue(dialog.getCurrentPage() instanceof FT9xxLibWizardPageError);
			assertFalse(dialog.getCurrentPage().getWizard().canFinish());
		} finally {
			// The dialog is non-blocking and never finished here, so it must be closed explicitly.
			dialog.close();
		}
	}

	@Test
	public void hardwareWizardCreatesHardwareLibraryProjectThenNumberedCopy() throws Exception {
		for (String name : new String[] { "FT9xx Hardware Library", "FT9xx Hardware Library (1)" }) {
			Dialog dialog = open("com.elnovik.ft9xx.examples.FT9xxHardwareWizard", StructuredSelection.EMPTY);
			dialog.finish();
			// The second pass finds the name taken and expects the numbered copy.
			assertFiles(project(name), "src/ft900_gpio.c", "include/ft900.h", "Makefile", "LICENSE", ".cproject");
		}
	}

	private static Dialog open(String wizardId, IStructuredSelection selection) throws Exception {
		// The wizard is looked up by id in the registry, created, and given the workbench and
		// selection before the dialog opens.
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(wizardId).createWizard();
		wizard.init(PlatformUI.getWorkbench(), selection);
		Dialog dialog = new Dialog(wizard);
		dialog.open();
		return dialog;
	}

	/** Ticks the named rows of the wizard page's tree as the user's click does. */
	private static void check(Dialog dialog, String... names) {
		tick(dialog, true, names);
	}

	private static void tick(Dialog dialog, boolean checked, String... names) {
		// The first Tree in the dialog is the one searched.
		Tree tree = find(dialog.getShell(), Tree.class, null).get(0);
		List<String> wanted = new ArrayList<>(Arrays.asList(names));
		List<TreeItem> items = new ArrayList<>(Arrays.asList(tree.getItems()));
		for (int i = 0; i < items.size(); i++) {
			TreeItem item = items.get(i);
			// Appending children to the list being walked makes this a breadth-first pass over
			// every nested row.
			items.addAll(Arrays.asList(item.getItems()));
			// remove drops only one occurrence, so each name given ticks one row. Names left over
			// fail the assertion below.
			if (wanted.remove(item.getText(0))) {
				item.setChecked(checked);
				Event event = new Event();
				// detail SWT.CHECK with the item set is the event a checkbox click sends, so the
				// page's listeners react to the change.
				event.detail = SWT.CHECK;
				event.item = item;
				tree.notifyListeners(SWT.Selection, event);
			}
		}
		assertEquals(List.of(), wanted, "rows not listed");
	}

	/** The controls of that type under the control, with that text if one is given (buttons). */
	private static <T extends Control> List<T> find(Control control, Class<T> type, String text) {
		List<T> found = new ArrayList<>();
		// A text filter casts to Button, so text must be null unless type is Button or a subclass.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			found.add(type.cast(control));
		}
		// Walks every Composite's children depth-first, with the parent coming before its children
		// in the result.
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(find(child, type, text));
			}
		}
		return found;
	}

	/** Selects in the real Project Explorer view, waiting until the view shows the selection. */
	private static void selectInProjectExplorer(IStructuredSelection selection) throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ISetSelectionTarget explorer = (ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER);
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 10000;
		// Repeats selectReveal and drains pending events until the page reports the wanted
		// selection or 10000 ms have passed. The lists are then compared so that a mismatch shows
		// both.
		do {
			explorer.selectReveal(selection);
			while (display.readAndDispatch()) {
			}
		} while (!selection.equals(page.getSelection(IPageLayout.ID_PROJECT_EXPLORER))
				&& System.currentTimeMillis() < end);
		assertEquals(selection.toList(),
				((IStructuredSelection) page.getSelection(IPageLayout.ID_PROJECT_EXPLORER)).toList());
	}

	private static IProject project(String name) {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Fails unless the wizard created the project and left it open.
		assertTrue(project.isOpen(), name + " created and open");
		return project;
	}

	private static void assertFiles(IProject project, String... paths) {
		for (String path : paths) {
			assertTrue(new File(project.getLocation().toFile(), path).isFile(), project.getName() + "/" + path);
		}
	}

	/** Every configuration (one per build configuration) has exactly these include paths, macros and excludes. */
	private static void assertSettings(IProject project, List<String> includes, List<String> macros,
			List<String> excludes) {
		ICConfigurationDescription[] configurations = CoreModel.getDefault().getProjectDescription(project)
				.getConfigurations();
		// Each project is expected to have exactly four configurations.
		assertEquals(4, configurations.length, project.getName() + " configurations");
		for (ICConfigurationDescription configuration : configurations) {
			String where = project.getName() + " " + configuration.getName();
			// Only the root folder's first language setting is checked.
			ICLanguageSetting gcc = configuration.getRootFolderDescription().getLanguageSettings()[0];
			// Entry kind 1 is read as include paths and kind 4 as macros, as the assertion
			// messages say.
			assertEquals(includes, values(gcc.getSettingEntries(1), false), where + " include paths");
			assertEquals(macros, values(gcc.getSettingEntries(4), true), where + " macros");
			List<String> excluded = new ArrayList<>();
			// Exclusion patterns from every source entry are gathered in order into one list.
			for (ICSourceEntry entry : configuration.getSourceEntries()) {
				for (IPath path : entry.getExclusionPatterns()) {
					excluded.add(path.toString());
				}
			}
			assertEquals(excludes, excluded, where + " excludes");
		}
	}

	private static List<String> values(ICLanguageSettingEntry[] entries, boolean named) {
		List<String> values = new ArrayList<>();
		for (ICLanguageSettingEntry entry : entries) {
			// Macros become name=value, so a macro with an empty value reads "FT32_FREERTOS=".
			// Include paths keep their value only.
			values.add(named ? entry.getName() + "=" + entry.getValue() : entry.getValue());
		}
		return values;
	}
}

/*
 * Drives the FreeRTOS and IoT configuration views in a live workbench, doing what a user does.
 * Each test builds a throwaway project that holds a header and selects it in the Project Explorer.
 * It then opens a view and compares the macro rows in the view's table with the rows it expects.
 * Edits go through the table's cell modifier. Generation runs the view's toolbar action while a
 * timer answers the confirmation prompt, and the test then reads back the backup file and the
 * rewritten header. Each project created is recorded in a shared list, so cleanUp can close
 * editors, hide both views and delete those projects after every test.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The FreeRTOS Configuration and IoT Configuration views, driven as a user does. */
public class ConfigurationViewsTest {
	private static final String FREERTOS_VIEW = "com.elnovik.ft9xx.freertos.FT9xxFreertosConfiguration";
	private static final String IOT_VIEW = "com.elnovik.ft9xx.iot.FT9xxIoTConfiguration";
	private static final String EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";

	/**
	 * Tabs separate names from values. The expected rows show how the view reads this text: the
	 * include guard is left out, the trailing comment after 5 is dropped, and configASSERT( x ) is
	 * listed as configASSERT(x). The final empty string makes the text end with a newline.
	 */
	private static final String FREERTOS_CONFIG = String.join("\n",
			"/* FreeRTOS kernel configuration */",
			"#ifndef FREERTOS_CONFIG_H",
			"#define FREERTOS_CONFIG_H",
			"",
			"#define configUSE_PREEMPTION\t\t1",
			"#define configTICK_RATE_HZ\t\t( ( TickType_t ) 1000 )",
			"#define configMAX_PRIORITIES\t\t5 /* priorities */",
			"#define configASSERT( x )\tif( ( x ) == 0 ) { for( ;; ); }",
			"",
			"#endif /* FREERTOS_CONFIG_H */",
			"");

	/**
	 * DEVICE_ID is a function-like macro whose value holds a quoted string and a stringizing
	 * operator, and the view lists it with that value unchanged.
	 */
	private static final String IOT_CONFIG = String.join("\n",
			"#ifndef _IOT_CONFIG_H_",
			"#define _IOT_CONFIG_H_",
			"",
			"#define USE_MQTT_BROKER\t\tMQTT_BROKER_AWS",
			"#define MQTT_BROKER_PORT\t8883",
			"#define DEVICE_ID(n)\t\t\"ft900device\" #n",
			"",
			"#endif",
			"");

	/**
	 * Filled by project() before a project is created, so cleanUp deletes it even if a later step
	 * of the test fails.
	 */
	private final List<IProject> projects = new ArrayList<>();
	private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();

	@AfterEach
	public void cleanUp() throws CoreException {
		// Passing false closes editors without a save prompt; generation leaves the written header
		// open in an editor.
		page.closeAllEditors(false);
		for (String id : new String[] { FREERTOS_VIEW, IOT_VIEW })
			if (page.findView(id) != null)
				page.hideView(page.findView(id));
		// Deletes the contents on disk too, so the next test can create a project with the same
		// name.
		for (IProject project : projects)
			project.delete(true, true, null);
	}

	@Test
	public void freertosViewListsEditsAndGeneratesConfigFile() throws Exception {
		IProject project = project("RTOS App", "Includes/FreeRTOSConfig.h", FREERTOS_CONFIG);
		select(project);
		IViewPart view = page.showView(FREERTOS_VIEW);
		TableViewer viewer = viewer(view);

		// Row order follows the header, and each row is rendered by rows() as the macro column,
		// "=", then the value column.
		assertEquals(Arrays.asList("configUSE_PREEMPTION=1", "configTICK_RATE_HZ=( ( TickType_t ) 1000 )",
				"configMAX_PRIORITIES=5", "configASSERT(x)=if( ( x ) == 0 ) { for( ;; ); }"), rows(viewer));

		// Row 2 is configMAX_PRIORITIES, so its value changes from 5 to 7.
		edit(viewer, 2, "7");
		generate(view, "Generate FreeRTOSConfig.h configuration file");

		IFolder includes = project.getFolder("Includes");
		// The backup shows up on disk some time after OK is pressed, so this polls until exactly
		// one file starts with the backup prefix.
		waitFor(() -> backups(includes, "FreeRTOSConfig.hbackup_").size() == 1);
		IFile backup = backups(includes, "FreeRTOSConfig.hbackup_").get(0);
		assertEquals(FREERTOS_CONFIG, new String(backup.getContents().readAllBytes(), StandardCharsets.UTF_8));
		IFile config = includes.getFile("FreeRTOSConfig.h");
		assertEquals(FREERTOS_CONFIG.replace("\t\t5 /*", "\t\t7 /*").replace("\n", "\r\n"),
				new String(config.getContents().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(config, ((FileEditorInput) page.getActiveEditor().getEditorInput()).getFile());
		// After generation the edited row has lost the yellow background that edit() checked for.
		assertEquals(SWT.COLOR_WHITE, background(viewer, 2));
	}

	@Test
	public void iotViewListsEditsAndGeneratesConfigFile() throws Exception {
		// This header sits at the project root, so backups are looked for in the project itself
		// rather than in a folder.
		IProject project = project("IoT App", "iot_config.h", IOT_CONFIG);
		select(project);
		IViewPart view = page.showView(IOT_VIEW);
		TableViewer viewer = viewer(view);

		assertEquals(Arrays.asList("USE_MQTT_BROKER=MQTT_BROKER_AWS", "MQTT_BROKER_PORT=8883",
				"DEVICE_ID(n)=\"ft900device\" #n"), rows(viewer));

		// Row 1 is MQTT_BROKER_PORT, so 8883 becomes 1883.
		edit(viewer, 1, "1883");
		generate(view, "Generate iot_config.h configuration file");

		waitFor(() -> backups(project, "iot_config.hbackup_").size() == 1);
		assertEquals(IOT_CONFIG, new String(backups(project, "iot_config.hbackup_").get(0).getContents()
				.readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(IOT_CONFIG.replace("8883", "1883").replace("\n", "\r\n"), new String(
				project.getFile("iot_config.h").getContents().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(project.getFile("iot_config.h"), ((FileEditorInput) page.getActiveEditor().getEditorInput()).getFile());
		assertEquals(SWT.COLOR_WHITE, background(viewer, 1));
	}

	@Test
	public void failedGenerationKeepsTheConfigFiles() throws Exception {
		// headers whose only macro is the include guard: the tables are empty and no new file can be made from them
		String freertos = "#ifndef FREERTOS_CONFIG_H\n#define FREERTOS_CONFIG_H\n#include \"board.h\"\n#endif\n";
		String iot = "#ifndef _IOT_CONFIG_H_\n#define _IOT_CONFIG_H_\n#include \"board.h\"\n#endif\n";
		IProject rtos = project("RTOS App", "Includes/FreeRTOSConfig.h", freertos);
		IProject iotApp = project("IoT App", "iot_config.h", iot);
		select(rtos);
		generate(page.showView(FREERTOS_VIEW), "Generate FreeRTOSConfig.h configuration file");
		select(iotApp);
		generate(page.showView(IOT_VIEW), "Generate iot_config.h configuration file");
		// The condition never holds, so this only spends the full 1000 limit and ignores the
		// result.
		LaunchTestSupport.waitUntil(() -> false, 1000); // the OK buttons' work runs

		// With no backup made, each header must still match its original text byte for byte.
		assertEquals(List.of(), backups(rtos.getFolder("Includes"), "FreeRTOSConfig.hbackup_"));
		assertEquals(freertos, new String(rtos.getFile("Includes/FreeRTOSConfig.h").getContents().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(List.of(), backups(iotApp, "iot_config.hbackup_"));
		assertEquals(iot, new String(iotApp.getFile("iot_config.h").getContents().readAllBytes(), StandardCharsets.UTF_8));
	}

	@Test
	public void projectWithoutConfigFileLeavesTablesEmpty() throws Exception {
		IProject rtos = project("RTOS App", "Includes/FreeRTOSConfig.h", FREERTOS_CONFIG);
		IProject iotApp = project("IoT App", "iot_config.h", IOT_CONFIG);
		// This header has neither file name the views look for.
		IProject plain = project("Plain App", "Includes/config.h", "#define VALUE 1\n");
		select(rtos);
		TableViewer freertos = viewer(page.showView(FREERTOS_VIEW));
		assertEquals(4, freertos.getTable().getItemCount());
		select(iotApp);
		TableViewer iot = viewer(page.showView(IOT_VIEW));
		assertEquals(3, iot.getTable().getItemCount());

		// the user selects a project without the files and comes back to the views
		select(plain);
		// Activating a view again makes it re-read from the current Explorer selection, so both
		// tables drop to zero rows.
		page.activate(page.findView(FREERTOS_VIEW));
		assertEquals(0, freertos.getTable().getItemCount());
		page.activate(page.findView(IOT_VIEW));
		assertEquals(0, iot.getTable().getItemCount());
	}

	@Test
	public void debugSessionEmptiesTableAndDisablesActionsUntilItEnds() throws Exception {
		IProject project = project("RTOS App", "Includes/FreeRTOSConfig.h", FREERTOS_CONFIG);
		select(project);
		IViewPart view = page.showView(FREERTOS_VIEW);
		TableViewer viewer = viewer(view);
		// Looked up before the session starts, so the same action object can be watched while it
		// is disabled and enabled again.
		IAction refresh = action(view, "Read FreeRTOSConfig.h configuration file");
		assertEquals(4, viewer.getTable().getItemCount());

		// the view hears of the session in the session's thread: the actions go off and the table empties, also when activated
		DsfSession session = DsfSession.startSession(new DefaultDsfExecutor("ft9xx.test"), "ft9xx.test");
		// The change arrives on the session's thread, so the state is polled rather than asserted
		// at once.
		waitFor(() -> !refresh.isEnabled());
		assertFalse(action(view, "Generate FreeRTOSConfig.h configuration file").isEnabled());
		waitFor(() -> viewer.getTable().getItemCount() == 0);
		// Moving focus away and back shows that activation does not refill the table while the
		// session lasts.
		page.activate(page.findView(EXPLORER));
		page.activate(view);
		assertEquals(0, viewer.getTable().getItemCount());

		DsfSession.endSession(session);
		waitFor(() -> refresh.isEnabled());
		// Running refresh after the session ends brings back the four rows.
		refresh.run();
		assertEquals(4, viewer.getTable().getItemCount());
	}

	@Test
	public void debugSessionEmptiesIotTable() throws Exception {
		IProject project = project("IoT App", "iot_config.h", IOT_CONFIG);
		select(project);
		TableViewer viewer = viewer(page.showView(IOT_VIEW));
		assertEquals(3, viewer.getTable().getItemCount());

		// the view hears of the session in the session's thread and empties its table
		DsfSession session = DsfSession.startSession(new DefaultDsfExecutor("ft9xx.test"), "ft9xx.test");
		// The session is ended in finally, so a timeout does not leave it active for later tests.
		try {
			waitFor(() -> viewer.getTable().getItemCount() == 0);
		} finally {
			DsfSession.endSession(session);
		}
	}

	/**
	 * Creates and opens the project, writes the header as UTF-8 and adds a main.c. The header's
	 * parent folder is created only when it is an IFolder: "Includes/FreeRTOSConfig.h" creates
	 * Includes, while for "iot_config.h" the parent is the project itself.
	 */
	private IProject project(String name, String path, String header) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		projects.add(project);
		project.create(null);
		project.open(null);
		IFile file = project.getFile(path);
		if (file.getParent() instanceof IFolder)
			((IFolder) file.getParent()).create(true, true, null);
		file.create(new ByteArrayInputStream(header.getBytes(StandardCharsets.UTF_8)), true, null);
		project.getFile("main.c").create(new ByteArrayInputStream("int main(void) { return 0; }\n".getBytes()),
				true, null);
		return project;
	}

	private void select(IProject project) throws Exception {
		IViewPart explorer = page.showView(EXPLORER);
		((ISetSelectionTarget) explorer).selectReveal(new StructuredSelection(project));
		assertEquals(project, ((IStructuredSelection) page.getSelection(EXPLORER)).getFirstElement());
	}

	/**
	 * Reads the view's private field "viewer" by reflection. getDeclaredField looks only at the
	 * view's own class, not its superclasses.
	 */
	private static TableViewer viewer(IViewPart view) throws Exception {
		Field field = view.getClass().getDeclaredField("viewer");
		field.setAccessible(true);
		return (TableViewer) field.get(view);
	}

	/**
	 * Joins column 0 and column 1 of each item, for example "configUSE_PREEMPTION=1".
	 */
	private static List<String> rows(TableViewer viewer) {
		List<String> rows = new ArrayList<>();
		Table table = viewer.getTable();
		for (int i = 0; i < table.getItemCount(); i++)
			rows.add(table.getItem(i).getText(0) + "=" + table.getItem(i).getText(1));
		return rows;
	}

	/** Edits the value cell of a row as the table's cell editor does. */
	private static void edit(TableViewer viewer, int row, String value) {
		// The macro column must reject edits and the value column must accept them. modify
		// receives the TableItem, as an SWT cell editor passes it, and the cell then shows the new
		// text on a yellow background.
		ICellModifier modifier = viewer.getCellModifier();
		Object element = viewer.getElementAt(row);
		assertFalse(modifier.canModify(element, "property.macro"));
		assertTrue(modifier.canModify(element, "property.value"));
		modifier.modify(viewer.getTable().getItem(row), "property.value", value);
		assertEquals(value, viewer.getTable().getItem(row).getText(1));
		assertEquals(SWT.COLOR_YELLOW, background(viewer, row));
	}

	/**
	 * Returns SWT.COLOR_YELLOW when column 1 has the system yellow background and SWT.COLOR_WHITE
	 * for any other colour, so "white" here means only "not yellow".
	 */
	private static int background(TableViewer viewer, int row) {
		Display display = viewer.getTable().getDisplay();
		return viewer.getTable().getItem(row).getBackground(1).equals(display.getSystemColor(SWT.COLOR_YELLOW))
				? SWT.COLOR_YELLOW : SWT.COLOR_WHITE;
	}

	/**
	 * Finds a toolbar action by its exact tooltip. Each toolbar item is cast to
	 * ActionContributionItem, and the method throws AssertionError when no tooltip matches.
	 */
	private static IAction action(IViewPart view, String toolTip) {
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
			IAction action = ((ActionContributionItem) item).getAction();
			if (toolTip.equals(action.getToolTipText()))
				return action;
		}
		throw new AssertionError("no action " + toolTip);
	}

	/** Presses the view's generate button and answers OK in its "Confirm Update" prompt. */
	private static void generate(IViewPart view, String toolTip) {
		// The timer is set before the action runs, so it can fire while the prompt's own event
		// loop is running. It polls every 100 ms, at most 100 times, then stops; waitFor then
		// fails with a timeout.
		Display display = Display.getCurrent();
		boolean[] confirmed = { false };
		display.timerExec(100, new Runnable() {
			private int tries = 100;

			public void run() {
				for (Shell shell : display.getShells())
					if ("Confirm Update".equals(shell.getText()))
						for (Control control : shell.getChildren())
							if (control instanceof Button && "OK".equals(((Button) control).getText())) {
								confirmed[0] = true;
								// Sending Selection to the OK button stands in for the user's
								// click.
								control.notifyListeners(SWT.Selection, new Event());
								return;
							}
				if (--tries > 0)
					display.timerExec(100, this);
			}
		});
		action(view, toolTip).run();
		waitFor(() -> confirmed[0]);
	}

	/**
	 * Lists the files of one container whose names start with prefix. refreshLocal(DEPTH_ONE)
	 * first makes files that were written on disk visible as members. CoreException becomes
	 * AssertionError so the method can be called inside BooleanSupplier lambdas.
	 */
	private static List<IFile> backups(IContainer folder, String prefix) {
		List<IFile> files = new ArrayList<>();
		try {
			folder.refreshLocal(IResource.DEPTH_ONE, null);
			for (IResource member : folder.members())
				if (member.getName().startsWith(prefix))
					files.add((IFile) member);
		} catch (CoreException e) {
			throw new AssertionError(e);
		}
		return files;
	}

	private static void waitFor(BooleanSupplier condition) {
		// Fails with "timed out" when LaunchTestSupport.waitUntil returns false for the 10000
		// limit.
		assertTrue(LaunchTestSupport.waitUntil(condition, 10000), "timed out");
	}
}

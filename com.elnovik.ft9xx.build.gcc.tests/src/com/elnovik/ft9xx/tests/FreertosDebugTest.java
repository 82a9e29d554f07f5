/*
 * Builds a FreeRTOS project into board.elf and launches it through the FT9xx gdb launch, with the
 * Debug, FreeRTOS Tasks and FreeRTOS Configuration views open. It then checks what those views and
 * the DSF services report. All state sits in static fields that debugFreertosProject fills once.
 * The tests run in the order set by @Order, and the third ends the launch, so it must stay last.
 * Service calls run on the session executor through query and block for up to 20 seconds. UI
 * checks poll with waitUntil, which lets the views update while the test thread waits.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.MIStack;
import org.eclipse.cdt.dsf.mi.service.command.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.MIStoppedEvent;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbLaunch;
import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbProcesses;
import com.elnovik.ft9xx.freertos.debugview.FT9xxMIRunControlEventProcessor;
import com.elnovik.ft9xx.gdb.FT9xxCommandFactory;
import com.elnovik.ft9xx.gdb.FT9xxGdbControl;
import com.elnovik.ft9xx.ui.handlers.FT9xxDebug;

/** A FreeRTOS project debugged on the board stand-in (stubs/board/freertos_board.c read by gdb). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FreertosDebugTest {
	private static IProject project;
	private static ILaunch launch;
	private static DsfSession session;
	/**
	 * The execution contexts the container reports, one per FreeRTOS task; task looks one up by
	 * its gdb thread id.
	 */
	private static IMIExecutionDMContext[] tasks;
	/**
	 * The Debug view's tree control, read directly by debugViewLabels and the tests.
	 */
	private static Tree debugTree;

	@BeforeAll
	static void debugFreertosProject() throws Exception {
		project = LaunchTestSupport.createProject("ft9xx-freertos", "com.elnovik.ft9xx.ft900debug.1", "FT90x_Debug", "board");
		// Written into the project's Includes folder before the build.
		LaunchTestSupport.createFile(project, "Includes/FreeRTOSConfig.h",
				"#define configMAX_PRIORITIES 5\n".getBytes(StandardCharsets.UTF_8));
		// the FreeRTOS library's define, as the project wizards set it: heap_4
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project, true);
		// Sets the entry list of kind 4 in each language setting of the root folder to this one
		// macro.
		for (ICLanguageSetting setting : description.getActiveConfiguration().getRootFolderDescription().getLanguageSettings())
			setting.setSettingEntries(4, List.of(CDataUtil.createCMacroEntry("FT32_PORT_HEAP", "4", 0)));
		// The edited description only takes effect once stored here, and that must happen before
		// the build.
		CoreModel.getDefault().setProjectDescription(project, description);
		// Built before launching so that FT90x_Debug/board.elf, the launch's program, exists.
		LaunchTestSupport.buildBoard(project, "FT90x_Debug", "board");

		// the user has the Debug view, the FreeRTOS Tasks view and the FreeRTOS Configuration view open, and launches
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// showView returns the Debug view part; its viewer's control is the tree kept for the
		// label checks.
		debugTree = (Tree) ((IDebugView) page.showView(IDebugUIConstants.ID_DEBUG_VIEW)).getViewer().getControl();
		page.showView("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTasks");
		page.showView("com.elnovik.ft9xx.freertos.FT9xxFreertosConfiguration");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.elnovik.ft9xx.ui.handlers.debug").newInstance(null, "ft9xx-freertos-debug");
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "FT90x_Debug/board.elf");
		launch = LaunchTestSupport.launch(wc, "debug");
		// The launch is cast to FT9xxGdbLaunch to reach its DSF session, which every service
		// lookup below goes through.
		session = ((FT9xxGdbLaunch) launch).getSession();
		// the launch's messages bring the project's build console to the front, as for a user, before the views are shown
		LaunchTestSupport.waitUntil(() -> page.findView("org.eclipse.ui.console.ConsoleView") != null, 10000);
		// The condition never holds, so this always waits the full 500 ms.
		LaunchTestSupport.waitUntil(() -> false, 500); // the event loop runs until the views have settled

		// the container's threads, as the Debug view asks for them: one per task
		IMIExecutionDMContext thread1 = processes().getExecutionContexts(
				processes().createContainerContextFromGroupId(control().getContext(), "i1"))[0];
		// The first parent of thread1 is taken as its container; getProcessesBeingDebugged on it
		// answers with the task thread contexts.
		IDMContext[] contexts = query(rm -> processes().getProcessesBeingDebugged(thread1.getParents()[0], rm));
		// Copies into a typed array; any element that is not an IMIExecutionDMContext throws
		// ArrayStoreException here.
		tasks = Arrays.copyOf(contexts, contexts.length, IMIExecutionDMContext[].class);
	}

	static IGDBProcesses processes() {
		// Looked up from the session on each call rather than kept in a field.
		return session.getService(IGDBProcesses.class);
	}

	static IGDBControl control() {
		return session.getService(IGDBControl.class);
	}

	/**
	 * A DSF request that is handed the monitor to complete, usually by passing it to a service
	 * method.
	 */
	interface Request<V> {
		void start(DataRequestMonitor<V> rm);
	}

	/**
	 * Wraps the request in a Query and submits it to the session executor, so the service runs on
	 * the DSF thread. The caller blocks up to 20 seconds for the monitor's data. A timeout, a
	 * failed monitor or a cancellation surfaces as an exception from get.
	 */
	static <V> V query(Request<V> request) throws Exception {
		Query<V> q = new Query<V>() {
			@Override
			protected void execute(DataRequestMonitor<V> rm) {
				request.start(rm);
			}
		};
		session.getExecutor().execute(q);
		return q.get(20, TimeUnit.SECONDS);
	}

	static IMIExecutionDMContext task(String id) {
		// Matches by gdb thread id, e.g. "2" is LedTask; when no task has the id, orElseThrow
		// throws NoSuchElementException.
		return Arrays.stream(tasks).filter(t -> t.getThreadId().equals(id)).findFirst().orElseThrow();
	}

	@AfterAll
	static void end() throws Exception {
		// The third test already terminates the launch, so this only terminates one that is still
		// running; it is null when setup stopped before launching.
		if (launch != null && !launch.isTerminated())
			launch.terminate();
		project.delete(true, true, null);
	}

	/** A FreeRTOS view's table, the view shown. */
	static Table table(String viewId) throws Exception {
		// showView brings the view to the front. The cast assumes an AbstractDebugView whose
		// viewer control is a Table.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
		return (Table) ((org.eclipse.debug.ui.AbstractDebugView) view).getViewer().getControl();
	}

	/** The labels under the launch in the Debug view: the container, its threads (indented) when expanded, the processes. */
	static List<String> debugViewLabels() {
		List<String> labels = new ArrayList<>();
		// Only the launch item whose label contains the configuration name is read. Each direct
		// child adds one label, and only an expanded child adds its own children, indented by two
		// spaces.
		for (TreeItem launchItem : debugTree.getItems())
			if (launchItem.getText().contains("ft9xx-freertos-debug"))
				for (TreeItem child : launchItem.getItems()) {
					labels.add(child.getText());
					if (child.getExpanded())
						for (TreeItem thread : child.getItems())
							labels.add("  " + thread.getText());
				}
		return labels;
	}

	/** The table's rows once filled, cells joined by "|". */
	static List<String> rows(String viewId) throws Exception {
		Table table = table(viewId);
		// Waits up to 30 seconds for text in the first row's second column, because rows can exist
		// before their cells are filled. The wait's result is not checked, so whatever the table
		// then holds is returned.
		LaunchTestSupport.waitUntil(() -> table.getItemCount() > 0 && !table.getItem(0).getText(1).isEmpty(), 30000);
		List<String> rows = new ArrayList<>();
		for (TableItem item : table.getItems()) {
			List<String> cells = new ArrayList<>();
			for (int i = 0; i < table.getColumnCount(); i++)
				cells.add(item.getText(i).trim());
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	@Test
	@Order(1)
	void debugViewShowsATaskThreadPerTaskAndSelectsTheRunningTask() throws Exception {
		// the board stops on connecting; the Debug view expands the container and selects the running task's thread
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IDebugUIConstants.ID_DEBUG_VIEW);
		// The expected tree is the expanded container board.elf with the five task threads in the
		// order the view lists them, not sorted by id, then the gdb process.
		List<String> labels = List.of("board.elf", "  IDLE [1] (Suspended)", "  UartTask [3] (Suspended)",
				"  LedTask [2] (Suspended)", "  NetTask [4] (Suspended)", "  Monitor [5] (Suspended)", "gdb");
		// Passes only when the labels match and exactly one item, LedTask's thread, is selected.
		assertTrue(LaunchTestSupport.waitUntil(() -> debugViewLabels().equals(labels) && debugTree.getSelectionCount() == 1
				&& debugTree.getSelection()[0].getText().startsWith("LedTask"), 30000), debugViewLabels().toString());
		// The window's active debug context must wrap task 2's DM context, LedTask.
		Object context = ((IStructuredSelection) DebugUITools.getDebugContextManager()
				.getContextService(PlatformUI.getWorkbench().getActiveWorkbenchWindow()).getActiveContext()).getFirstElement();
		assertEquals(task("2"), ((IDMVMContext) context).getDMContext());
		// stack frames only under the running task
		TreeItem[] threads = debugTree.getSelection()[0].getParentItem().getItems();
		// In the order above, threads[2] is LedTask and threads[3] is NetTask; only the selected
		// running task has frame children.
		assertTrue(threads[2].getItemCount() > 0 && threads[3].getItemCount() == 0);
	}

	@Test
	@Order(2)
	void freertosViewsShowTheBoardsTasksQueuesTimersAndHeaps() throws Exception {
		assertTrue(FT9xxDebug.IsRunning(), "the debug server runs");
		assertFalse(launch.isTerminated(), "the launch with the FreeRTOS Configuration view open runs");

		// One row per task.
		List<String> tasks = rows("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTasks");
		assertEquals(5, tasks.size(), tasks.toString());
		String all = String.join("\n", tasks);
		// TCB#|name|address|priority|state|stack start|stack top|usage|event|runtime
		assertTrue(all.matches("(?s).*2\\|LedTask\\|0x008[0-9a-f]{5}\\|2\\|RUNNING\\|0x008[0-9a-f]{5}\\|0x008[0-9a-f]{5}\\|400\\|.*\\|25\\.00%.*"), all);
		// The three substrings may come from different rows, so this only shows that each appears
		// somewhere.
		assertTrue(all.contains("1|IDLE|") && all.contains("|0|READY|") && all.contains("|50.00%"), all);
		// [^|]* skips the address cell, and (?s) lets .* cross the newlines between rows.
		assertTrue(all.matches("(?s).*3\\|UartTask\\|[^|]*\\|1\\|READY\\|.*"), all);
		assertTrue(all.matches("(?s).*4\\|NetTask\\|[^|]*\\|3\\|BLOCKED\\|.*"), all);
		assertTrue(all.matches("(?s).*5\\|Monitor\\|[^|]*\\|1\\|SUSPENDED\\|.*"), all);

		String queues = String.join("\n", rows("com.elnovik.ft9xx.freertos.FT9xxFreertosViewQueues"));
		// name|address|tx waiting|rx waiting|current length|max length|item size|type
		assertTrue(queues.matches("(?s).*UartRx\\|0x008[0-9a-f]{5}\\|0\\|1\\|3\\|16\\|2\\|Queue.*"), queues);
		// The I2cMutex row expects a current and maximum length of 1, an item size of 0 and the
		// type Mutex.
		assertTrue(queues.matches("(?s).*I2cMutex\\|[^|]*\\|0\\|0\\|1\\|1\\|0\\|Mutex.*"), queues);
		assertTrue(queues.matches("(?s).*NetSem\\|[^|]*\\|0\\|0\\|0\\|5\\|0\\|Counting Semaphore.*"), queues);

		String timers = String.join("\n", rows("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTimers"));
		// id|name|address|period|reload|callback
		assertTrue(timers.matches("(?s).*0x00000001\\|LedTimer\\|[^|]*\\|500\\|Auto\\|vLedTimerCallback.*"), timers);
		// The Watchdog row expects a period of 2000, reload Off and its callback name.
		assertTrue(timers.matches("(?s).*0x00000002\\|Watchdog\\|[^|]*\\|2000\\|Off\\|vWatchdogTimerCallback.*"), timers);

		List<String> heaps = rows("com.elnovik.ft9xx.freertos.FT9xxFreertosViewHeaps");
		// Three heap rows; 256 and 512 must each appear as a whole cell in some row.
		assertEquals(3, heaps.size(), heaps.toString());
		String blocks = String.join("\n", heaps);
		assertTrue(blocks.contains("|256|") && blocks.contains("|512|"), blocks);

		// log to file: the table as CSV in the project, and a notification naming the file, closed with OK
		rows("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTasks");
		// Filled by the queued runnable and read by the waitUntil condition, both on this display
		// thread.
		List<String> notification = new ArrayList<>();
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTasks");
		// Runs every toolbar action whose tooltip is the save text, which writes the log and opens
		// the notification.
		for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems())
			if (item instanceof ActionContributionItem
					&& "Save table to a log file".equals(((ActionContributionItem) item).getAction().getToolTipText()))
				((ActionContributionItem) item).getAction().run();
		Display display = Display.getCurrent();
		// Queued for the event loop that waitUntil runs. It collects the notification's label
		// texts and presses OK by sending a Selection event to the button.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells())
				if ("Log File Notification".equals(shell.getText()))
					for (Control control : shell.getChildren())
						if (control instanceof Label)
							notification.add(((Label) control).getText());
						else if (control instanceof Button && "OK".equals(((Button) control).getText()))
							control.notifyListeners(SWT.Selection, new Event());
		});
		// Passes once a label was collected and no shell titled Log File Notification remains,
		// which means the notification was shown and then closed.
		assertTrue(LaunchTestSupport.waitUntil(() -> !notification.isEmpty() && Arrays.stream(display.getShells())
				.noneMatch(shell -> "Log File Notification".equals(shell.getText())), 10000), "notification shown and closed");
		// Takes the first project member with the FreeRTOS_task_log_ prefix; the rest of the name
		// is not checked.
		IResource log = Arrays.stream(project.members()).filter(r -> r.getName().startsWith("FreeRTOS_task_log_")).findFirst()
				.orElseThrow();
		String csv = new String(((IFile) log).getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The CSV has the Task Name header and the task rows, e.g. Monitor's SUSPENDED state.
		assertTrue(csv.contains("Task Name") && csv.contains("LedTask") && csv.contains("SUSPENDED"), csv);
		// One label must equal the file name exactly.
		assertTrue(notification.contains(log.getName()), notification.toString());
	}

	@Test
	@Order(3)
	void freertosTasksAreTheDebuggedThreads() throws Exception {
		// The command strings checked below come from the FT9xx command factory, so the session
		// must use it.
		assertTrue(control() instanceof FT9xxGdbControl && control().getCommandFactory() instanceof FT9xxCommandFactory);
		assertTrue(processes() instanceof FT9xxGdbProcesses);
		List<String> threads = new ArrayList<>();
		for (IMIExecutionDMContext t : tasks) {
			// Parent 1 of each context is taken as its thread context; its execution data carries
			// the task id, name and FreeRTOS state as details.
			IProcesses.IThreadDMContext thread = (IProcesses.IThreadDMContext) t.getParents()[1];
			GDBProcesses_7_0.MIThreadDMData data = (GDBProcesses_7_0.MIThreadDMData) query(
					(DataRequestMonitor<IProcesses.IThreadDMData> rm) -> processes().getExecutionData(thread, rm));
			threads.add(data.getId() + " " + data.getName() + " " + data.getDetails());
		}
		// Sorted because tasks keeps the order gdb returned. Plain string order matches id order
		// here because every id is a single digit.
		threads.sort(null);
		assertEquals(List.of("1 IDLE READY", "2 LedTask RUNNING", "3 UartTask READY", "4 NetTask BLOCKED", "5 Monitor SUSPENDED"), threads);

		// a breakpoint stop that gdb reports on thread 1 is a stop of the running task
		List<MIStoppedEvent> stops = new CopyOnWriteArrayList<>();
		// Its @DsfServiceEventHandler method records each MIStoppedEvent the session dispatches.
		Object listener = new Object() {
			@DsfServiceEventHandler
			public void stopped(MIStoppedEvent e) {
				stops.add(e);
			}
		};
		// A null filter offers the listener every event of the session.
		session.addServiceEventListener(listener, null);
		// Feeds a built *stopped record straight to the FT9xx event processor, without gdb, with
		// thread-id 1.
		new FT9xxMIRunControlEventProcessor((org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl) control(), control().getContext())
				.eventReceived(stopped("breakpoint-hit", "1"));
		// Dispatch happens on the session executor, hence the wait; its result is not checked, so
		// an empty list fails at get(0).
		LaunchTestSupport.waitUntil(() -> !stops.isEmpty(), 20000);
		session.removeServiceEventListener(listener);
		// Thread 2 is LedTask, the RUNNING task, so the stop gdb put on thread 1 is moved to it.
		assertEquals("2", ((IMIExecutionDMContext) stops.get(0).getDMContext()).getThreadId());

		// stepping a task's thread steps the target's thread 1
		assertEquals("-exec-step --thread 1", ((MICommand<?>) control().getCommandFactory().createMIExecStep(task("4"))).constructCommand());
		// an expression in a task's lower frame is evaluated in that frame of thread 1
		IDMContext frame = session.getService(MIStack.class).createFrameDMContext(task("4"), 2);
		// Frame level 2 of NetTask (task 4) keeps its level and only the thread becomes 1, as
		// shown here for the expression x.
		assertEquals("-data-evaluate-expression --thread 1 --frame 2 x", ((MICommand<?>) control().getCommandFactory()
				.createMIDataEvaluateExpression(session.getService(IExpressions.class).createExpression(frame, "x"))).constructCommand());

		// ending the launch ends gdb, the session and the debug server; the Debug view shows the launch terminated,
		// without its tasks, and gdb's exit; the views empty
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IDebugUIConstants.ID_DEBUG_VIEW);
		LaunchTestSupport.waitUntil(() -> false, 1000); // the shown Debug view settles before the launch ends
		launch.terminate();
		// Termination is asynchronous, so the launch state and the debug server are polled for up
		// to 20 seconds.
		assertTrue(LaunchTestSupport.waitUntil(() -> launch.isTerminated() && !FT9xxDebug.IsRunning(), 20000));
		assertFalse(DsfSession.isSessionActive(session.getId()));
		// The terminated launch item keeps only gdb's process under it with exit value 0, so the
		// task threads are gone.
		assertTrue(LaunchTestSupport.waitUntil(() -> debugViewLabels().equals(List.of("<terminated, exit value: 0>gdb"))
				&& Arrays.stream(debugTree.getItems()).anyMatch(i -> i.getText().startsWith("<terminated>ft9xx-freertos-debug")),
				20000), debugViewLabels().toString());
		Table tasksTable = table("com.elnovik.ft9xx.freertos.FT9xxFreertosViewTasks");
		// The tasks table empties once the session has ended.
		assertTrue(LaunchTestSupport.waitUntil(() -> tasksTable.getItemCount() == 0, 20000));
	}

	/**
	 * Builds the MI output for a *stopped record with the given reason and thread-id. It has one
	 * exec async record and no result record.
	 */
	static MIOutput stopped(String reason, String thread) {
		MIResult[] results = { result("reason", reason), result("thread-id", thread) };
		MIExecAsyncOutput exec = new MIExecAsyncOutput();
		exec.setAsyncClass("stopped");
		exec.setMIResults(results);
		return new MIOutput(null, new MIOOBRecord[] { exec });
	}

	/**
	 * A name=value pair whose value is an MI c-string constant.
	 */
	static MIResult result(String name, String value) {
		MIResult r = new MIResult();
		r.setVariable(name);
		MIConst c = new MIConst();
		c.setCString(value);
		r.setMIValue(c);
		return r;
	}
}

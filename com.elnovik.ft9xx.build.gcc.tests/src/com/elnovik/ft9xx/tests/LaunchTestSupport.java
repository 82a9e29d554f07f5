/*
 * Shared helpers for the launch tests, all meant to run on the SWT UI thread: they create
 * workspace projects with a minimal .cproject, compile a small board program with host gcc, ld and
 * objcopy, set the launch dialog's main tab through its real widgets, launch on a worker thread,
 * and poll for launch configurations and build console text. Every wait goes through waitUntil,
 * which keeps dispatching the display's events so that UI work queued by jobs or launches can
 * finish while a test waits.
 */
package com.elnovik.ft9xx.tests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.part.ISetSelectionTarget;

import com.elnovik.ft9xx.ui.handlers.FT9xxLaunchConfiguration;

/** Helpers of the launch tests: test projects, the FT9xx launch configurations, console text. */
final class LaunchTestSupport {
	/**
	 * Launch configuration type identifiers, the kind of value startupConfiguration compares with
	 * ILaunchConfigurationType.getIdentifier().
	 */
	static final String DEBUG_TYPE = "com.elnovik.ft9xx.ui.handlers.debug";
	static final String RUN_TYPE = "com.elnovik.ft9xx.ui.handlers.run";

	private LaunchTestSupport() {
	}

	/** Runs the UI event loop until the condition holds or the time is up; answers the condition. */
	static boolean waitUntil(BooleanSupplier condition, long millis) {
		// Display.getCurrent() is null off a UI thread, so a caller on another thread fails here
		// with a NullPointerException once the condition is still false and time remains.
		Display display = Display.getCurrent();
		// The deadline check is strictly greater-than, so one more pass can run exactly at the
		// deadline before false is returned.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// readAndDispatch answers false when no event is queued; only then does the loop sleep
			// 20 ms, so pending events are handled back to back and the idle loop does not spin.
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early with the condition's current answer; the
					// catch clears the thread's interrupt flag.
					return condition.getAsBoolean();
				}
			}
		}
		return true;
	}

	/** The launch configuration the plug-in's start creates with this name and type. */
	static ILaunchConfiguration startupConfiguration(String name, String type) {
		// The holder lets the lambda record the match, because a captured local variable cannot be
		// assigned.
		AtomicReference<ILaunchConfiguration> found = new AtomicReference<>();
		waitUntil(() -> {
			try {
				// Every configuration is checked on each pass, so if several have this name and
				// type the last one listed is kept.
				for (ILaunchConfiguration c : DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurations()) {
					if (c.getName().equals(name) && c.getType().getIdentifier().equals(type)) {
						found.set(c);
					}
				}
			} catch (CoreException e) {
				// BooleanSupplier cannot throw a checked exception, so the CoreException travels
				// out wrapped.
				throw new IllegalStateException(e);
			}
			return found.get() != null;
		}, 30000);
		// Null if no match appeared within the 30 s, so callers must check the result.
		return found.get();
	}

	/** A workspace project whose .cproject has one configuration (the default) with this id, name and artifact. */
	static IProject createProject(String name, String cfgId, String cfgName, String artifact) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project must be created and opened before any file can be written into it; create
		// fails if a project with this name already exists.
		project.create(null);
		project.open(null);
		// The values are inserted without XML escaping, so ids, names and artifacts must not
		// contain quotes, '<' or '&'. The same cfgId serves as both the cconfiguration id and the
		// configuration id.
		String cproject = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cproject><storageModule moduleId=\"org.eclipse.cdt.core.settings\">"
				+ "<cconfiguration id=\"" + cfgId + "\"><storageModule moduleId=\"cdtBuildSystem\"><configuration id=\"" + cfgId
				+ "\" name=\"" + cfgName + "\" artifactName=\"" + artifact + "\"/></storageModule></cconfiguration>"
				+ "</storageModule></cproject>\n";
		createFile(project, ".cproject", cproject.getBytes(StandardCharsets.UTF_8));
		try {
			// Shows Project Explorer and selects the new project, leaving it the workbench
			// selection as after a user's click; this needs an active workbench window.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			((ISetSelectionTarget) page.showView("org.eclipse.ui.navigator.ProjectExplorer")).selectReveal(new StructuredSelection(project));
		} catch (PartInitException e) {
			throw new IllegalStateException(e);
		}
		return project;
	}

	/**
	 * Only the file's immediate parent folder is created: "Sources/main.c" creates Sources, but
	 * for "a/b/c.txt" the folder a must already exist. Creating a file that already exists fails.
	 */
	static void createFile(IProject project, String path, byte[] content) throws CoreException {
		if (path.contains("/")) {
			IFolder folder = project.getFolder(path.substring(0, path.lastIndexOf('/')));
			if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
		project.getFile(path).create(new ByteArrayInputStream(content), true, null);
	}

	/** Builds the board stand-in (stubs/board) into the configuration's folder as &lt;artifact&gt;.elf and .bin, where the FT32
	 * tool-chain would put the program. */
	static void buildBoard(IProject project, String cfgName, String artifact) throws Exception {
		// The output folder is the project location plus the configuration name, for example
		// <project>/Debug; mkdirs does nothing when the folder exists.
		File out = project.getLocation().append(cfgName).toFile();
		out.mkdirs();
		// The board source is found beside the tool-chain directory named by FT9XX_TOOLCHAIN, with
		// ".." resolved by getCanonicalPath; if the variable is unset, the path resolves against
		// the working directory.
		String board = new File(System.getenv("FT9XX_TOOLCHAIN"), "../board/freertos_board.c").getCanonicalPath();
		run(out, "gcc", "-g", "-O0", "-c", board, "-o", artifact + ".o");
		// Links statically with entry point 0, code placed at address 0 and data at the given
		// address.
		run(out, "ld", "-static", "-e", "0", "-Ttext=0", "-Tdata=0x800000", artifact + ".o", "-o", artifact + ".elf");
		// The .bin keeps only the raw bytes of the .text section.
		run(out, "objcopy", "-O", "binary", "-j", ".text", artifact + ".elf", artifact + ".bin");
		// The files were written outside the resources API, so without this refresh the workspace
		// would not see them.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
	}

	private static void run(File dir, String... command) throws Exception {
		// inheritIO sends the tools' output to the test process's own output. Any non-zero exit
		// fails the test with the full command line.
		Process p = new ProcessBuilder(command).directory(dir).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new AssertionError("failed: " + String.join(" ", command));
		}
	}

	/** Sets the FT9xx main tab's download options as a user does in the launch dialog, and saves them. */
	static ILaunchConfiguration applyMainTab(ILaunchConfiguration config, String mode, boolean flash, boolean keepBootloader)
			throws CoreException {
		ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
		// Builds the tab group as the launch dialog would, with no dialog passed; the code assumes
		// tab 0 is the main tab.
		FT9xxLaunchConfiguration group = new FT9xxLaunchConfiguration();
		group.createTabs(null, mode);
		Shell shell = new Shell(Display.getCurrent());
		try {
			group.getTabs()[0].createControl(shell);
			// Loads the saved settings first, so options this method does not touch keep their
			// stored values when applied.
			group.getTabs()[0].initializeFrom(wc);
			// Selects one load option and clears the other; both calls are needed because each
			// click sets only one button.
			click(shell, flash ? "Load binary to flash memory" : "Load binary to program memory", true);
			click(shell, flash ? "Load binary to program memory" : "Load binary to flash memory", false);
			click(shell, "Keep existing bootloader", keepBootloader);
			group.getTabs()[0].performApply(wc);
		} finally {
			shell.dispose();
		}
		// Applying before the shell is disposed is required, since performApply reads the tab's
		// widgets; doSave answers the saved configuration.
		return wc.doSave();
	}

	/**
	 * Searches depth-first through nested composites and changes every button whose label matches
	 * exactly. setSelection alone sends no event, so a Selection event is fired by hand to run the
	 * tab's own listeners as a real click would.
	 */
	private static void click(Composite parent, String text, boolean selected) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().equals(text)) {
				((Button) c).setSelection(selected);
				c.notifyListeners(SWT.Selection, null);
			} else if (c instanceof Composite) {
				click((Composite) c, text, selected);
			}
		}
	}

	/** Launches in a background thread, as the IDE does, while the UI keeps running; answers the launch. */
	static ILaunch launch(ILaunchConfiguration config, String mode) throws Exception {
		// Holders that carry the result or the exception from the worker thread back to the test
		// thread.
		AtomicReference<ILaunch> launch = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				launch.set(config.launch(mode, null));
			} catch (Exception e) {
				// Only Exceptions are recorded; an Error ends the thread with nothing stored, and
				// null is then returned.
				error.set(e);
			}
		}, "test launch");
		thread.start();
		// Waits up to 90 s while dispatching UI events, so launch code that posts work to the UI
		// thread can finish instead of blocking.
		if (!waitUntil(() -> !thread.isAlive(), 90000)) {
			throw new AssertionError("the launch did not return");
		}
		if (error.get() != null) {
			// Rethrows the worker's failure on the test thread so it fails the test there.
			throw error.get();
		}
		return launch.get();
	}

	/** The text of the project's CDT build console, once it contains the expected text (or after 10 s). */
	static String consoleText(IProject project, String expected) {
		// For a project named rtos this is "CDT Build Console [rtos]".
		String name = "CDT Build Console [" + project.getName() + "]";
		AtomicReference<String> text = new AtomicReference<>("");
		waitUntil(() -> {
			for (IConsole c : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				if (c.getName().equals(name)) {
					// Assumes the console is a TextConsole; if several share the name, the last
					// one's text is kept.
					text.set(((TextConsole) c).getDocument().get());
				}
			}
			return text.get().contains(expected);
		}, 10000);
		// After the 10 s timeout, whatever text was last read is returned (possibly empty), so the
		// caller's assertion reports the actual output.
		return text.get();
	}
}

/*
 * Downloads a built binary to an FT90x or FT93x device and, in debug mode, starts a GDB client
 * session against it. preLaunchCheck resolves the project and rewrites the configuration; launch
 * then programs the device through FT9xxProgrammer, starts the GDB client via the superclass, and
 * starts a thread that watches the debug server process. Static fields share the server process
 * and both monitors among the delegate, the launch listener and that thread. When either side
 * ends, the listener or the thread tears down the other. createGdbLaunch picks a FreeRTOS-aware
 * launch type when the application uses FreeRTOS.
 */
package com.elnovik.ft9xx.ui.handlers;

import com.elnovik.ft9xx.freertos.FT9xxFreertos;
import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbLaunch;
import com.elnovik.ft9xx.gdb.FT9xxGdbDebugServicesFactory;

import java.io.File;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.ISourceLocator;

public class FT9xxDebug extends GdbLaunchDelegate {
	/**
	 * Static, so they are shared across instances and with the nested classes.
	 * DebugServerMonitor.run reads gdbClientMonitor directly, so DebugClientRegisterListener must
	 * have run before a server process exits.
	 */
	private static DebugClientMonitor gdbClientMonitor = null;
	private static DebugServerMonitor gdbServerMonitor = null;
	private static Process gdbServerProcess = null;

	/**
	 * Set in preLaunchCheck and read in launch, so launch depends on preLaunchCheck having run
	 * first on the same instance; otherwise it stays null.
	 */
	private IProject project;

	public FT9xxDebug() {
		super(false);
		project = null;
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor)
			throws CoreException {
		System.out.printf("FT9xxDebug preLaunchCheck mode=%s\n", mode);
		// Runs before anything else, the same no-argument call the listener makes when closing the
		// debug server.
		FT9xxUtil.kill();

		project = FT9xxProject.getProject();
		FT9xxConsole.set(project);

		// The rewritten configuration replaces the parameter, so the superclass checks the updated
		// copy rather than the one passed in.
		config = FT9xxLaunchConfiguration.update(config, project);

		return super.preLaunchCheck(config, mode, monitor);
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		int iErrorCode = 1;
		int device = 0;

		System.out.printf("FT9xxDebug launch mode=%s\n", mode);

		// Download to device
		FT9xxUtil.info(true, 1, "Loading target device started...");
		String binPath = FT9xxProject.getBinFullPath(config, project);
		// An empty path or a missing file aborts before programming, and the launch is removed
		// from the launch manager so it does not stay listed.
		if (binPath.equals("") || !new File(binPath).exists()) {
			FT9xxUtil.error("Error encountered while retrieving BIN path.");
			FT9xxUtil.info(true, 1, "Loading Finished!");
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			return;
		}

		String cfgName = FT9xxProject.getConfigName(config, project);
		// The device code comes from the configuration name prefix: a name starting "FT93x" gives
		// 1, one starting "FT90x" gives 0, and any other name gives -1.
		if (cfgName.startsWith("FT90x")) {
			device = 0;
		} else if (cfgName.startsWith("FT93x")) {
			device = 1;
		} else {
			device = -1;
		}

		FT9xxUtil.status("Downloading binary...");
		boolean bFlash = FT9xxMainTab.getDownloadToFlash(config, true);
		boolean bKeepExistingBootloader = FT9xxMainTab.getKeepExistingBootloader(config, true);

		boolean bGdBBridge = false;
		// Only debug mode, in any letter case, asks the programmer for the GDB bridge; run mode
		// just downloads and resets.
		if (mode.equalsIgnoreCase("debug")) {
			FT9xxUtil.info(true, 1, "Running GDB started...");
			FT9xxUtil.status("Launching Debug Server...");
			bGdBBridge = true;
		}

		boolean bReset = true;
		iErrorCode = FT9xxProgrammer.launch(binPath, device, bFlash, bGdBBridge, bReset, bKeepExistingBootloader);
		// Any non-zero return counts as failure, and the launch is removed just as for a bad path.
		if (iErrorCode != 0) { // Error
			FT9xxUtil.error("Error encountered while debugging.");
			FT9xxUtil.info(true, 1, "Running GDB Finished!");
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
			return;
		}

		FT9xxUtil.info(true, 1, "Loading Finished!\n"); // \n
																			// for
																			// separate
																			// from
																			// another
																			// operation

		FT9xxUtil.status("Launching Debug Client...");
		// Waits 500 ms, then captures the server process before super.launch starts the client, so
		// the monitor below watches the process the programmer started.
		FT9xxUtil.Sleep(500);
		FT9xxUtil.status(FT9xxUtil.getDebuggerPath());
		gdbServerProcess = FT9xxUtil.getProcess();
		super.launch(config, mode, launch, monitor);
		// launch.getProcesses() is read only after super.launch, so the array holds the client
		// processes the superclass added to the launch.
		gdbServerMonitor = new DebugServerMonitor(gdbServerProcess, launch.getProcesses());
		gdbServerMonitor.start();
	}

	/**
	 * Repeated calls reuse one monitor object but call addLaunchListener again each time.
	 */
	public static void DebugClientRegisterListener() {
		if (gdbClientMonitor == null)
			gdbClientMonitor = new DebugClientMonitor();
		DebugPlugin.getDefault().getLaunchManager().addLaunchListener(gdbClientMonitor);
		return;
	}

	public static class DebugClientMonitor implements ILaunchesListener2 {
		private boolean bIsAlive;

		public DebugClientMonitor() {
			bIsAlive = false;
		}

		public boolean isAlive() {
			return bIsAlive;
		}

		/**
		 * Returns true only for a single-launch event whose configuration type id matches the
		 * debug or run id, ignoring case. A null array, an array not of length one, or any
		 * exception while reading the configuration gives false.
		 */
		public boolean isCorrectLaunch(ILaunch[] launches) {
			if (launches == null || (launches != null && launches.length != 1)) {
				System.out.printf("XXX isCorrectLaunch FALSE\n");
				return false;
			}

			try {
				String id = launches[0].getLaunchConfiguration().getType().getIdentifier();
				if (id.equalsIgnoreCase("com.elnovik.ft9xx.ui.handlers.debug")
						|| id.equalsIgnoreCase("com.elnovik.ft9xx.ui.handlers.run")) {
					return true;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			System.out.printf("XXX isCorrectLaunch FALSE\n");
			return false;
		}

		@Override
		public void launchesAdded(ILaunch[] launches) {
			System.out.printf("launchesAdded %d\n", launches.length);
			if (!isCorrectLaunch(launches))
				return;

			// This flag gates the cleanup in launchesTerminated and the client shutdown in
			// DebugServerMonitor.
			bIsAlive = true;
		}

		@Override
		public void launchesChanged(ILaunch[] launches) {
			if (!isCorrectLaunch(launches))
				return;

			return;
		}

		@Override
		public void launchesTerminated(ILaunch[] launches) {
			System.out.printf("launchesTerminated %d\n", launches.length);
			if (!isCorrectLaunch(launches))
				return;

			if (bIsAlive == false) {
				return;
			}
			Process process = GetDebugServerProcess();
			if (process == null) {
				return;
			}
			// If the server process is still alive, it is killed directly and the flag is cleared.
			// FT9xxUtil.kill() then runs either way, so "Running GDB Finished!" can be reported
			// twice.
			if (process.isAlive()) {
				bIsAlive = false;
				FT9xxUtil.status("Closing Debug Client...");
				FT9xxUtil.kill(process);
				FT9xxUtil.info(true, 1, "Running GDB Finished!");
			}
			FT9xxUtil.status("Closing Debug Server...");
			FT9xxUtil.kill();
			FT9xxUtil.info(true, 1, "Running GDB Finished!");
		}

		@Override
		public void launchesRemoved(ILaunch[] launches) {
			System.out.printf("launchesRemoved %d\n", launches.length);
			if (!isCorrectLaunch(launches))
				return;

			// Unlike launchesTerminated, this skips the bIsAlive check, so removing a matching
			// launch runs the cleanup even if it was never marked alive.
			Process process = GetDebugServerProcess();
			if (process == null) {
				return;
			}
			if (process.isAlive()) {
				bIsAlive = false;
				FT9xxUtil.status("Closing Debug Client...");
				FT9xxUtil.kill(process);
				FT9xxUtil.info(true, 1, "Running GDB Finished!");
			}
			FT9xxUtil.status("Closing Debug Server...");
			FT9xxUtil.kill();
			FT9xxUtil.info(true, 1, "Running GDB Finished!");
		}
	}

	public static class DebugServerMonitor extends Thread {
		private Process processServer = null;
		private IProcess[] processClient = null;

		public DebugServerMonitor(Process _processServer, IProcess[] _processClient) {
			this.processServer = _processServer;
			this.processClient = _processClient;
		}

		@Override
		public void run() {
			try {
				// Blocks this thread until the debug server process exits.
				processServer.waitFor();

				// While a shutdown is under way, the client processes are left alone.
				if (FT9xxShutdown.IsShutDownOngoing())
					return;

				// Client processes are terminated only if the listener saw a matching launch
				// added, and only those not already terminated.
				if (gdbClientMonitor.isAlive()) {
					FT9xxUtil.status("Closing Debug Client...");
					if (this.processClient != null) {
						for (IProcess process : this.processClient) {
							if (!process.isTerminated()) {
								process.terminate();
							}
						}
					}
					FT9xxUtil.info(true, 1, "Running GDB Finished!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Process GetDebugServerProcess() {
		return gdbServerProcess;
	}

	public static DebugServerMonitor GetDebugServerMonitor() {
		return gdbServerMonitor;
	}

	/**
	 * Returns false when no server process has been captured yet.
	 */
	public static boolean IsRunning() {
		if (gdbServerProcess != null) {
			return gdbServerProcess.isAlive();
		}
		return false;
	}

	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		System.out.printf("FT9xxDebug.newServiceFactory FT9xxGdbDebugServicesFactory\n");
		// Hands the DSF session the FT9xx service factory in place of the default one, using the
		// GDB version the superclass supplies.
		return new FT9xxGdbDebugServicesFactory(version, config);
	}

	@Override
	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator)
			throws CoreException {
		System.out.printf("FT9xxDebug.createGdbLaunch FT9xxGdbLaunch\n");

		// FreeRTOS applications get FT9xxGdbLaunch; all others get the standard GdbLaunch.
		if (FT9xxFreertos.IsFreeRTOSApplication()) {
			System.out.printf("createGdbLaunch Is a FreeRTOS application\n");
			return new FT9xxGdbLaunch(configuration, mode, locator);
		} else {
			System.out.printf("createGdbLaunch Is NOT a FreeRTOS application\n");
			return super.createGdbLaunch(configuration, mode, locator);
		}
	}
}

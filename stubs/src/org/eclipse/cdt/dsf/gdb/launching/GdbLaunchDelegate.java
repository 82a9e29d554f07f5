/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.launching.GdbLaunchDelegate (not CDT code): the GDB launch. The platform
 * gets the ILaunch from getLaunch (createGdbLaunch, which starts its DSF session); launch() makes the session's
 * services with newServiceFactory(config, gdb version) and runs Debian's gdb in MI mode on the launch's program
 * (project + program attribute). No program is run: gdb reads the program file's initialised data. The board is
 * halted when gdb connects to it: once gdb has loaded the program, that stop is reported on thread 1 through the
 * session's event processor, as gdb reports a halted remote target. */
package org.eclipse.cdt.dsf.gdb.launching;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DefaultDsfExecutor;
import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.gdb.service.extensions.GDBControl_HEAD;
import org.eclipse.cdt.dsf.mi.service.MIMemoryBlockRetrieval;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.launch.AbstractCLaunchDelegate;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IMemoryBlockRetrieval;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunchDelegate extends AbstractCLaunchDelegate {
	public GdbLaunchDelegate(boolean requireCProject) {
	}

	@Override
	protected String getPluginID() {
		return "org.eclipse.cdt.dsf.gdb"; //$NON-NLS-1$
	}

	@Override
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) throws CoreException {
		return createGdbLaunch(configuration, mode, null);
	}

	@Override
	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		String program = getProgramPath(config);
		DsfSession session = launch instanceof GdbLaunch ? ((GdbLaunch) launch).getSession()
				: DsfSession.startSession(new DefaultDsfExecutor("DSF session executor"), "org.eclipse.cdt.dsf.gdb");
		IDsfDebugServicesFactory factory = newServiceFactory(config, getGDBVersion());
		ICommandControl control = factory.createService(ICommandControl.class, session, config);
		session.registerService(control);
		for (Class<?> type : new Class<?>[] { IProcesses.class, IRunControl.class, IStack.class, IExpressions.class })
			session.registerService(factory.createService(type, session));
		session.registerModelAdapter(IMemoryBlockRetrieval.class, new MIMemoryBlockRetrieval(session));
		try {
			((GDBControl_HEAD) control).start(program);
		} catch (IOException e) {
			DsfSession.endSession(session);
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot start gdb: " + e.getMessage(), e));
		}
		launch.addProcess(new GDBBackendProcess(launch, ((GDBControl_HEAD) control).getBackendProcess()));
		GDBControl_HEAD gdb = (GDBControl_HEAD) control;
		gdb.queueCommand(gdb.getCommandFactory().createMIInterpreterExecConsole(gdb.getContext(), "echo"),
				new DataRequestMonitor<MIInfo>(session.getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						gdb.eventReceived("*stopped,reason=\"location-reached\",thread-id=\"1\",stopped-threads=\"all\"");
					}
				});
	}

	/** The program attribute resolved in the configuration's project (or as given when absolute). */
	protected String getProgramPath(ILaunchConfiguration config) throws CoreException {
		String name = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, "");
		String projectName = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		File file = new File(name);
		if (!file.isAbsolute() && !projectName.isEmpty()) {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			if (project.getLocation() != null)
				file = project.getLocation().append(name).toFile();
		}
		if (name.isEmpty() || !file.isFile())
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Program file does not exist: " + file));
		return file.getAbsolutePath();
	}

	/** The last word of the first line of {@code gdb --version}. */
	protected String getGDBVersion() {
		try {
			Process p = new ProcessBuilder("gdb", "--version").redirectErrorStream(true).start();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line = in.readLine();
				p.destroy();
				return line == null ? "" : line.substring(line.lastIndexOf(' ') + 1);
			}
		} catch (IOException e) {
			return "";
		}
	}

	protected IDsfDebugServicesFactory newServiceFactory(ILaunchConfiguration config, String version) {
		return new GdbDebugServicesFactory(version, config);
	}

	protected GdbLaunch createGdbLaunch(ILaunchConfiguration configuration, String mode, ISourceLocator locator) throws CoreException {
		return new GdbLaunch(configuration, mode, locator);
	}
}

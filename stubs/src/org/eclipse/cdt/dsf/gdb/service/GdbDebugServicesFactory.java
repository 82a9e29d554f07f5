/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory (not CDT code): makes the session's
 * services; subclasses replace one by overriding its create method. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.gdb.service.extensions.GDBControl_HEAD;
import org.eclipse.cdt.dsf.gdb.service.extensions.GDBProcesses_HEAD;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.MIRunControl;
import org.eclipse.cdt.dsf.mi.service.MIStack;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
	private final String fVersion;

	/**
	 * The launch configuration is ignored here, while CDT's factory keeps it.
	 */
	public GdbDebugServicesFactory(String version, ILaunchConfiguration config) {
		fVersion = version;
	}

	public String getVersion() {
		return fVersion;
	}

	@Override
	public <V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments) {
		Object service = null;
		// Only five service types are built, any other class giving null, and the version is never
		// read; CDT's factory makes more services and picks each implementation by gdb version.
		if (ICommandControl.class.isAssignableFrom(clazz))
			service = createCommandControl(session, (ILaunchConfiguration) optionalArguments[0]);
		else if (IProcesses.class.isAssignableFrom(clazz))
			service = createProcessesService(session);
		else if (IExpressions.class.isAssignableFrom(clazz))
			service = createExpressionService(session);
		else if (IStack.class.isAssignableFrom(clazz))
			service = createStackService(session);
		else if (IRunControl.class.isAssignableFrom(clazz))
			service = createRunControlService(session);
		return clazz.cast(service);
	}

	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		return new GDBControl_HEAD(session, config, new CommandFactory_6_8());
	}

	protected IProcesses createProcessesService(DsfSession session) {
		return new GDBProcesses_HEAD(session);
	}

	protected IExpressions createExpressionService(DsfSession session) {
		return new MIExpressions(session);
	}

	protected IStack createStackService(DsfSession session) {
		return new MIStack(session);
	}

	protected IRunControl createRunControlService(DsfSession session) {
		return new MIRunControl(session);
	}
}

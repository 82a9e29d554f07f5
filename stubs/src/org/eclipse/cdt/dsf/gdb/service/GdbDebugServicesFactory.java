/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GdbDebugServicesFactory implements IDsfDebugServicesFactory {
	public GdbDebugServicesFactory(String version, ILaunchConfiguration config) {
	}

	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		return null;
	}

	protected IProcesses createProcessesService(DsfSession session) {
		return null;
	}
}

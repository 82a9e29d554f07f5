/*
 * Builds the DSF services for a GDB session, swapping in this plug-in's command control and, for
 * FreeRTOS applications, FT9xxGdbProcesses in place of the default processes service. Whether the
 * project is a FreeRTOS application is decided once, in the constructor.
 */
package com.elnovik.ft9xx.gdb;

import com.elnovik.ft9xx.freertos.FT9xxFreertos;
import com.elnovik.ft9xx.freertos.debugview.FT9xxGdbProcesses;

import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.GdbDebugServicesFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class FT9xxGdbDebugServicesFactory extends GdbDebugServicesFactory {
	/**
	 * Both create methods read this cached answer, so the command factory and the processes
	 * service agree on it even if the project selection changes later.
	 */
	private boolean bIsFreeRTOSApplication = false;
	
	public FT9xxGdbDebugServicesFactory(String version, ILaunchConfiguration config) {
		super(version, config);
		bIsFreeRTOSApplication = FT9xxFreertos.IsFreeRTOSApplication();
		System.out.printf("FT9xxGdbDebugServicesFactory fVersion=%s bIsFreeRTOSApplication=%s\n", 
			version, bIsFreeRTOSApplication);
	}
	
	@Override
	protected ICommandControl createCommandControl(DsfSession session, ILaunchConfiguration config) {
		System.out.printf("FT9xxGdbDebugServicesFactory createCommandControl\n");
		// The command factory receives the same FreeRTOS flag as the processes service.
		return new FT9xxGdbControl(session, config, new FT9xxCommandFactory(bIsFreeRTOSApplication));
	}
	
	@Override
	protected IProcesses createProcessesService(DsfSession session) {
		if (bIsFreeRTOSApplication) {
			System.out.printf("FT9xxGdbDebugServicesFactory createProcessesService GDB_7_10_VERSION\n");
			return new FT9xxGdbProcesses(session);
		}
		else {
			return super.createProcessesService(session);
		}
	}
}

/*
 * Supplies the GDB command-control service for a debug session, and picks the MI run-control event
 * processor when the service asks for one. If the selected project is judged a FreeRTOS
 * application at that moment, FT9xxMIRunControlEventProcessor handles run-control events;
 * otherwise the inherited processor does.
 */
package com.elnovik.ft9xx.gdb;

import com.elnovik.ft9xx.freertos.FT9xxFreertos;
import com.elnovik.ft9xx.freertos.debugview.FT9xxMIRunControlEventProcessor;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.service.extensions.GDBControl_HEAD;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.IEventProcessor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class FT9xxGdbControl extends GDBControl_HEAD {
	public FT9xxGdbControl(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		super(session, config, factory);
		System.out.printf("FT9xxGdbControl\n");
	}
	
	@Override
	protected IEventProcessor createMIRunControlEventProcessor(AbstractMIControl connection,
			ICommandControlService.ICommandControlDMContext controlDmc) {
		// The FreeRTOS check runs at each call, not when the object is built, so it reflects the
		// project selected when the processor is created.
		if (FT9xxFreertos.IsFreeRTOSApplication()) {
			System.out.printf("FT9xxGdbControl createMIRunControlEventProcessor\n");
			return new FT9xxMIRunControlEventProcessor(connection, controlDmc);
		}
		else {
			return super.createMIRunControlEventProcessor(connection, controlDmc);
		}
	}
}

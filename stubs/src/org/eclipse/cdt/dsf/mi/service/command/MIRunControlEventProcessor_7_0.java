/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.MIRunControlEventProcessor_7_0 (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;

public class MIRunControlEventProcessor_7_0 implements IEventProcessor {
	public MIRunControlEventProcessor_7_0(AbstractMIControl connection, ICommandControlDMContext controlDmc) {
	}

	public void eventReceived(Object output) {
	}
}

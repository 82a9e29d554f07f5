/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.extensions.GDBControl_HEAD (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service.extensions;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.IEventProcessor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDBControl_HEAD extends AbstractMIControl implements IGDBControl {
	private final CommandFactory fCommandFactory;

	public GDBControl_HEAD(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		fCommandFactory = factory;
	}

	@Override
	public CommandFactory getCommandFactory() {
		return fCommandFactory;
	}

	@Override
	public ICommandControlDMContext getContext() {
		return null;
	}

	@Override
	public <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
	}

	protected IEventProcessor createMIRunControlEventProcessor(AbstractMIControl connection, ICommandControlDMContext controlDmc) {
		return null;
	}
}

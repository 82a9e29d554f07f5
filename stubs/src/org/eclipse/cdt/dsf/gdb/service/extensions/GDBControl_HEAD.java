/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.extensions.GDBControl_HEAD (not CDT code): the session's gdb
 * command control; start() runs gdb in MI mode on the program (see AbstractMIControl). */
package org.eclipse.cdt.dsf.gdb.service.extensions;

import java.io.IOException;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.IEventProcessor;
import org.eclipse.cdt.dsf.mi.service.command.MIRunControlEventProcessor_7_0;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;

public class GDBControl_HEAD extends AbstractMIControl implements IGDBControl {
	public static class GDBControlDMContext extends AbstractDMContext implements ICommandControlDMContext {
		public GDBControlDMContext(String sessionId) {
			super(sessionId, new IDMContext[0]);
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj);
		}

		@Override
		public int hashCode() {
			return baseHashCode();
		}
	}

	private final CommandFactory fCommandFactory;
	private final ICommandControlDMContext fContext;

	public GDBControl_HEAD(DsfSession session, ILaunchConfiguration config, CommandFactory factory) {
		fCommandFactory = factory;
		fContext = new GDBControlDMContext(session.getId());
		setSession(session);
	}

	/** Runs {@code gdb --interpreter=mi2 -nx <program>}. */
	public void start(String program) throws IOException {
		// gdb is launched here directly with a fixed command line, while in CDT the gdb backend
		// service starts it from the launch settings and this control only connects to it.
		setEventProcessor(createMIRunControlEventProcessor(this, fContext));
		startBackend(List.of("gdb", "--interpreter=mi2", "-nx", program));
	}

	@Override
	public CommandFactory getCommandFactory() {
		return fCommandFactory;
	}

	@Override
	public ICommandControlDMContext getContext() {
		return fContext;
	}

	protected IEventProcessor createMIRunControlEventProcessor(AbstractMIControl connection, ICommandControlDMContext controlDmc) {
		return new MIRunControlEventProcessor_7_0(connection, controlDmc);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.events.MIStoppedEvent (not CDT code): the service event
 * of a stop of an execution context (dispatched to the session's event listeners). */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class MIStoppedEvent {
	private final IExecutionDMContext fContext;
	private final String fReason;

	public MIStoppedEvent(IExecutionDMContext context, String reason) {
		fContext = context;
		fReason = reason;
	}

	public IExecutionDMContext getDMContext() {
		return fContext;
	}

	public String getReason() {
		return fReason;
	}
}

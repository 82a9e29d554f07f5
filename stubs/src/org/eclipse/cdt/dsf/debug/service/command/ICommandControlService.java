/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.command.ICommandControlService (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface ICommandControlService extends ICommandControl {
	interface ICommandControlDMContext extends IDMContext {
	}

	ICommandControlDMContext getContext();
}

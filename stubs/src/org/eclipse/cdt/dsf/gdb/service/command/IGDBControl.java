/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.command.IGDBControl (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public interface IGDBControl extends ICommandControlService {
	CommandFactory getCommandFactory();
}

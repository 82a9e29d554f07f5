/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8 (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;

public class CommandFactory_6_8 extends CommandFactory {
}

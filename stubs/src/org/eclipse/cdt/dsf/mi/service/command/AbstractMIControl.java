/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service.command;

public abstract class AbstractMIControl {
}

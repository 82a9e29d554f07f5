/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.command.ICommand (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service.command;

public interface ICommand<V> {
}

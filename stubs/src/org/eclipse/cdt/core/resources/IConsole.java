/* Stand-in for CDT's org.eclipse.cdt.core.resources.IConsole (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.resources;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.core.runtime.CoreException;

public interface IConsole {
	ConsoleOutputStream getOutputStream() throws CoreException;
	ConsoleOutputStream getInfoStream() throws CoreException;
	ConsoleOutputStream getErrorStream() throws CoreException;
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.IGDBProcesses (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.mi.service.IMIProcesses;

public interface IGDBProcesses extends IMIProcesses {
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.extensions.GDBProcesses_HEAD (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service.extensions;

import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0;
import org.eclipse.cdt.dsf.service.DsfSession;

public class GDBProcesses_HEAD extends GDBProcesses_7_0 {
	public GDBProcesses_HEAD(DsfSession session) {
		super(session);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.service.SessionType (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.service;

public enum SessionType {
	REMOTE
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

public interface IDsfDebugServicesFactory {
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IDsfDebugServicesFactory (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.service.DsfSession;

public interface IDsfDebugServicesFactory {
	/** The session's service of that type (null if the factory makes none). */
	<V> V createService(Class<V> clazz, DsfSession session, Object... optionalArguments);
}

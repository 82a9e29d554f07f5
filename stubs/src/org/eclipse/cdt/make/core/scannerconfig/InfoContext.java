/* Stand-in for CDT's org.eclipse.cdt.make.core.scannerconfig.InfoContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.core.scannerconfig;

/**
 * Unlike CDT's class, this has no constructors or getters.
 */
public final class InfoContext {
}

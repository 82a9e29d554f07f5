/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.ITool (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.variable;

public class SyncVariableDataAccess {
}

/* Stand-in for CDT's org.eclipse.cdt.core.CProjectNature (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core;

public class CProjectNature {
	public static final String C_NATURE_ID = "org.eclipse.cdt.core.cnature"; //$NON-NLS-1$
}

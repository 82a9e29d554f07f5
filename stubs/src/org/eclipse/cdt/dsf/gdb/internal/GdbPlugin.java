/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.GdbPlugin (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class GdbPlugin extends Plugin {
	public static BundleContext getBundleContext() {
		return null;
	}
}

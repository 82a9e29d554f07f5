/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.launching.GdbLaunch (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.ISourceLocator;

public class GdbLaunch extends Launch {
	public GdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
	}
}

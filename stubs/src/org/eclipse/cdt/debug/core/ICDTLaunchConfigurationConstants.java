/* Stand-in for CDT's org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.debug.core;

public interface ICDTLaunchConfigurationConstants {
	String ATTR_PROJECT_NAME = "org.eclipse.cdt.launch.PROJECT_ATTR";
	String ATTR_PROGRAM_NAME = "org.eclipse.cdt.launch.PROGRAM_NAME";
}

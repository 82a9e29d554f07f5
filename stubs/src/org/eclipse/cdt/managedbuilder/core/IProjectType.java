/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.core.IProjectType (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.core;

public interface IProjectType extends IBuildObject {
	String getName();
}

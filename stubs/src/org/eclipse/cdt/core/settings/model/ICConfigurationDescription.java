/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICConfigurationDescription (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

import org.eclipse.core.runtime.CoreException;

public interface ICConfigurationDescription {
	ICFolderDescription getRootFolderDescription();

	ICSourceEntry[] getSourceEntries();

	void setSourceEntries(ICSourceEntry[] entries) throws CoreException;

	ICProjectDescription getProjectDescription();
}

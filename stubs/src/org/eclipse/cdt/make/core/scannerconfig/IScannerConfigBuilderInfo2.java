/* Stand-in for CDT's org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2 (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.make.core.scannerconfig;

import org.eclipse.core.runtime.CoreException;

public interface IScannerConfigBuilderInfo2 {
	String getSelectedProfileId();

	String getProviderRunCommand(String providerId);

	void setProviderRunCommand(String providerId, String command);

	void save() throws CoreException;
}

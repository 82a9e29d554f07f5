/* Stand-in for CDT's org.eclipse.cdt.core.cdtvariables.ICdtVariableManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.cdtvariables;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public interface ICdtVariableManager {
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) throws CdtVariableException;
}

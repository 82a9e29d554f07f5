/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public class LabelAttribute {

	public void setPropertyNames(String[] propertyNames) {
	}

	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
		return false;
	}
}

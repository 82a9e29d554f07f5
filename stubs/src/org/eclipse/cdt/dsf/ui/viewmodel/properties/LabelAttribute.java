/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelAttribute (not CDT code): a part of a label
 * (text or image), enabled when the element has all its properties. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;

public class LabelAttribute {
	private String[] fPropertyNames = new String[0];

	public void setPropertyNames(String[] propertyNames) {
		fPropertyNames = propertyNames;
	}

	public String[] getPropertyNames() {
		return fPropertyNames;
	}

	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
		for (String name : fPropertyNames)
			if (!properties.containsKey(name))
				return false;
		return status.isOK();
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.GdbExecutionContextLabelText (not CDT code):
 * a label text whose "<property>_known" values are 1 when the element has that property, else 0. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import java.util.Map;

import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText;
import org.eclipse.core.runtime.IStatus;

public class GdbExecutionContextLabelText extends LabelText {

	public GdbExecutionContextLabelText(String formatPattern, String[] propertyNames) {
		super(formatPattern, propertyNames);
	}

	@Override
	protected Object getPropertyValue(String propertyName, Map<String, Object> properties) {
		if (propertyName.endsWith("_known"))
			return properties.get(propertyName.substring(0, propertyName.length() - "_known".length())) != null ? 1 : 0;
		return super.getPropertyValue(propertyName, properties);
	}

	@Override
	public boolean isEnabled(IStatus status, Map<String, Object> properties) {
		return status.isOK() && properties.containsKey("is_suspended");
	}
}

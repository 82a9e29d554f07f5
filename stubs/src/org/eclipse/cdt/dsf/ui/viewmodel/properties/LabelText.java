/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

public class LabelText extends LabelAttribute {

	public LabelText(String formatPattern, String[] propertyNames) {
	}
}

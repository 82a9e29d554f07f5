/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

public class LabelColumnInfo {

	public LabelColumnInfo(LabelAttribute[] attributes) {
	}
}

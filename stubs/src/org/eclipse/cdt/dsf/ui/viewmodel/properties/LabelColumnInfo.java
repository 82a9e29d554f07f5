/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelColumnInfo (not CDT code): the label attributes
 * of a column, in order. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

public class LabelColumnInfo {
	private final LabelAttribute[] fAttributes;

	public LabelColumnInfo(LabelAttribute[] attributes) {
		fAttributes = attributes;
	}

	public LabelAttribute[] getLabelAttributes() {
		return fAttributes;
	}
}

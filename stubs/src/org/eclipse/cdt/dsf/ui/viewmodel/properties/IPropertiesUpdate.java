/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate (not CDT code): collects the
 * properties of an element that its label is made from. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

public interface IPropertiesUpdate {
	void setProperty(String property, Object value);
}

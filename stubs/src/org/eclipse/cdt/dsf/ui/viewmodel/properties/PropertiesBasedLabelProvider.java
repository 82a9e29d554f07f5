/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

@SuppressWarnings("restriction")
public class PropertiesBasedLabelProvider implements IElementLabelProvider {

	public void setColumnInfo(String columnId, LabelColumnInfo info) {
	}

	@Override
	public void update(ILabelUpdate[] updates) {
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider (not CDT code): labels
 * an element from its properties: per column, the first enabled text and the first enabled image. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

@SuppressWarnings("restriction")
public class PropertiesBasedLabelProvider implements IElementLabelProvider {
	/** The column of a viewer without columns (the Debug view). */
	public static final String ID_COLUMN_NO_COLUMNS = "ID_COLUMN_NO_COLUMNS";

	private final Map<String, LabelColumnInfo> fColumns = new HashMap<>();

	public void setColumnInfo(String columnId, LabelColumnInfo info) {
		fColumns.put(columnId, info);
	}

	/** Sets the update's label from these properties; the update is not done here. */
	public void updateLabel(ILabelUpdate update, Map<String, Object> properties) {
		String[] columns = update.getColumnIds() == null ? new String[] { ID_COLUMN_NO_COLUMNS } : update.getColumnIds();
		for (int i = 0; i < columns.length; i++) {
			LabelColumnInfo info = fColumns.get(columns[i]);
			boolean text = false, image = false;
			for (LabelAttribute attribute : info == null ? new LabelAttribute[0] : info.getLabelAttributes()) {
				if (!attribute.isEnabled(Status.OK_STATUS, properties))
					continue;
				if (!text && attribute instanceof LabelText) {
					update.setLabel(((LabelText) attribute).format(properties), i);
					text = true;
				} else if (!image && attribute instanceof LabelImage) {
					update.setImageDescriptor(((LabelImage) attribute).getImageDescriptor(), i);
					image = true;
				}
			}
		}
	}

	/** Labels without properties. */
	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			updateLabel(update, Map.of());
			update.done();
		}
	}
}

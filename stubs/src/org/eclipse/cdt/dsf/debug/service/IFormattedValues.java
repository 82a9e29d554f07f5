/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IFormattedValues (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IFormattedValues {
	String NATURAL_FORMAT = "NATURAL.Format";

	interface IFormattedDataDMContext extends IDMContext {
	}

	/**
	 * Unlike in DSF, equals and hashCode here ignore the format id and are left to the parent
	 * class.
	 */
	class FormattedValueDMContext extends AbstractDMContext {
		private final String fFormatId;

		public FormattedValueDMContext(String sessionId, IFormattedDataDMContext parent, String formatId) {
			super(sessionId, new IDMContext[] { parent });
			fFormatId = formatId;
		}

		public String getFormatID() {
			return fFormatId;
		}
	}

	class FormattedValueDMData {
		private final String fValue;

		public FormattedValueDMData(String value) {
			fValue = value;
		}

		public String getFormattedValue() {
			return fValue;
		}
	}

	FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId);

	void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm);
}

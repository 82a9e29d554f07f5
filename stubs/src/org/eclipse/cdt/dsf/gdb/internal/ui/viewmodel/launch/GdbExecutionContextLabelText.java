/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.GdbExecutionContextLabelText (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText;

public class GdbExecutionContextLabelText extends LabelText {

	public GdbExecutionContextLabelText(String formatPattern, String[] propertyNames) {
		super(formatPattern, propertyNames);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.internal.ui.DsfUIPlugin (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.internal.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DsfUIPlugin extends AbstractUIPlugin {
	public static IStatus newErrorStatus(int code, String message, Throwable exception) {
		return new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.ui", code, message, exception);
	}
}

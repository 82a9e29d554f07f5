/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.GdbUIPlugin (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class GdbUIPlugin extends AbstractUIPlugin {
	private static final GdbUIPlugin plugin = new GdbUIPlugin();
	private static Shell dialogShell;

	public static GdbUIPlugin getDefault() {
		return plugin;
	}

	public static void setDialogShell(Shell shell) {
		dialogShell = shell;
	}
}

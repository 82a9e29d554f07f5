/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel;

public class SteppingController {
}

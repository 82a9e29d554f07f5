/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.LaunchRootVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class LaunchRootVMNode implements IRootVMNode {

	public LaunchRootVMNode(AbstractDMVMProvider provider) {
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class GdbVariableVMNode extends AbstractDMVMNode {

	/**
	 * The data access argument is dropped, unlike CDT, whose node uses it to read variable values.
	 */
	public GdbVariableVMNode(AbstractDMVMProvider provider, DsfSession session, SyncVariableDataAccess syncVariableDataAccess) {
		super(provider, session);
	}
}

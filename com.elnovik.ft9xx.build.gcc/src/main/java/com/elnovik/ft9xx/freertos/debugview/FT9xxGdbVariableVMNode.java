/*
 * Variables view node that passes its provider, session and variable access straight to
 * GdbVariableVMNode and adds no behaviour of its own.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.variable.SyncVariableDataAccess;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;

public class FT9xxGdbVariableVMNode extends GdbVariableVMNode {

	public FT9xxGdbVariableVMNode(AbstractDMVMProvider provider, DsfSession session, SyncVariableDataAccess syncVariableDataAccess) {
		super(provider, session, syncVariableDataAccess);
	}


}

/*
 * Variables view provider that passes its adapter, presentation context and session to
 * GdbVariableVMProvider and adds no behaviour of its own.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMProvider;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public class FT9xxGdbVariableVMProvider extends GdbVariableVMProvider {

	public FT9xxGdbVariableVMProvider(AbstractVMAdapter adapter,	IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext, session);
	
		// do nothing because it is the same as GdbVariableVMProvider
	}

}

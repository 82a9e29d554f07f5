/*
 * View-model adapter that builds FT9xxLaunchVMProvider for the Debug view and the inherited
 * providers for every other presentation context.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.ui.IDebugUIConstants;

@SuppressWarnings("restriction")
public class FT9xxGdbViewModelAdapter extends GdbViewModelAdapter {

	public FT9xxGdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
		super(session, steppingController);
		System.out.printf("FT9xxGdbViewModelAdapter\n");
	}

	@Override
	protected IVMProvider createViewModelProvider(IPresentationContext presentationContext) 
	{
		// Matched by presentation context id, so only the Debug view gets the custom launch tree;
		// all other views get the inherited providers.
		if (IDebugUIConstants.ID_DEBUG_VIEW.equals(presentationContext.getId())) {
			return new FT9xxLaunchVMProvider(this, presentationContext, getSession());
		} else {
			return super.createViewModelProvider(presentationContext);
		}
	}

}

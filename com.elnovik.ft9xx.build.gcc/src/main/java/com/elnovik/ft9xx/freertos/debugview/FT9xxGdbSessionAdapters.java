/*
 * Session adapters that hand out FT9xxGdbViewModelAdapter as the viewer input provider and leave
 * every other adapter type to GdbSessionAdapters.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

@SuppressWarnings("restriction")
public class FT9xxGdbSessionAdapters extends GdbSessionAdapters 
{

	public FT9xxGdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		super(launch, session, launchAdapterTypes);
		System.out.printf("FT9xxGdbSessionAdapters\n");
	}

	@Override
	@SuppressWarnings("unchecked")
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) 
	{
		// Only IViewerInputProvider requests are redirected; the new adapter shares the session's
		// stepping controller.
		if (IViewerInputProvider.class.equals(adapterType)) {
			System.out.printf("FT9xxGdbSessionAdapters createModelAdapter\n");
			return (T)new FT9xxGdbViewModelAdapter(session, getSteppingController());
		} 
		else {
			return super.createModelAdapter(adapterType, launch, session);
		}
	}
}

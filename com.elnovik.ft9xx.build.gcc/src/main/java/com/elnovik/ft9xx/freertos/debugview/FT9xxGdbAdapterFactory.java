package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.gdb.internal.ui.GdbAdapterFactory;
import org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;

/**
 * Adapter factory implementation that enables support for GDB debugging.
 * This factory is used to create "root adapters", 
 * i.e. {@link GdbSessionAdapters}.
 */
@SuppressWarnings("restriction")
public class FT9xxGdbAdapterFactory extends GdbAdapterFactory 
{
    
	/**
	 * Returns FT9xxGdbSessionAdapters instead of the stock session adapters, so each GDB session
	 * gets the FT9xx view model; the adapter list is passed on unchanged.
	 */
	@Override
    protected GdbSessionAdapters createGdbSessionAdapters(ILaunch launch, DsfSession session) {
		System.out.printf("FT9xxGdbAdapterFactory createGdbSessionAdapters\n");
        return new FT9xxGdbSessionAdapters(launch, session, getAdapterList());
    }
}

/*
 * Workbench listener that sets a static flag once the workbench has shut down, so that other code
 * can poll it through IsShutDownOngoing.
 */
package com.elnovik.ft9xx.ui.handlers;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class FT9xxShutdown implements IWorkbenchListener {
	
	private static boolean bShutdownOngoing = false;
	
	public static boolean IsShutDownOngoing()
	{
		return bShutdownOngoing;
	}
		
	public FT9xxShutdown() 
	{
	}

	@Override
	public void postShutdown(IWorkbench w) 
	{
		//	mark that the workbench is shutting down
		bShutdownOngoing = true; 
	}

	@Override
	public boolean preShutdown(IWorkbench w, boolean b) 
	{
		// Returning true never vetoes the shutdown.
		return true;
	}

	public static void RegisterListener()
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		// Each call adds another listener instance; since the flag is static, duplicates only set
		// it again.
		if (workbench != null)
			workbench.addWorkbenchListener(new FT9xxShutdown());
	}
}

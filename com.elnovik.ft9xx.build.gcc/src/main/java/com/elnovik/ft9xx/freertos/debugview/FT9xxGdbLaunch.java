/*
 * Launch object that builds the standard GDB launch from the given configuration, mode and source
 * locator, then prints a trace line.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ISourceLocator;

public class FT9xxGdbLaunch extends GdbLaunch {

	public FT9xxGdbLaunch(ILaunchConfiguration launchConfiguration, String mode, ISourceLocator locator) 
	{
		super(launchConfiguration, mode, locator);
	
		System.out.printf("FT9xxGdbLaunch\n");
	}


}

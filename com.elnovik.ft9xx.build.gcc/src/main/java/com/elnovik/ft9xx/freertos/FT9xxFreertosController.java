/*
 * Base controller whose constructor and setContext ignore the context, whose prepareContents
 * reports success and whose retrieveContents returns null; FT9xxFreertosControllerHeaps overrides
 * these methods.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class FT9xxFreertosController
{
	public FT9xxFreertosController(IRunControl.IExecutionDMContext context)
	{
	}
	
	protected boolean prepareContents()
	{
		return true;
	}
	
	protected Object[] retrieveContents()
	{
		return null;
	}
	
	protected void setContext(IRunControl.IExecutionDMContext context)
	{
	}
}

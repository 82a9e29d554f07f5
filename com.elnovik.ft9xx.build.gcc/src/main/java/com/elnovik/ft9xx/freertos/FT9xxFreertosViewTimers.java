/*
 * A timer view that supplies a template timer model with a null context and address zero. It keeps
 * a single timer controller and rebinds it whenever the debug context changes.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosViewTimers extends FT9xxFreertosView {
	public FT9xxFreertosViewTimers () {
		System.out.printf ("FT9xxFreertosViewTimers\n");
	}

	@Override
	protected FT9xxFreertosModel getModel () {
		try {
			return (new FT9xxFreertosModelTimers (null, 0L, null));
		}
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewTimers.getModel exception!\n");
		}
		return (null);
	}

	@Override
	protected void initializeController (IExecutionDMContext dmc) {
		try {
			if (controller == null) {
				// Created only once; later calls keep the same controller and pass it the new
				// context.
				controller = new FT9xxFreertosControllerTimers(dmc);
			}
			else {
				controller.setContext(dmc);
			}
		}
		
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewTimers.initializeController exception!\n");
		}
	}
}

/*
 * A heap view that supplies a template heap model built with a null context and zero values. It
 * creates its heap controller on first use and then rebinds that controller to each new debug
 * context.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosViewHeaps extends FT9xxFreertosView {
	public FT9xxFreertosViewHeaps () {
		System.out.printf ("FT9xxFreertosViewHeaps\n");
	}

	@Override
	protected FT9xxFreertosModel getModel () {
		// Any exception from the model constructor is printed, and null is returned.
		try {
			return (new FT9xxFreertosModelHeaps (null, 0, 0L, 0L, 0L, null));
		}
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewHeaps.getModel exception!\n");
		}
		return (null);
	}

	@Override
	protected void initializeController (IExecutionDMContext dmc) {
		try {
			if (controller == null) {
				controller = new FT9xxFreertosControllerHeaps(dmc);
			}
			else {
				controller.setContext(dmc);
			}
		}
		
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewHeaps.initializeController exception!\n");
		}
	}

}

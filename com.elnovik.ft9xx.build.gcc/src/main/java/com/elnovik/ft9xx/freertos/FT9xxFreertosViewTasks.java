/*
 * A task view that supplies a template task model with a null context and address zero. It creates
 * its task controller once and afterwards only passes it each new debug context.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosViewTasks extends FT9xxFreertosView {

	public FT9xxFreertosViewTasks () {
		System.out.printf ("FT9xxFreertosViewTasks\n");
	}

	@Override
	protected FT9xxFreertosModel getModel () {
		try {
			// Passes 0L and not null, because the task model unboxes this argument when it formats
			// its address.
			return (new FT9xxFreertosModelTasks (null, 0L, null));
		}
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewTasks.getModel exception!\n");
		}
		return (null);
	}

	@Override
	protected void initializeController (IExecutionDMContext dmc) {
		try {
			if (controller == null) {
				controller = new FT9xxFreertosControllerTasks(dmc);
			}
			else {
				controller.setContext(dmc);
			}
		}
		
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewTasks.initializeController exception!\n");
		}
	}
}

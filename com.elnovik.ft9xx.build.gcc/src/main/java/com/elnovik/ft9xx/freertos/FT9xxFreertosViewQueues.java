/*
 * A queue view that supplies a template queue model with no context, name or address. It creates
 * its queue controller once and afterwards only passes it each new debug context.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosViewQueues extends FT9xxFreertosView {
	public FT9xxFreertosViewQueues () {
		System.out.printf ("FT9xxFreertosViewQueues\n");
	}

	@Override
	protected FT9xxFreertosModel getModel () {
		try {
			// Empty strings and a null context make the model constructor skip address decoding
			// and both debugger queries.
			return (new FT9xxFreertosModelQueues (null, "", "", null));
		}
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewQueues.getModel exception!\n");
		}
		return (null);
	}

	@Override
	protected void initializeController (IExecutionDMContext dmc) {
		try {
			if (controller == null) {
				controller = new FT9xxFreertosControllerQueues (dmc);
			}
			else {
				controller.setContext(dmc);
			}
		}
		
		catch (Exception e) {
			System.out.printf ("FT9xxFreertosViewQueues.initializeController exception!\n");
		}
	}
}

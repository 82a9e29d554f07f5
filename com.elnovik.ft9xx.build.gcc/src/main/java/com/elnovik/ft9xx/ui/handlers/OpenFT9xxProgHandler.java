/*
 * Starts the programmer GUI at "<FT9XX_TOOLCHAIN>/programmer/FT9xxProgGUI" as a separate process
 * and does not wait for it. If the launch throws an IOException, the message is shown in an error
 * dialog on the active shell.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.IOException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class OpenFT9xxProgHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// find the ft9xxprog GUI in the toolchain directory
		String FT900ProgPath;
		FT900ProgPath = System.getenv("FT9XX_TOOLCHAIN");
		FT900ProgPath += "/programmer/FT9xxProgGUI";

		// use Runtime class to execute the file
		try {

			// exec returns as soon as the process starts, and the returned Process is not kept.
			Runtime.getRuntime().exec(new String[] { FT900ProgPath });

		} catch (IOException e) {

			e.printStackTrace();
			MessageDialog.openError(HandlerUtil.getActiveShell(event), "FT9xxProgGUI", e.getMessage());
		}

		return null;
	}
}

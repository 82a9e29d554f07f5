/* Stand-in for CDT's org.eclipse.cdt.core.ConsoleOutputStream (not CDT code): only what the FT9xx plug-in uses; writes to the console stream it is given. */
package org.eclipse.cdt.core;

import java.io.IOException;
import java.io.OutputStream;

public class ConsoleOutputStream extends OutputStream {
	private final OutputStream fOut;

	public ConsoleOutputStream(OutputStream out) {
		fOut = out;
	}

	@Override
	public void write(int c) throws IOException {
		fOut.write(c);
	}

	public void write(String msg) throws IOException {
		fOut.write(msg.getBytes());
	}
}

/* Stand-in for CDT's org.eclipse.cdt.core.ConsoleOutputStream (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core;

import java.io.IOException;
import java.io.OutputStream;

public class ConsoleOutputStream extends OutputStream {
	protected StringBuilder fBuffer = new StringBuilder();

	@Override
	public synchronized void write(int c) throws IOException {
		fBuffer.append((char) c);
	}

	public synchronized void write(String msg) throws IOException {
		fBuffer.append(msg);
	}
}

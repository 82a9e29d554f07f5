/* Stand-in for CDT's org.eclipse.cdt.core.dom.ast.IASTFileLocation (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTFileLocation {
	int getStartingLineNumber();
}

/* Stand-in for CDT's org.eclipse.cdt.core.dom.ast.IASTPreprocessorStatement (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.dom.ast;

public interface IASTPreprocessorStatement {
	String getRawSignature();

	IASTFileLocation getFileLocation();
}

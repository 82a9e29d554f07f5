/* Stand-in for CDT's org.eclipse.cdt.core.model.ITranslationUnit (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.core.runtime.CoreException;

public interface ITranslationUnit extends ICElement {
	IBuffer getBuffer() throws CoreException;

	ICElement[] getChildren() throws CoreException;

	IASTTranslationUnit getAST() throws CoreException;
}

/* Stand-in for CDT's org.eclipse.cdt.core.index.IIndexMacro (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.index;

public interface IIndexMacro {
	String getName();

	char[] getExpansion();

	char[][] getParameterList();

	boolean isFunctionStyle();
}

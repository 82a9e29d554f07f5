/* Stand-in for CDT's org.eclipse.cdt.dsf.datamodel.DMContexts (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		return null;
	}
}

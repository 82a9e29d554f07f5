/* Stand-in for CDT's org.eclipse.cdt.dsf.datamodel.DMContexts (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.datamodel;

public class DMContexts {
	/** The context itself, else its first parent, else the nearest ancestor of a parent (in order) of the given type. */
	public static <V extends IDMContext> V getAncestorOfType(IDMContext ctx, Class<V> ancestorType) {
		if (ctx == null)
			return null;
		if (ancestorType.isInstance(ctx))
			return ancestorType.cast(ctx);
		for (IDMContext parent : ctx.getParents())
			if (ancestorType.isInstance(parent))
				return ancestorType.cast(parent);
		for (IDMContext parent : ctx.getParents()) {
			V found = getAncestorOfType(parent, ancestorType);
			if (found != null)
				return found;
		}
		return null;
	}
}

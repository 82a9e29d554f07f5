/* Stand-in for CDT's org.eclipse.cdt.core.model.ICModel (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.model;

public interface ICModel extends ICElement {
	ICProject getCProject(String name);
}

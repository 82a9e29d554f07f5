/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.IVMNode (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel;

public interface IVMNode {
}

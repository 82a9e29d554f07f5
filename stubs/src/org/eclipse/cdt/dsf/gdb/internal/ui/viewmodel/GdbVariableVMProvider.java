/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbVariableVMProvider (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

@SuppressWarnings("restriction")
public class GdbVariableVMProvider extends AbstractDMVMProvider {

	/**
	 * Unlike CDT's, which lays out its root and variable nodes, this stub adds none.
	 */
	public GdbVariableVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext, session);
	}
}

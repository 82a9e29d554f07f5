/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ThreadVMNode (not CDT code): one element per
 * execution context of the container (from the processes service), labelled from the thread's data by the node's
 * label provider. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.PropertiesBasedLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;

@SuppressWarnings("restriction")
public class ThreadVMNode extends AbstractDMVMNode implements IElementLabelProvider {
	private IElementLabelProvider fLabelProvider;

	public ThreadVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}

	protected IElementLabelProvider createLabelProvider() {
		return new PropertiesBasedLabelProvider();
	}

	@Override
	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		IProcesses processes = getServicesTracker().getService(IProcesses.class);
		IContainerDMContext container = findDmcInPath(update.getViewerInput(), update.getElementPath(), IContainerDMContext.class);
		if (processes == null || container == null) {
			handleFailedUpdate(update);
			return;
		}
		processes.getProcessesBeingDebugged(container, childrenMonitor(update));
	}

	/** The thread's label from its data; the stand-in's target never runs (gdb reads the halted board's program file). */
	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates)
			inSessionThread(update, () -> {
				if (fLabelProvider == null)
					fLabelProvider = createLabelProvider();
				IProcesses processes = getServicesTracker().getService(IProcesses.class);
				IDMContext dmc = ((IDMVMContext) update.getElement()).getDMContext();
				processes.getExecutionData(DMContexts.getAncestorOfType(dmc, IProcesses.IThreadDMContext.class),
						new DataRequestMonitor<IProcesses.IThreadDMData>(getSession().getExecutor(), null) {
							@Override
							protected void handleCompleted() {
								Map<String, Object> properties = new HashMap<>();
								// Marked suspended without asking run control, where CDT's thread
								// node reads the state from the run control service.
								properties.put("is_suspended", Boolean.TRUE);
								if (isSuccess() && getData() != null)
									fillThreadDataProperties(properties::put, getData());
								if (fLabelProvider instanceof PropertiesBasedLabelProvider)
									((PropertiesBasedLabelProvider) fLabelProvider).updateLabel(update, properties);
								update.done();
							}
						});
			});
	}

	/** The thread's name and id. */
	protected void fillThreadDataProperties(IPropertiesUpdate update, IProcesses.IThreadDMData data) {
		if (!(data instanceof GDBProcesses_7_0.MIThreadDMData))
			return;
		GDBProcesses_7_0.MIThreadDMData thread = (GDBProcesses_7_0.MIThreadDMData) data;
		if (thread.getName() != null && !thread.getName().isEmpty())
			update.setProperty("name", thread.getName());
		update.setProperty("id", thread.getId());
	}
}

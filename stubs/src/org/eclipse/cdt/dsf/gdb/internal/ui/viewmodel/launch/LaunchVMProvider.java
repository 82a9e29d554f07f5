/* Stand-in for CDT's org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.LaunchVMProvider (not CDT code): the Debug
 * view's model of a GDB launch: launch > container > threads > stack frames, and the launch's processes (createNodes,
 * called when it is made); its model proxy of the launch selects the thread that the session reports stopped, and
 * refreshes the launch when it has terminated. */
package org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch;

import java.util.Arrays;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IContainerDMContext;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.LaunchRootVMNode;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.StackFramesVMNode;
import org.eclipse.cdt.dsf.mi.service.command.MIStoppedEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchesListener2;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelDelta;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IModelProxy;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ModelDelta;
import org.eclipse.debug.internal.ui.viewers.provisional.AbstractModelProxy;
import org.eclipse.jface.viewers.Viewer;

@SuppressWarnings("restriction")
public class LaunchVMProvider extends AbstractDMVMProvider {

	public LaunchVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext, session);
		createNodes();
	}

	protected void createNodes() {
		IRootVMNode launchNode = new LaunchRootVMNode(this);
		setRootNode(launchNode);
		IVMNode containerNode = new ContainerVMNode(this, getSession());
		addChildNodes(launchNode, new IVMNode[] { containerNode, new GdbStandardProcessVMNode(this) });
		IVMNode threadsNode = new ThreadVMNode(this, getSession());
		addChildNodes(containerNode, new IVMNode[] { threadsNode });
		addChildNodes(threadsNode, new IVMNode[] { new StackFramesVMNode(this, getSession()) });
	}

	@Override
	public IModelProxy createModelProxy(Object element, IPresentationContext context) {
		return element instanceof ILaunch ? new LaunchProxy((ILaunch) element) : null;
	}

	/** On a stop reported by the session: refreshes and expands the launch, expands the container and selects the
	 * stopped thread with STATE, so that the Debug view makes it the debug context. When the launch has terminated:
	 * refreshes the launch, its label and its children (the session's are gone). */
	private class LaunchProxy extends AbstractModelProxy implements ILaunchesListener2 {
		private final ILaunch fLaunch;

		LaunchProxy(ILaunch launch) {
			fLaunch = launch;
		}

		@Override
		public void installed(Viewer viewer) {
			super.installed(viewer);
			getSession().addServiceEventListener(this, null);
			DebugPlugin.getDefault().getLaunchManager().addLaunchListener(this);
		}

		@Override
		public synchronized void dispose() {
			super.dispose();
			getSession().removeServiceEventListener(this);
			DebugPlugin.getDefault().getLaunchManager().removeLaunchListener(this);
		}

		@Override
		public void launchesTerminated(ILaunch[] launches) {
			if (!Arrays.asList(launches).contains(fLaunch))
				return;
			ILaunch[] all = DebugPlugin.getDefault().getLaunchManager().getLaunches();
			ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
			root.addNode(fLaunch, Arrays.asList(all).indexOf(fLaunch), IModelDelta.CONTENT | IModelDelta.STATE);
			fireModelChanged(root);
		}

		@Override
		public void launchesRemoved(ILaunch[] launches) {
		}

		@Override
		public void launchesAdded(ILaunch[] launches) {
		}

		@Override
		public void launchesChanged(ILaunch[] launches) {
		}

		/**
		 * Builds the stop delta here from the first child nodes, where CDT's provider hands each
		 * event to its nodes' buildDelta.
		 */
		@DsfServiceEventHandler
		public void eventDispatched(MIStoppedEvent event) {
			IContainerDMContext container = DMContexts.getAncestorOfType(event.getDMContext(), IContainerDMContext.class);
			IVMNode[] launchChildren = getChildVMNodes(getRootVMNode());
			AbstractDMVMNode containerNode = (AbstractDMVMNode) launchChildren[0];
			AbstractDMVMNode threadsNode = (AbstractDMVMNode) getChildVMNodes(containerNode)[0];
			IProcesses processes = getSession().getService(IProcesses.class);
			processes.getProcessesBeingDebugged(container, new DataRequestMonitor<IDMContext[]>(getSession().getExecutor(), null) {
				@Override
				protected void handleCompleted() {
					IDMContext[] threads = isSuccess() && getData() != null ? getData() : new IDMContext[0];
					ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
					ModelDelta root = new ModelDelta(DebugPlugin.getDefault().getLaunchManager(), IModelDelta.NO_CHANGE);
					root.addNode(fLaunch, Arrays.asList(launches).indexOf(fLaunch), IModelDelta.CONTENT | IModelDelta.EXPAND,
							1 + fLaunch.getProcesses().length)
							.addNode(containerNode.createVMContext(container), 0, IModelDelta.EXPAND, threads.length)
							.addNode(threadsNode.createVMContext(event.getDMContext()), Arrays.asList(threads).indexOf(event.getDMContext()),
									IModelDelta.SELECT | IModelDelta.STATE);
					fireModelChanged(root);
				}
			});
		}
	}
}

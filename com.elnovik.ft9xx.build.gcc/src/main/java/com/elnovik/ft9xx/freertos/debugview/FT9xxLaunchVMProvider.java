/*
 * Builds the Debug view's node tree: a launch root with container and process nodes, and FT9xx
 * thread and stack-frame nodes below the container.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.LaunchRootVMNode;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.ContainerVMNode;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.GdbStandardProcessVMNode;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.launch.LaunchVMProvider;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.IRootVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

@SuppressWarnings("restriction")
public class FT9xxLaunchVMProvider extends LaunchVMProvider 
{
	
	public FT9xxLaunchVMProvider(AbstractVMAdapter adapter,	IPresentationContext presentationContext, DsfSession session) 
	{
		super(adapter, presentationContext, session);
	}

	/**
	 * Replaces the inherited tree: the container's only child is FT9xxThreadVMNode, so the threads
	 * shown under it come from that node, and each thread's children come from
	 * FT9xxStackFramesVMNode.
	 */
	@Override
	protected void createNodes() 
	{
		System.out.printf("FT9xxLaunchVMProvider createNodes\n");
		IRootVMNode launchNode = new LaunchRootVMNode(this);
		setRootNode(launchNode);
		IVMNode containerNode = new ContainerVMNode(this, getSession());
		IVMNode processesNode = new GdbStandardProcessVMNode(this);

		// Container and standard process nodes are siblings under the root, listed in that order.
		addChildNodes( launchNode, new IVMNode[] { containerNode, processesNode } );

		IVMNode threadsNode = new FT9xxThreadVMNode(this, getSession());
		addChildNodes( containerNode, new IVMNode[] { threadsNode } );
		IVMNode stackFramesNode = new FT9xxStackFramesVMNode(this, getSession());
		addChildNodes( threadsNode, new IVMNode[] { stackFramesNode } );
	}
	
}

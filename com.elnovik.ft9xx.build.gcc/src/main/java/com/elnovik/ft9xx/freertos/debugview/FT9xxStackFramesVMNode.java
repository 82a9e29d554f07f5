/*
 * Limits the Debug view's stack frames, when the GDB processes service is an FT9xxGdbProcesses
 * listing more than one task, to the execution context whose thread id equals the reported current
 * thread. Each update method finds the execution context in the element path and takes its MI
 * ancestor for the thread id. It then looks up IGDBProcesses through a tracker that is disposed
 * right after the lookup. Other contexts get no frames; with one task or another processes
 * service, frames are shown as usual, and any exception fails the update.
 */
package com.elnovik.ft9xx.freertos.debugview;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.StackFramesVMNode;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenCountUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IHasChildrenUpdate;

public class FT9xxStackFramesVMNode extends StackFramesVMNode 
{

	public FT9xxStackFramesVMNode(AbstractDMVMProvider provider, DsfSession session) 
	{
		super(provider, session);
	}
	
	/**
	 * Answers without asking the base class: true whenever the service is not FT9xx or lists at
	 * most one task. Example: with three tasks and current id 2, thread "2" gets true and thread
	 * "3" false. A missing MI ancestor or a non-numeric thread id throws and fails the update.
	 */
	protected void updateHasElementsInSessionThread(final IHasChildrenUpdate update)
	{
		try 
		{
			final IRunControl runControl = getServicesTracker().getService(IRunControl.class);
	        final IRunControl.IExecutionDMContext execCtx = findDmcInPath(
	            update.getViewerInput(), update.getElementPath(), IRunControl.IExecutionDMContext.class);
	        if (runControl == null || execCtx == null) {
	            handleFailedUpdate(update);
	            return;
	        }
	        
	        IMIExecutionDMContext imiExecDmc = DMContexts.getAncestorOfType(execCtx, IMIExecutionDMContext.class);
	        
	        DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), execCtx.getSessionId());
	        IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);	        	        
	        fTracker.dispose();
	        if(procService instanceof FT9xxGdbProcesses)
	        {	        	 	
	        	FT9xxGdbProcesses process = (FT9xxGdbProcesses)procService;
	        	// With several tasks, only the currently running one has stack frames
	        	if(process.getThreadInfo().GetTaskListCount() > 1)
	        	{	        		
	        		update.setHasChilren(process.getThreadInfo().GetCurrentThreadID() == Integer.parseInt(imiExecDmc.getThreadId()));
	        		update.done();
	        		return;
	        	}
	        }
	        else
	        {
	        	update.setHasChilren(true);
	        	update.done();
	        	return;
	        }

	        // Reached for an FT9xxGdbProcesses service listing at most one task, so that task
	        // shows frames.
	        update.setHasChilren(true);
	        update.done();	        
			
		} catch (Exception e) 
		{
			handleFailedUpdate(update);
		}
	}
	
	
	/**
	 * For a non-current task among several, the count update fails instead of reporting zero;
	 * every other case uses the base stack-frame count.
	 */
	@Override
	protected void updateElementCountInSessionThread(final IChildrenCountUpdate update) 
	{
		try 
		{
			final IStack stackService = getServicesTracker().getService(IStack.class);
	        final IRunControl.IExecutionDMContext execDmc = findDmcInPath(update.getViewerInput(), update.getElementPath(), IRunControl.IExecutionDMContext.class);
	        if (stackService == null || execDmc == null) {
	            handleFailedUpdate(update);
	            return;
	        }
	        
	        IMIExecutionDMContext imiExecDmc = DMContexts.getAncestorOfType(execDmc, IMIExecutionDMContext.class);
	        
	        DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), execDmc.getSessionId());
	        IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);	        	        
	        fTracker.dispose();
	        if(procService instanceof FT9xxGdbProcesses)
	        {	        
	        	FT9xxGdbProcesses process = (FT9xxGdbProcesses)procService;
	        	// This test must stay in step with the has-children answer and the element update;
	        	// otherwise a task could show an expander whose children then fail, or list frames
	        	// while reported as having none.
	        	if(process.getThreadInfo().GetTaskListCount() > 1 && process.getThreadInfo().GetCurrentThreadID() != Integer.parseInt(imiExecDmc.getThreadId()))
	        	{	        
	        		handleFailedUpdate(update);
	        		return;
	        	}
	        }
	        
	        super.updateElementCountInSessionThread(update); 
		}
		catch (Exception e) 
		{
		    handleFailedUpdate(update);
		}
	}


	/**
	 * Applies the same current-task gate to fetching the frame elements before delegating to the
	 * base implementation.
	 */
	@Override
	protected void updateElementsInSessionThread(final IChildrenUpdate update)
	{
		try 
		{
			final IStack stackService = getServicesTracker().getService(IStack.class);
	        final IRunControl.IExecutionDMContext execDmc = findDmcInPath(update.getViewerInput(), update.getElementPath(), IRunControl.IExecutionDMContext.class);
	        if (stackService == null || execDmc == null) {
	            handleFailedUpdate(update);
	            return;
	        }
	        
	        IMIExecutionDMContext imiExecDmc = DMContexts.getAncestorOfType(execDmc, IMIExecutionDMContext.class);
	        
	        DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), execDmc.getSessionId());
	        IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);	        	        
	        fTracker.dispose();
	        if(procService instanceof FT9xxGdbProcesses)
	        {
	        	FT9xxGdbProcesses process = (FT9xxGdbProcesses)procService;	
	        	if(process.getThreadInfo().GetTaskListCount() > 1 && process.getThreadInfo().GetCurrentThreadID() != Integer.parseInt(imiExecDmc.getThreadId()))
	        	{	        		
	        		handleFailedUpdate(update);
	        		return;
	        	}
	        }
	        
	        super.updateElementsInSessionThread(update);
		}
		catch (Exception e) 
		{
		    handleFailedUpdate(update);
		}
	}

}

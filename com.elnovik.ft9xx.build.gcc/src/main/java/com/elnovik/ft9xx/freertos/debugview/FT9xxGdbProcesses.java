/*
 * Supplies the debugger's thread list and per-thread data from a task list held in an
 * FT9xxThreadInfo rather than from GDB's own thread reporting, whenever that list is non-empty.
 * getProcessesBeingDebugged refreshes the list on a worker thread using the container's first
 * execution context, stores that context, and turns the list into synthesized MI thread records
 * that become execution contexts. getExecutionData later reuses the stored context and the
 * bUpdateOK flag to refresh one task's entry and answer with its data. Both methods share fInfo,
 * fContext and bUpdateOK under one reentrant lock, and each falls back to the inherited GDB
 * behaviour when no tasks are known.
 */
package com.elnovik.ft9xx.freertos.debugview;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IProcesses;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.service.GDBProcesses_7_0;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.extensions.GDBProcesses_HEAD;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIListThreadGroupsInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIThread;
import org.eclipse.cdt.dsf.mi.service.command.output.MIThreadInfoInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import com.elnovik.ft9xx.build.gcc.Activator;

public class FT9xxGdbProcesses extends GDBProcesses_HEAD 
{

	/**
	 * Execution context used to read the task list; set by getProcessesBeingDebugged and read by
	 * getExecutionData, so it stays null until a listing finds a context.
	 */
	private IRunControl.IExecutionDMContext fContext = null;
	/**
	 * Tracker bound to this session's id, used to look up the IGDBProcesses service from the
	 * worker threads.
	 */
	private DsfServicesTracker fTracker = null;
	private FT9xxThreadInfo fInfo = null;

	/**
	 * Reentrant so that getUpdatedMIThreadInfoInfo can lock it again while the calling worker
	 * thread already holds it.
	 */
	private Lock fLock = null;

	// values used for the synthesized MI result records
	private final static int FAKE_TOKEN = 1;
	private final static String FAKE_RESULT_CLASS = "done";
	private final static String FAKE_THREAD_ID = "0";

	public FT9xxGdbProcesses(DsfSession session) {
		super(session);
		
		fTracker = new DsfServicesTracker(getBundleContext(), session.getId());
		fInfo = new FT9xxThreadInfo();
		fLock = new ReentrantLock();
	}

	/**
	 * Answers on a new thread so the task-list reads do not run on the caller's thread; requests
	 * without a container ancestor go straight to the inherited implementation.
	 */
	@Override
	public void getProcessesBeingDebugged(IDMContext dmc, final DataRequestMonitor<IDMContext[]> rm) 
	{
    	final IMIContainerDMContext containerDmc = DMContexts.getAncestorOfType(dmc, IMIContainerDMContext.class);
		if (containerDmc == null) {
			super.getProcessesBeingDebugged(dmc, rm);
			return;
		}

	    Runnable runnable = new Runnable()
	    {
	        public void run()
	        {
	    		// one request at a time reads and updates fInfo, fContext and bUpdateOK
	    		fLock.lock();
	    		try {
	    			IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);
	    			IMIExecutionDMContext[] execCtxs = procService.getExecutionContexts(containerDmc);
	
	    			if (execCtxs != null && execCtxs.length > 0) {
	    				fContext = execCtxs[0];
	    				// An empty list means no full read has succeeded yet, so the whole list is
	    				// read; otherwise only the current task is refreshed first.
	    				if( fInfo.GetTaskListCount() == 0 )
	    				{
	    					System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged Update\n");
	    					if( !fInfo.Update( fContext ) )
	    						System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged Update failed! fInfo.GetTaskListCount()=%d\n", fInfo.GetTaskListCount());
	    				}
	    				else
	    				{
	    					System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged UpdateCurrentTCB\n");
	    					if( !fInfo.UpdateCurrentTCB( fContext ) )
	    					{
	    						System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged UpdateCurrentTCB failed!\n");
	    						// Recorded so getExecutionData skips per-task refreshes that would
	    						// rest on a failed current-task read.
	    						bUpdateOK = false;
	    					}
	    					else
	    					{
	    						bUpdateOK = true;
	    						// the task count changed, so reload the whole task list
	    						if( fInfo.IsTaskCountUpdated() )
	    						{
	    							System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged 3\n");
	    							if( !fInfo.Update( fContext ) )
	    								System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged Update2 failed! fInfo.GetTaskListCount()=%d\n", fInfo.GetTaskListCount());
	    						}
	    					}
	    				}
	    			}

	    			// Checked after the update attempts, so a list read on an earlier call still
	    			// answers even if this call's refresh failed; with no tasks, GDB's own thread
	    			// list is used.
	    			if( fInfo.GetTaskListCount() > 0 )
	    			{
	    				MIListThreadGroupsInfo data = getUpdatedMIListThreadGroupsInfo();
	    				// Example: with three tasks the synthesized record holds three tuples and
	    				// yields three execution contexts, each with a task's TCB number as its
	    				// thread id.
	    				rm.setData(makeExecutionDMCs(containerDmc, data.getThreadInfo().getThreadList()));
	    				rm.done();
	    			}
	    			else
	    				FT9xxGdbProcesses.this.getProcessesBeingDebugged(dmc, rm, 0);
	    			System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged done TaskListCount=%d\n", fInfo.GetTaskListCount() );
	    		} 
	    		catch (Exception e) 
	    		{
	    			System.out.printf("FT9xxGdbProcesses getProcessesBeingDebugged Exception!\n");
	    			// A list read earlier lets GDB answer this request; with nothing read at all,
	    			// the request fails with an error status.
	    			if( fInfo.GetTaskListCount() > 0 )
	    				FT9xxGdbProcesses.this.getProcessesBeingDebugged(dmc, rm, 0);
	    			else
	    			{
	    				rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "FreeRTOS task list not read", e));
	    				rm.done();
	    			}
	    		}
	    		finally
	    		{
	    			fLock.unlock();
	    		}
	        }	        
	    };
	   
     	// Each request starts its own thread and completes rm there; concurrent requests wait on
     	// fLock in turn.
     	new Thread(runnable).start();
	}

	/**
	 * True only after the latest UpdateCurrentTCB in getProcessesBeingDebugged succeeded; starts
	 * false.
	 */
	private boolean bUpdateOK = false;
	// gives the runnable access to the inherited implementation
	private void getProcessesBeingDebugged( IDMContext dmc, final DataRequestMonitor<IDMContext[]> rm, int dummy )
	{
		// The extra int only gives this method a different signature from the override, so this
		// call reaches GDB's implementation instead of starting another worker thread.
		super.getProcessesBeingDebugged(dmc, rm);
	}
	
	/**
	 * Served from the task list only for MIThreadDMC contexts while tasks are known; every other
	 * request uses GDB's data.
	 */
	@Override
	public void getExecutionData(IProcesses.IThreadDMContext dmc, final DataRequestMonitor<IProcesses.IThreadDMData> rm) 
	{
		if( fInfo.GetTaskListCount() <= 0 || !(dmc instanceof GDBProcesses_7_0.MIThreadDMC) )
		{
			super.getExecutionData(dmc, rm);
			return;
		}
		
	    Runnable runnable = new Runnable()
	    {
	        public void run()
	        {
	    		fLock.lock();
	    		try 
	    		{
	    			// The thread id is the decimal TCB number written by
	    			// getUpdatedMIThreadInfoInfo; a non-numeric id throws and ends in the error
	    			// status below.
	    			int iId = Integer.valueOf(((GDBProcesses_7_0.MIThreadDMC) dmc).getId());
	    			int iIndex = fInfo.GetTaskListIndex(iId);
	    			// An empty list is read in full; after a failed current-task read nothing is
	    			// refreshed and the stored entry is reported as is; otherwise only this task's
	    			// entry at iIndex is re-read.
	    			if( fInfo.GetTaskListCount() == 0 )
	    			{
	    				fInfo.Update( fContext );
	    			}
	    			else if( !bUpdateOK )
	    			{
	    				// do nothing because fInfo.UpdateCurrentTCB( fContext ) could be failed
	    			}
	    			else
	    				fInfo.Update( fContext, iIndex);
	    					
	    			// The record holds just this task's tuple, so element 0 carries its data.
	    			MIThreadInfoInfo threadInfo = getUpdatedMIThreadInfoInfo(iId);
	    			// usually there is only one id value.
	    			rm.setData(createThreadDMData(threadInfo.getThreadList()[0]));

	    			System.out.printf("FT9xxGdbProcesses getExecutionData done %d %s (%d)\n", iId, (fInfo.IsCurrentTask(iIndex)?"true":"false"), fInfo.GetCurrentThreadID());
	    		} 
	    		catch (Exception e) 
	    		{
	    			rm.setStatus(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "FreeRTOS thread data not read", e));
	    		}
	    		finally
	    		{
	    			fLock.unlock();
	    		}
    			// Placed outside the try so the request completes after both success and error.
    			rm.done();
	        }
	    };
	   
     	new Thread(runnable).start();
	}

	/**
	 * Returns the shared task-list object itself, not a copy.
	 */
	public FT9xxThreadInfo getThreadInfo()
	{
		return fInfo;
	}
	
	/**
	 * Turns MI thread entries into execution contexts under the container's process; with no
	 * entries, a single context with thread id "0" is returned so the container still has a child.
	 */
	private IRunControl.IExecutionDMContext[] makeExecutionDMCs(IRunControl.IContainerDMContext containerDmc, MIThread[] threadInfos) 
	{
		IProcesses.IProcessDMContext procDmc = DMContexts.getAncestorOfType(containerDmc, IProcesses.IProcessDMContext.class);

		if (threadInfos.length == 0) {
			// No threads reported.

			// Create the IDMContext object for thread with id = 0
			IProcesses.IThreadDMContext threadDmc = createThreadContext(procDmc, FAKE_THREAD_ID);
			// Create the the IDMContext object for the execution context for thread with id = 0
			return new IMIExecutionDMContext[] { createExecutionContext(containerDmc, threadDmc, FAKE_THREAD_ID) };
		}
		
		IRunControl.IExecutionDMContext[] executionDmcs = new IMIExecutionDMContext[threadInfos.length];
		for (int i = 0; i < threadInfos.length; i++) {
			String threadId = threadInfos[i].getThreadId();
			// Create the IDMContext object for thread[i]
			IProcesses.IThreadDMContext threadDmc = createThreadContext(procDmc, threadId);
			// Create the the IDMContext object for the execution context for thread[i]
			executionDmcs[i] = createExecutionContext(containerDmc, threadDmc, threadId);
		}
		return executionDmcs;
	}

	/**
	 * Builds in memory an MI result record shaped like GDB's thread-info answer: a "threads" list
	 * of tuples with id (task TCB in decimal), name, details (task state text) and state set to
	 * "stopped", plus current-thread-id. threadId 0 asks for every task; any other value asks for
	 * the one task whose TCB equals it.
	 */
	private MIThreadInfoInfo getUpdatedMIThreadInfoInfo( int threadId )
	{
		int numThreads = fInfo.GetTaskListCount();
		String[] variables = {"id", "name", "details", "state"};

		fLock.lock();

		// one entry per task, or a single entry when a specific thread is requested
		MITuple[] miTupleArray = new MITuple[threadId == 0 ? numThreads: 1];

		for (int j = 0; j < numThreads; j++) {
			String id = Integer.toString(fInfo.GetTaskListTCB(j));
			if( threadId != 0 && threadId != Integer.parseInt(id) )
				continue;

			String name = fInfo.GetTaskListName(j);
			String state = fInfo.GetTaskListState(j);

			MIResult[] miTupleResults = new MIResult[variables.length];
			for (int i = 0; i < miTupleResults.length; i++) 
			{
				miTupleResults[i] = new MIResult();
				miTupleResults[i].setVariable(variables[i]);
				MIConst var = new MIConst();
				// Attribute the thread variables.
				if( variables[i].equals("id") )
					var.setCString( id );
				else if( variables[i].equals("name") )
					var.setCString( name );
				else if( variables[i].equals("details") )
					var.setCString( state );
				else if( variables[i].equals("state") )
					var.setCString( "stopped" );
				miTupleResults[i].setMIValue(var);
			}

			MITuple miTuple = new MITuple();
			miTuple.setMIResults(miTupleResults);
			miTupleArray[threadId==0?j:0] = miTuple;
			if( threadId == Integer.parseInt(id) )
				break;
		}
		fLock.unlock();

		MIList miList = new MIList();
		miList.setMIValues(miTupleArray);
		MIResult miResult = new MIResult();
		miResult.setVariable("threads");
		miResult.setMIValue(miList);

		MIResult miResult2 = new MIResult();
		miResult2.setVariable("current-thread-id");
		MIConst miConst = new MIConst();

		// Set the current-thread-id to the id of the first running thread/task
		for (int j = 0; j < numThreads; j++) {
			if (fInfo.GetTaskListState(j).equalsIgnoreCase("RUNNING")) {
				miConst.setCString(Integer.toString(fInfo.GetTaskListTCB(j)));
				break;
			}
		}

		miResult2.setMIValue(miConst);

		MIResult[] miResultArray = new MIResult[2];
		miResultArray[0] = miResult;
		miResultArray[1] = miResult2;

		MIResultRecord miResultRecord = new MIResultRecord();
		miResultRecord.setResultClass(FAKE_RESULT_CLASS);
		miResultRecord.setToken(FAKE_TOKEN);
		miResultRecord.setMIResults(miResultArray);

		return new MIThreadInfoInfo(new MIOutput(miResultRecord, new MIOOBRecord[0]));
	}

	/**
	 * Wraps the same output as thread-group info, so getThreadInfo().getThreadList() yields every
	 * task.
	 */
	private MIListThreadGroupsInfo getUpdatedMIListThreadGroupsInfo() 
	{
		MIThreadInfoInfo info = getUpdatedMIThreadInfoInfo( 0 );
		return new MIListThreadGroupsInfo(info.getMIOutput());
	}

	/**
	 * Prints a thread's id, name and details to standard output.
	 */
	private void displayMIThread(MIThread thread)
	{
		System.out.printf("getThreadId=%s\n", thread.getThreadId());
		System.out.printf("getName    =%s\n", thread.getName());
		System.out.printf("getDetails =%s\n", thread.getDetails());
	}
}

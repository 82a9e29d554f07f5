/*
 * Builds and caches a snapshot of the FreeRTOS tasks on the target for a debugger thread view,
 * reading kernel variables and lists through FT9xxFreertosControllerMemory. Initialize reads
 * pxCurrentTCB and uxCurrentNumberOfTasks and derives the number of priorities. On its first
 * success it records one query and one state label for each kernel task list: every ready list,
 * both delayed lists, the pending-ready, suspended and waiting-termination lists. The full Update
 * walks every recorded list, decodes each item's task structure with FT9xxFreertosModelTasks and
 * rebuilds taskInfo, marking the task at pxCurrentTCB as RUNNING; UpdateCurrentTCB and the indexed
 * Update refresh only the current pointer or one entry's state. The getters read the cached list
 * by position and return 0, -1 or null when it is absent, and most address comparisons use only
 * the low 16 bits.
 */
package com.elnovik.ft9xx.freertos.debugview;

import com.elnovik.ft9xx.freertos.FT9xxFreertosControllerMemory;
import com.elnovik.ft9xx.freertos.FT9xxFreertosModelTasks;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxThreadInfo
{
    /**
     * Template task model rebuilt by Initialize at address 0; the layout it fetches with
     * getStructure gives the byte count read for each task, and it is handed to every per-task
     * model in the full Update.
     */
    private FT9xxFreertosModelTasks oMaster = null;

    // Task information
    private class TaskListAddress
    {
        /**
         * Debugger expression naming a kernel list, for example ${tasks.c}pxReadyTasksLists[2];
         * each Update passes it to getListItems and getListAddress, so counts and heads are
         * re-read from the target every time.
         */
        public String sQuery;
        /**
         * Label given to any non-running task found in this list: READY, BLOCKED, SUSPENDED or
         * DELETED.
         */
        public String sState;
        /**
         * Address of the list as evaluated by Initialize; the Update methods do not use it and
         * query the list again through sQuery.
         */
        public long lAddress;
        
        public TaskListAddress(String sQuery, String sState, long lAddress) {
            this.sQuery = sQuery;
            this.sState = sState;
            this.lAddress = lAddress;
        }
    }
    /**
     * Built once by Initialize and never rebuilt; its order (ready lists by rising priority, then
     * delayed, pending-ready, suspended, termination) decides the order of taskInfo.
     */
    private List<TaskListAddress> taskListAddress = null;   // list of task lists
    /**
     * One cached task; the indexed Update overwrites sState in place without rebuilding the list.
     */
    public class TaskInfo
    {
        /**
         * Task number from getTCB, used as the thread ID by GetCurrentThreadID and GetTaskID and
         * searched by GetTaskListIndex.
         */
        public int iTCB;
        public String sName;
        public String sState;
        /**
         * Address of the task structure that contains the list item; lookups compare only its low
         * 16 bits with other addresses.
         */
        public long lAddress;
        
        public TaskInfo(String sName, int iTcb, String sState, long lAddress)
        {
            this.iTCB = iTcb;
            this.sName = sName;
            this.sState = sState;
            this.lAddress = lAddress;
        }
    }
    /**
     * Null until the first full Update, then replaced by a new list on each full Update.
     */
    private List<TaskInfo> taskInfo = null;                 // list of tasks
    /**
     * Last value read from pxCurrentTCB; written by Initialize, UpdateCurrentTCB and by the
     * indexed Update when its low 16 bits are zero.
     */
    private long lCurrentTCBAddress = 0;
    /**
     * Last nonzero uxCurrentNumberOfTasks, compared against the snapshot size by
     * IsTaskCountUpdated.
     */
    private int iCurrentNumTask = 0;
    /**
     * Number of ready lists, computed once; while it is 0 Initialize builds no list table.
     */
    private int iNumPriority = 0;
    
    public FT9xxThreadInfo()
    {
    }
    
    //==========================================
    // Functions using entire list of Threads
    //==========================================
    
    // Update thread information - based on currentTCB
    public boolean Update(IExecutionDMContext context)
    {
        if (context == null)
        {
            return false;
        }
        
        // Make sure to initialize 
        if (!Initialize(context))
        {
            return false;
        }
        
        if ((lCurrentTCBAddress == 0) || (lCurrentTCBAddress == 0x800000))
        {
            return false;
        }        

        try
        {
            // Update taskInfo, using task lists
            taskInfo = new ArrayList<TaskInfo>();
            
            // For each recorded list the item count and head are read fresh, then items are
            // followed one by one through getNextListAddress.
            for (int j=0; j<taskListAddress.size(); j++)
            {
                // Get list's address
                int iNumItems = FT9xxFreertosControllerMemory.INSTANCE.getListItems(context, taskListAddress.get(j).sQuery);
                long lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getListAddress(context, taskListAddress.get(j).sQuery);
                
                // Go thru each item
                for (int i=0; i<iNumItems; i++)
                {
                    // Get Task structure
                    long lContainerAddress = FT9xxFreertosControllerMemory.INSTANCE.getContainerAddress(context, lListAddress);
                    // Each task model reuses oMaster's layout; oMaster.getSize() bytes are read at
                    // the container address and decoded together with the current TCB address.
                    FT9xxFreertosModelTasks task = new FT9xxFreertosModelTasks(context, lContainerAddress, oMaster);
                    String data = FT9xxFreertosControllerMemory.INSTANCE.getMemory(context, lContainerAddress, (int) oMaster.getSize());
                    task.setFormattedValues(data, lCurrentTCBAddress);

                    // Valid if its not Unknown - used for getting next list items address
                    if (!task.getName().equals("Unknown"))
                    {                        
                        // Check if task is currently running
                        if ((lContainerAddress | 0x800000) == lCurrentTCBAddress)
                        {
                            // Running thread - will only have one in this state
                            taskInfo.add(new TaskInfo(task.getName(), task.getTCB(), "RUNNING", lContainerAddress));
                        }
                        else
                        {
                            // Not running thread
                            taskInfo.add(new TaskInfo(task.getName(), task.getTCB(), taskListAddress.get(j).sState, lContainerAddress));
                        }
                        
                        // Next,
                        lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getNextListAddress(context, lListAddress);
                    }
                }
            }
            // An empty result counts as failure; taskInfo is left as the empty list.
            if (taskInfo.size() == 0)
            {
                System.out.printf("FT9xxThreadInfo Update taskInfo.size() == 0!\n");
                return false;
            }
        }
        catch (Exception e)
        {
            // Any target read failure ends the rebuild, and taskInfo keeps the entries added
            // before the exception.
            System.out.printf("FT9xxThreadInfo Update exception! taskInfo.size()=%d\n", taskInfo.size());
            return false;
        }
        return true;
    }
    
    // Update thread information - based on listcount
    public boolean Update(IExecutionDMContext context, int index)
    {
        // Unlike the full Update this does not call Initialize, so a successful full Update must
        // already have set taskListAddress and taskInfo, and index must be a position in taskInfo.
        if (context == null)
        {
            return false;
        }
        
        // A cached pointer with zero low 16 bits is re-read from pxCurrentTCB before any state is
        // decided; if the fresh value is also zero the method fails.
        if ((lCurrentTCBAddress & 0xFFFF) == 0)
        {
            // Sometimes, the pxCurrentTCB is 0: (eg. Task delete)
            // Get the new pxCurrentTCB
            try
            {
                long currenttcb = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "pxCurrentTCB");
                if ((currenttcb & 0xFFFF) == 0)
                {
                    System.out.printf("Update NG currenttcb == 0 previoustcb = %x\n", lCurrentTCBAddress);
                    return false;
                }
                else
                {
                    System.out.printf("Update OK currenttcb = %x previoustcb = %x\n", currenttcb, lCurrentTCBAddress);
                }

                lCurrentTCBAddress = currenttcb;
            }
            catch (Exception e)
            {
                System.out.printf("Update EXCEPTION0\n");
                return false;
            }
        }
        
        // Update status of taskInfo specified by index
        for (int j=0; j<taskListAddress.size(); j++)
        {
            int iNumItems;
            long lListAddress; 
            try
            {
                // Empty lists, and lists whose head address has zero low 16 bits, are skipped
                // rather than walked.
                iNumItems = FT9xxFreertosControllerMemory.INSTANCE.getListItems(context, taskListAddress.get(j).sQuery);
                if (iNumItems == 0)
                {
                    continue;
                }
                lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getListAddress(context, taskListAddress.get(j).sQuery);
                if ((lListAddress & 0xFFFF) == 0)
                {
                    continue;
                }
            }
            catch (Exception e)
            {
                System.out.printf("Update EXCEPTION\n");
                return false;
            }            

            // Get Task structure
            for (int i=0; i<iNumItems; i++)
            {
                try
                {
                    // The container's low 16 bits are compared with the stored lAddress; on a
                    // match the entry becomes RUNNING if pxCurrentTCB's low bits also match,
                    // otherwise it takes this list's state.
                    long lContainerAddress = FT9xxFreertosControllerMemory.INSTANCE.getContainerAddress(context, lListAddress);

                    // Check if task control block address is the same
                    if ((lContainerAddress & 0xFFFF) == taskInfo.get(index).lAddress)
                    {
                        // Check whether it is current task
                        if ((lCurrentTCBAddress & 0xFFFF) == taskInfo.get(index).lAddress)
                        {
                            taskInfo.get(index).sState = "RUNNING";
                        }
                        else
                        {
                            taskInfo.get(index).sState = taskListAddress.get(j).sState;
                        }
                        // Found it
                        j = taskListAddress.size();
                        // Setting j to the list count before the break also ends the outer loop,
                        // so the first list holding the task decides its state.
                        break;
                    }
                    // Advances to the next item only after a non-match.
                    lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getNextListAddress(context, lListAddress);
                }
                catch (Exception e)
                {
                    System.out.printf("Update EXCEPTION2\n");
                    return false;
                }
            }
        }
        
        // Also returns true when the task is found in no list; its state is then left unchanged.
        return true;
    }

    // Update our current TCB pointer and task count
    public boolean UpdateCurrentTCB(IExecutionDMContext context)
    {
        if (context == null)
        {
            return false;
        }
        
        try
        {
            long currenttcb = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "pxCurrentTCB");
            // A zero pointer leaves the cached pointer and task count untouched.
            if ((currenttcb & 0xFFFF) == 0)
            {
                System.out.printf("UpdateCurrentTCB NG currenttcb == 0 previoustcb = %x\n", lCurrentTCBAddress);
                return false;
            }
            System.out.printf("Update OK currenttcb = %x previoustcb = %x\n", currenttcb, lCurrentTCBAddress);

            lCurrentTCBAddress = currenttcb;
            
            // update count
            int taskcount = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "uxCurrentNumberOfTasks");
            // A zero task count is ignored and the previous count kept, although the pointer has
            // already been replaced.
            if (taskcount != 0)
            {
                iCurrentNumTask = taskcount;
            }
        }
        catch (Exception e)
        {
            System.out.printf("Update EXCEPTION0\n");
            return false;
        }
        return true;
    }
    
    // Check whether the stored task count differs from the cached task list
    public boolean IsTaskCountUpdated()
    {
        // Needs taskInfo from a full Update; true means the target's task count no longer equals
        // the number of cached entries.
        if (iCurrentNumTask != taskInfo.size())
        {
            return true;
        }
        return false;
    }
    
    public void DisplayTaskNames()
    {
        if (taskInfo != null)
        {
            for (int i=0; i<taskInfo.size(); i++)
            {
                System.out.printf("%s\n", taskInfo.get(i).sName);
            }
        }
    }
    // Get current thread id
    public int GetCurrentThreadID()
    {
        if (taskInfo != null)
        {
            for (int i=0; i<taskInfo.size(); i++)
            {
                // Matches by the low 16 bits of the address; 0 is returned when no snapshot exists
                // or no entry matches.
                if( (taskInfo.get(i).lAddress & 0xFFFF) == (lCurrentTCBAddress & 0xFFFF))
                {
                    return taskInfo.get(i).iTCB;
                }
            }
        }
        return 0;
    }

    // Get current thread id
    public int GetCurrentThreadID(IExecutionDMContext context)
    {
        if (context == null)
        {
            return 0;
        }

        // Make sure to initialize 
        if (!Initialize(context))
        {
            return 0;
        }

        if ((lCurrentTCBAddress & 0xFFFF) == 0)
        {
            // Sometimes, the pxCurrentTCB is 0: (eg. Task delete)
            // Just wait until pxCurrentTCB is ready
            return 0;
        }

        // The snapshot is built only when none exists; later calls reuse taskInfo as it is.
        if (taskInfo == null)
        {
            Update(context);
        }
        
        if (taskInfo != null)
        {
            for (int i=0; i<taskInfo.size(); i++)
            {
                if( (taskInfo.get(i).lAddress & 0xFFFF) == (lCurrentTCBAddress & 0xFFFF))
                {
                    return taskInfo.get(i).iTCB;
                }
            }
            // Not found by current TCB address, fall back to the task marked RUNNING
            for (int i=0; i<taskInfo.size(); i++)
            {
                if(taskInfo.get(i).sState.equalsIgnoreCase("RUNNING"))

                {
                    return taskInfo.get(i).iTCB;
                }
            }
            
            // 0 when neither the address match nor a RUNNING entry is found.
            return 0;
        }
        return 0;
    }

    ///////////////////////////////////////////////////////////////////////
    
    // Internally used to initialize information
    private boolean Initialize(IExecutionDMContext context)
    {
        // Get current task
        try
        {
            // Every call re-reads both kernel variables; a pointer with zero low 16 bits or a zero
            // task count returns false before any field changes.
            long currenttcb = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "pxCurrentTCB");
            if ((currenttcb & 0xFFFF) == 0)
            {
                return false;
            }
            int taskcount = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "uxCurrentNumberOfTasks");
            if (taskcount == 0)
            {
                return false;
            }
            lCurrentTCBAddress = currenttcb;
            iCurrentNumTask = taskcount;
        }
        catch (Exception e)
        {
            return false;
        }

        // Set master
        oMaster = new FT9xxFreertosModelTasks(context, 0L, null);
        if (oMaster != null)
        {
            // Set offsets used for accessing variables, functions
            oMaster.getStructure(context, null);
        }

        // Get number of priority levels
        if (iNumPriority == 0)
        {
            // Example: a ready array of 160 bytes and a list of 20 bytes give 8 priorities; a
            // non-positive size keeps iNumPriority at 0 so the next call tries again.
            try
            {
                // Get size of the ready list
                int readyLists = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(${tasks.c}pxReadyTasksLists)");
                // Get size of a list
                int singleList = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(struct xLIST)");
                if ((readyLists > 0) && (singleList > 0))
                {
                    // Get number of priorities
                    iNumPriority = readyLists / singleList;
                }
            }
            catch (Exception e)
            {
                return false;
            }
        }
            
        // SET TCB LIST ADDRESSES
        if ((taskListAddress == null) && (iNumPriority > 0))
        {
            // The table is built only on the first call where it is still null and priorities are
            // known.
            taskListAddress = new ArrayList<TaskListAddress>();
            
            long lAddress = 0;  // temporary
            
            // Ready list for each priority
            String str = "${tasks.c}pxReadyTasksLists[x]";
            // Ready lists are added from priority 0 upward.
            for (int i=0; i<iNumPriority; i++)
            {
                int len = str.length();
                // Replaces the text between '[' and the final character with i: for i = 2,
                // "...pxReadyTasksLists[1]" becomes "...pxReadyTasksLists[" + "2" + "]".
                str = str.substring(0, str.lastIndexOf('[')+1) + Integer.toString(i) + str.substring(len-1);
                // Each list's address is evaluated as (&expression); a list whose address has zero
                // low 16 bits is not recorded.
                lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&" + str + ")");
                if ((lAddress & 0xFFFF) != 0)
                {
                    taskListAddress.add(new TaskListAddress(str, "READY", lAddress));
                }
            }
            
            // BLOCKED lists
            lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xDelayedTaskList1)");
            // Both delayed lists are labelled BLOCKED.
            if ((lAddress & 0xFFFF) != 0)
            {
                taskListAddress.add(new TaskListAddress("${tasks.c}xDelayedTaskList1", "BLOCKED", lAddress));
            }
            lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xDelayedTaskList2)");
            if ((lAddress & 0xFFFF) != 0)
            {
                taskListAddress.add(new TaskListAddress("${tasks.c}xDelayedTaskList2", "BLOCKED", lAddress));
            }

            lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xPendingReadyList)");
            // Tasks in the pending-ready list are reported as READY.
            if ((lAddress & 0xFFFF) != 0)
            {
                taskListAddress.add(new TaskListAddress("${tasks.c}xPendingReadyList", "READY", lAddress));
            }

            lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xSuspendedTaskList)");
            if ((lAddress & 0xFFFF) != 0)
            {
                taskListAddress.add(new TaskListAddress("${tasks.c}xSuspendedTaskList", "SUSPENDED", lAddress));
            }
            
            lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xTasksWaitingTermination)");
            // Tasks waiting for termination are reported as DELETED.
            if ((lAddress & 0xFFFF) != 0)
            {
                taskListAddress.add(new TaskListAddress("${tasks.c}xTasksWaitingTermination", "DELETED", lAddress));
            }
        
            return true;
        }
        // Also true when iNumPriority is still 0 and taskListAddress stays null.
        return true;
    }
    
    public void Display()
    {
        if (taskInfo != null)
        {
            for (int i=0; i<taskInfo.size(); i++)
            {
                Display(i);
            }
        }
    }
    
    public void Display(int index)
    {
        if (taskInfo != null)
        {
            // Prints position, task number, name, state and address, for example "[0] Thread 3
            // [IDLE] READY 0x00001234".
            System.out.printf("[%d] Thread %d [%s] %s 0x%08x\n", 
                    index,
                    taskInfo.get(index).iTCB,
                    taskInfo.get(index).sName,
                    taskInfo.get(index).sState,
                    taskInfo.get(index).lAddress);
        }
    }
    
    public int GetTaskListCount()
    {
        if (taskInfo == null)
        {
            return 0;
        }
        
        try 
        {
            return taskInfo.size();
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    public int GetTaskListTCB(int index)
    {
        if (taskInfo == null)
        {
            return 0;
        }
        
        // Only the upper bound is checked; a negative index reaches get, and the caught exception
        // turns it into 0.
        if (index >= taskInfo.size())
        {
            return 0;
        }
        
        try
        {
            return taskInfo.get(index).iTCB;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    public String GetTaskListName(int index)
    {
        if (taskInfo == null)
        {
            return null;
        }
        // Returns null for a missing snapshot or an out-of-range index.
        if (index >= taskInfo.size())
        {
            return null;
        }
        try
        {
            return taskInfo.get(index).sName;
        }
        catch (Exception e)
        {
            return null;
        }        
    }
    
    public String GetTaskListState(int index)
    {
        if (taskInfo == null)
        {
            return null;
        }
        if (index >= taskInfo.size())
        {
            return null;
        }
        
        try
        {
            return taskInfo.get(index).sState;
        }
        catch (Exception e)
        {
            return null;
        }
    }
    
    public long GetTaskListAddress(int index)
    {
        if (taskInfo == null)
        {
            return 0;
        }
        if (index >= taskInfo.size())
        {
            return 0;
        }
        try
        {
            return taskInfo.get(index).lAddress;
        }
        catch (Exception e)
        {
            return 0;
        }
    }    
    
    /**
     * Linear search returning the first position whose task number matches, or -1; taskInfo must
     * be non-null.
     */
    public int GetTaskListIndex(int iTCB)
    {
        /* Find index of specified thread */
        for (int i=0; i<taskInfo.size(); i++)
        {
            try
            {
                if (taskInfo.get(i).iTCB == iTCB)
                {
                    return i;
                }
            }
            catch (Exception e)
            {
                return -1;
            }
        }
        return -1;
    }
    
    // Check if specified task number is the current thread
    public boolean IsCurrentTask(int iIndex)
    {
        if (taskInfo == null)
        {
            return false;
        }
        if (iIndex >= taskInfo.size())
        {
            return false;
        }
        // Decided by the stored state string, so it reflects the last full or indexed Update
        // rather than the live pointer.
        if (taskInfo.get(iIndex).sState.equalsIgnoreCase("RUNNING"))
        {
            return true;
        }
        return false;
    }
    
    public int GetTaskID(long lAddress)
    {
        if (taskInfo == null)
        {
            return 0;
        }
        for (int i=0; i<taskInfo.size(); i++)
        {
            // Matches a task structure address by its low 16 bits; 0 when no entry matches or no
            // snapshot exists.
            if ((taskInfo.get(i).lAddress & 0xFFFF) == (lAddress & 0xFFFF))
            {
                return taskInfo.get(i).iTCB;
            }
        }
        return 0;
    }

}

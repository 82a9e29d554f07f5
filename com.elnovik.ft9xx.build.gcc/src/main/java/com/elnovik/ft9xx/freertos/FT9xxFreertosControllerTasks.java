/*
 * Builds the FreeRTOS task list for the debugger by walking the kernel's task lists in target
 * memory. On the first prepareContents it sizes pxReadyTasksLists to get the priority count. It
 * then records the address of the delayed, pending, suspended and terminating lists and of each
 * per-priority ready list. Each refresh follows every list's items and keeps one model per task
 * control block address. It drops tasks no longer found and reloads each task's members with the
 * current pxCurrentTCB. getState maps a list address back to a state name using the same static
 * table.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class FT9xxFreertosControllerTasks extends FT9xxFreertosController
{
	/**
	 * Template for all task models; its getSize() is the number of bytes read per task.
	 */
	private FT9xxFreertosModelTasks master = null;

	private List<FT9xxFreertosModelTasks> list = new ArrayList<FT9xxFreertosModelTasks>();

	private IRunControl.IExecutionDMContext context = null;

	private List<Integer> indexes = new LinkedList<Integer>();

	/**
	 * Static, so it is shared by all instances and by the static getState; getListNames appends to
	 * it.
	 */
	private static List<ListStateMapping> listNames = new ArrayList<ListStateMapping>();

	/**
	 * Zero means the list table has not been built yet, and prepareContents builds it while this
	 * stays zero.
	 */
	private int numPriorities = 0;

	/**
	 * Last pxCurrentTCB value that passed the address check, handed to each task model when its
	 * members are read.
	 */
	private long lCurrentTCB = 0;

	// Helper class to map a task list's name and address to a state
	private class ListStateMapping
	{
		public String listName;
		public String listState;
		public long listAddress;

		public ListStateMapping(String name, String state, long address)
		{
			listName = name;
			listState = state;
			listAddress = address;
		}
	}

	public FT9xxFreertosControllerTasks(IRunControl.IExecutionDMContext context)
	{
		super(context);

		System.out.printf("FT9xxFreertosControllerTasks\n");

		// Allocate a dummy master entry to kick off getStructure()
		master = new FT9xxFreertosModelTasks(context, 0x00000000L, null);
		if (master != null)
			master.getStructure(context, indexes);

		this.context = context;
	}

	public void setContext(IRunControl.IExecutionDMContext context)
	{

		this.context = context;
		if (master != null)
			master.getStructure(context, indexes);
	}

	/**
	 * Invalidates every task, revalidates those found in any list, removes the rest and then reads
	 * their members. If walking any list fails, all tasks are removed and false is returned
	 * without reading members.
	 */
	public boolean prepareContents()
	{
		System.out.printf("FT9xxFreertosController.prepareContents [Tasks]\n");
		boolean bRet = true;

		synchronized (this)
		{
			try
			{
				// Mark all entries invalid; entries still present are revalidated later
				for (int i = 0; i < list.size(); i++)

				{
					list.get(i).setValid(false);
				}

				if (numPriorities == 0)
				{
					if (!getNumPriorities())
					{
						// Resetting to zero makes the next call retry the lookup.
						numPriorities = 0;
						return false;
					}

					if (!getListNames())
					{
						numPriorities = 0;
						return false;
					}
				}

				for (int i = 0; i < listNames.size(); i++)
				{
					if (!readStructureInfo(listNames.get(i).listName))
					{
						System.out.printf("FT9xxFreertosController.prepareContents readStructureInfo failed!\n");
						bRet = false;
						// Invalidate all entries
						for (int j = 0; j < list.size(); j++)
						{
							list.get(j).setValid(false);
						}
						break;
					}
				}

				// Remove all non-valid items
				for (int i = list.size() - 1; i >= 0; i--)
				{
					if (!list.get(i).isValid())
					{
						list.remove(i);
					}
				}

				if (bRet)
				{
					// Now fetch the values
					if (!readMemberValues())
					{
						return false;
					}
				}
			} catch (Exception e)
			{
				System.out.printf("FT9xxFreertosController.prepareContents exception\n");
				return false;
			}
		}

		return bRet;
	}

	public Object[] retrieveContents()
	{
		System.out.printf("FT9xxFreertosController.retrieveContents [Tasks]\n");

		try
		{
			return list.toArray();
		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosController.retrieveContents exception!\n");
		}

		return null;
	}

	// Checks pxCurrentTCB and collects the addresses of all task lists; fails if any is missing
	private boolean getListNames()
	{
		int count;
		long lAddress = 0;
		long lNewCurrentTCB;

		// A failed evaluation returns 0 and so fails this check too; an address such as 0x20010000
		// is rejected as well.
		lNewCurrentTCB = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(${tasks.c}pxCurrentTCB)");
		// Addresses with zero low 16 bits are treated as invalid
		if ((lNewCurrentTCB & 0xFFFF) == 0)
			return false;
		lCurrentTCB = lNewCurrentTCB;

		lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xDelayedTaskList1)");
		if ((lAddress & 0xFFFF) == 0)
			return false;
		// Names keep the ${tasks.c} prefix so readStructureInfo can evaluate them later; sEvaluate
		// strips it before sending.
		listNames.add(new ListStateMapping("${tasks.c}xDelayedTaskList1", "BLOCKED", lAddress));

		lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xDelayedTaskList2)");
		if ((lAddress & 0xFFFF) == 0)
			return false;
		listNames.add(new ListStateMapping("${tasks.c}xDelayedTaskList2", "BLOCKED", lAddress));

		lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xPendingReadyList)");
		if ((lAddress & 0xFFFF) == 0)
			return false;
		listNames.add(new ListStateMapping("${tasks.c}xPendingReadyList", "READY", lAddress));

		lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xSuspendedTaskList)");
		if ((lAddress & 0xFFFF) == 0)
			return false;
		listNames.add(new ListStateMapping("${tasks.c}xSuspendedTaskList", "SUSPENDED", lAddress));

		lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&${tasks.c}xTasksWaitingTermination)");
		if ((lAddress & 0xFFFF) == 0)
			return false;
		listNames.add(new ListStateMapping("${tasks.c}xTasksWaitingTermination", "DELETED", lAddress));

		// One ready list per priority
		String str = "${tasks.c}pxReadyTasksLists[x]";
		// Runs after getNumPriorities, so exactly numPriorities ready lists are added.
		for (int i = 0; i < numPriorities; i++)
		{
			// Replaces whatever sits between the last '[' and the closing ']' with i, so "[x]"
			// becomes "[0]", then "[1]", and "[9]" becomes "[10]".
			count = str.length();
			str = str.substring(0, str.lastIndexOf('[') + 1) + Integer.toString(i) + str.substring(count - 1);
			lAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&" + str + ")");
			if ((lAddress & 0xFFFF) == 0)
				return false;
			listNames.add(new ListStateMapping(str, "READY", lAddress));
		}

		return true;
	}

	/**
	 * Walks iNumItems items starting from xListEnd.pxNext, following pxNext each step and taking
	 * pvOwner as the task address. A task already in the list, even one found through another
	 * list, is revalidated rather than added twice. Returns true for an empty list and false when
	 * pxCurrentTCB fails the address check or a step throws.
	 */
	private boolean readStructureInfo(String sListName)
	{
		int index = -1;
		long lContainerAddress;
		try
		{
			long lNewCurrentTCB = 0;

			lNewCurrentTCB = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(${tasks.c}pxCurrentTCB)");
			// Addresses with zero low 16 bits are treated as invalid
			if ((lNewCurrentTCB & 0xFFFF) == 0)
				return false;
			// Refreshed on every list walk so the value passed to readMemberValues is current.
			lCurrentTCB = lNewCurrentTCB;

			int iNumItems = FT9xxFreertosControllerMemory.INSTANCE.getListItems(context, sListName);
			if (iNumItems == 0)
				return true;

			long lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getListAddress(context, sListName);

			for (int i = 0; i < iNumItems; i++)
			{
				lContainerAddress = FT9xxFreertosControllerMemory.INSTANCE.getContainerAddress(context, lListAddress);
				// Look for an existing entry with the same address
				index = -1;
				for (int j = 0; j < list.size(); j++)
				{
					if (lContainerAddress == list.get(j).getAddress())
					{
						index = j;
						break;
					}
				}

				if (index >= 0)
				{
					list.get(index).setValid(true);
				} else
					list.add(allocateModel(lContainerAddress));

				lListAddress = FT9xxFreertosControllerMemory.INSTANCE.getNextListAddress(context, lListAddress);
			}

		} catch (Exception e)
		{
			// False will handle exit cleanly
			return false;
		}

		return true;
	}

	private FT9xxFreertosModelTasks allocateModel(long lTaskAddress)
	{
		return new FT9xxFreertosModelTasks(context, lTaskAddress, master);
	}

	/**
	 * Reads master.getSize() bytes for each task and passes lCurrentTCB along with them. A
	 * non-positive size, an exception, or any task whose name comes back "Unknown" in any case
	 * stops the pass with false.
	 */
	private boolean readMemberValues()
	{
		int size = (int) master.getSize();
		if (size <= 0)
		{
			System.out.printf("readMemberValues() getsize failed!\n");
			return false;
		}

		for (int i = 0; i < list.size(); i++)
		{
			try
			{
				list.get(i).setFormattedValues(FT9xxFreertosControllerMemory.INSTANCE.getMemory(context, list.get(i).getAddress(), size), lCurrentTCB);
				if (list.get(i).getName().equalsIgnoreCase("Unknown"))
				{
					System.out.printf("XXX readMemberValues() getName=%s\n", list.get(i).getName());
					return false;
				}

			} catch (Exception e)
			{
				System.out.printf("readMemberValues() setFormattedValues failed!\n");
				return false;
			}
		}

		return true;

	}

	/**
	 * Priority count is the size of the ready-list array divided by the size of one list, e.g. 100
	 * / 20 gives 5. A zero from either evaluation, including a failed one, returns false.
	 */
	private boolean getNumPriorities()
	{
		try
		{
			int readyLists = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(${tasks.c}pxReadyTasksLists)");
			if (readyLists == 0)
				return false;
			int singleList = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(struct xLIST)");
			if (singleList == 0)
				return false;
			if (readyLists > 0 && singleList > 0)
				numPriorities = readyLists / singleList;
		} catch (Exception e)
		{
			numPriorities = 0;
			return false;
		}

		return true;
	}

	/**
	 * Returns the state of the list whose recorded address equals lAddress after unboxing, or ""
	 * when none matches or the table is still empty.
	 */
	public static String getState(Long lAddress)
	{
		for (ListStateMapping x : listNames)
		{
			if (x.listAddress == lAddress)
				return x.listState;
		}

		return "";
	}

	/**
	 * Returns ulTotalRunTime, or 0 when it cannot be evaluated.
	 */
	public static long getTotalRuntime(IRunControl.IExecutionDMContext ctx)
	{
		try
		{
			return FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(ctx, "(${tasks.c}ulTotalRunTime)");
		} catch (Exception e)
		{
			System.out.printf("lTotalRuntime Exception!\n");
		}

		return 0;
	}
}

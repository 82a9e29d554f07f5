/*
 * Builds the list of FreeRTOS queues shown in the debugger from the target's queue registry. A
 * master queue model and a master registry entry are created first and asked to read their
 * structures. prepareContents then locates the registry, dumps it in one memory read, and matches
 * named entries against the existing list by handle. It drops entries no longer present and
 * reloads each queue's members from target memory. retrieveContents hands out the queue models, so
 * prepareContents must have run for them to be current.
 */
package com.elnovik.ft9xx.freertos;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class FT9xxFreertosControllerQueues extends FT9xxFreertosController
{
	/**
	 * Template passed to every queue model allocated later; its getSize() gives the number of
	 * bytes read per queue.
	 */
	private FT9xxFreertosModelQueues master = null;
	private List<FT9xxFreertosModelRegisteredQueue> list = new LinkedList<FT9xxFreertosModelRegisteredQueue>();
	/**
	 * Template for registry entries; every entry parsed in readStructureInfo is created with it.
	 */
	private FT9xxFreertosModelRegisteredQueue masterRegister = null;
	private IRunControl.IExecutionDMContext context = null;
	List<Integer> indexes = new LinkedList<Integer>();
	List<Integer> indexesRegister = new LinkedList<Integer>();
	/**
	 * Registry geometry cached by getRegistryInfo: registryCount entries occupying registrySize
	 * bytes in total, starting at registryAddress.
	 */
	private int registryCount = 0;
	private int registrySize = 0;
	private long registryAddress = 0;

	public FT9xxFreertosControllerQueues(IRunControl.IExecutionDMContext context)
	{
		super(context);

		System.out.printf("FT9xxFreertosControllerQueues\n");
		this.context = context;

		// Allocate a dummy master entry to kick off getStructure()
		master = new FT9xxFreertosModelQueues(context, "Master Queue", "0x00000000", null);
		if (master != null)
			master.getStructure(context, indexes);

		// Allocate a dummy master registry entry to read the registry's structure
		masterRegister = new FT9xxFreertosModelRegisteredQueue(context, null);
		if (masterRegister != null)
			masterRegister.getStructure(context, indexesRegister);
	}

	/**
	 * Switches to a new execution context and has both masters read their structures again with
	 * it; the cached registry address is kept.
	 */
	public void setContext(IRunControl.IExecutionDMContext context)
	{
		this.context = context;
		if (master != null)
			master.getStructure(context, indexes);
		if (masterRegister != null)
			masterRegister.getStructure(context, indexesRegister);
	}

	/**
	 * Runs under the instance lock. Returns false and empties the list if the registry is missing
	 * or yields no named entries. Returns false without clearing if reading a queue's members
	 * throws.
	 */
	public boolean prepareContents()
	{
		System.out.printf("FT9xxFreertosController.prepareContents [Queues]\n");

		synchronized (this)
		{
			try
			{
				// Mark all entries invalid; entries still present are revalidated later
				for (int i = 0; i < list.size(); i++)
				{
					list.get(i).queue.setValid(false);
				}

				if (!getRegistryInfo())
				{
					// Decrementing and then incrementing leaves i at 0, so element 0 is removed
					// repeatedly until the list is empty.
					for (int i = 0; i < list.size(); i--, i++)
						list.remove(i);

					return false;
				}

				if (!readStructureInfo())
				{
					for (int i = 0; i < list.size(); i--, i++)
						list.remove(i);

					return false;
				}

				// Remove all non-valid items
				for (int i = 0; i < list.size(); i++)
				{
					// Decrementing i after a removal revisits the index the next element has just
					// shifted into.
					if (!list.get(i).queue.isValid())
					{
						list.remove(i);
						i--;
					}
				}

				for (int i = 0; i < list.size(); i++)
				{
					// Stops at the first queue whose memory read throws, leaving the later queues
					// with their previous values.
					if (!readMemberValues(list.get(i).queue))
						return false;
				}

			} catch (Exception e)
			{
				System.out.printf("FT9xxFreertosController.prepareContents exception\n");

				return false;
			}
		}

		return true;
	}

	public Object[] retrieveContents()
	{
		System.out.printf("FT9xxFreertosController.retrieveContents [Queues]\n");

		try
		{
			LinkedList<FT9xxFreertosModelQueues> llist = new LinkedList<FT9xxFreertosModelQueues>();

			for (int i = 0; i < list.size(); i++)
				llist.add(list.get(i).queue);

			return llist.toArray();

		} catch (Exception e)
		{
			System.out.printf("FT9xxFreertosController.retrieveContents exception!\n");
		}

		return null;
	}

	// Query for the registry array and to make sure the feature is enabled
	private boolean getRegistryInfo()
	{
		// Once registryAddress is non-zero, later calls skip the evaluations entirely. For
		// example, sizeof(xQueueRegistry) 64 and sizeof(xQueueRegistryItem) 8 give registryCount
		// 8. A zero from any step, which is also what a failed evaluation returns, leaves the
		// registry disabled.
		boolean bQueueRegistryEnabled = false;
		if (registryAddress != 0)
		{
			bQueueRegistryEnabled = true;
		} else
		{
			try
			{
				registryAddress = FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, "(&(xQueueRegistry[0]))");
				if (registryAddress != 0)
				{
					registrySize = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(xQueueRegistry)");
					if (registrySize != 0)
					{
						int registryItemSize = FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, "sizeof(xQueueRegistryItem)");
						if (registryItemSize != 0)
						{
							registryCount = registrySize / registryItemSize;
							bQueueRegistryEnabled = true;
						}
					}
				}
			} catch (Exception e)
			{
				// Silently fail registry not available
			}
		}

		return bQueueRegistryEnabled;
	}

	/**
	 * Parses the registry dump one entry at a time. Returns false when parsing throws, when the
	 * dump is null, or when the list ends up empty.
	 */
	private boolean readStructureInfo()
	{
		try
		{
			FT9xxFreertosModelRegisteredQueue current;
			String data = FT9xxFreertosControllerMemory.INSTANCE.getMemory(context, registryAddress, registrySize);
			if (data == null)
				return false;
			int index = -1;
			int start = 0;

			for (int i = 0; i < registryCount; i++)
			{
				// Each entry's text begins at start; with registrySize 64 and registryCount 8, an
				// entry covers 8 bytes, or two words, so start advances by 22 characters per
				// entry.
				current = new FT9xxFreertosModelRegisteredQueue(context, masterRegister);

				// Read the values of this registry entry from the formatted memory dump
				current.setFormattedValues(data.substring(start));
				// Each 4-byte word takes 11 characters ("0x" + 8 hex digits + ',')
				start += (registrySize / registryCount / 4) * 11;

				// Skip entries with no name
				if (current.getName().equals("Unknown") || current.getName().isEmpty())
					continue;

				// Look for an existing entry with the same handle
				index = -1;
				for (int j = 0; j < list.size(); j++)
				{
					// Handles are compared as strings, so a queue keeps its model across refreshes
					// as long as the registry reports the same handle text.
					if (list.get(j).getHandle().equals(current.getHandle()))
					{
						index = j;
						break;
					}
				}

				if (index >= 0)
				{
					list.get(index).queue.setValid(true);
				} else
				{
					// New entries get a fresh queue model built from master, named and addressed
					// by the registry entry.
					current.queue = allocateModel(current.getName(), current.getHandle());

					list.add(current);
				}
			}
		} catch (Exception e)
		{
			// False will handle exit cleanly
			return false;
		}

		if (list.size() == 0)
			return false;

		return true;
	}

	private FT9xxFreertosModelQueues allocateModel(String name, String pxQueue)
	{
		return new FT9xxFreertosModelQueues(context, name, pxQueue, master);
	}

	private boolean readMemberValues(FT9xxFreertosModelQueues current)
	{
		try
		{
			// Reads master.getSize() bytes from the queue's address; getMemory sets bit 23 of that
			// address before reading.
			current.setFormattedValues(FT9xxFreertosControllerMemory.INSTANCE.getMemory(context, current.getAddress(), (int) master.getSize()));

		} catch (Exception e)
		{
			return false;
		}

		return true;
	}
}

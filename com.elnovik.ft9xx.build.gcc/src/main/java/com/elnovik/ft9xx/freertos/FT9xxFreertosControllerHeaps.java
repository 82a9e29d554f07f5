/*
 * Builds the list of heap blocks on a FreeRTOS target by evaluating debugger expressions and
 * reading target memory. prepareContents marks every entry invalid, and getInfo resolves the heap
 * bounds once and caches them in fields. readInfo then revalidates or adds the blocks it finds,
 * and prepareContents drops the entries left invalid. The heap scheme comes from the
 * FT32_PORT_HEAP macro and selects the heap_1, heap_2, heap_4 or heap_5 symbols; value 3 produces
 * no entries. retrieveContents hands out the current list as an array.
 */
package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.ui.handlers.FT9xxProject;
import com.elnovik.ft9xx.ui.handlers.FT9xxSymbols;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class FT9xxFreertosControllerHeaps extends FT9xxFreertosController
{
	/**
	 * Parent model passed to every entry that allocateModel builds.
	 */
	private FT9xxFreertosModelHeaps	master						= null;
	private List<FT9xxFreertosModelHeaps> list					= new ArrayList<FT9xxFreertosModelHeaps>();

	/**
	 * Template block: getSize sets how many bytes each header read takes, and each parsed entry is
	 * created from it.
	 */
	private FT9xxFreertosModelBlockHeap masterBlock				= null;
	private IRunControl.IExecutionDMContext context				= null;	
	private List<Integer> indexes								= new LinkedList<Integer>();
	
	/**
	 * Heap bounds are cached by getInfo once both are non-zero and are reused on later refreshes,
	 * including after setContext.
	 */
	private long heapBlockBaseAddress	= 0;
	private long heapBlockEndAddress	= 0;
	/**
	 * Taken from FT32_PORT_HEAP. It stays 0 when the macro is empty, and then getInfo and readInfo
	 * do nothing and return true.
	 */
	private int heapMethod = 0;

	public FT9xxFreertosControllerHeaps(IRunControl.IExecutionDMContext context)
	{
		super(context);
        System.out.printf("FT9xxFreertosControllerHeaps\n");
		
		// Creates the parent model and the block template and calls getStructure on the template
		// with the context; setContext repeats that call for a new context.
		master			= new FT9xxFreertosModelHeaps(context, 0, 0, 0, 0, null);
		masterBlock 	= new FT9xxFreertosModelBlockHeap(context, null);
		if( masterBlock != null ) 
			masterBlock.getStructure(context, indexes);
		this.context	= context;
	}
	
	public void setContext(IRunControl.IExecutionDMContext context)
	{
		this.context = context;
		if( masterBlock != null )
			masterBlock.getStructure(context, indexes);
	}

	/**
	 * If getInfo fails, readInfo is skipped and the removal pass clears the whole list. If
	 * readInfo fails, the method returns false before the removal pass, leaving the entries marked
	 * invalid.
	 */
	public boolean prepareContents()
	{	
		System.out.printf("FT9xxFreertosController.prepareContents [Heaps]\n");
		
		boolean bReturn = true;
		
		synchronized(this)
		{
			try
			{
				for(int i = 0; i < list.size(); i++)
					list.get(i).setValid(false);
				
				if( getInfo() )
					if( !readInfo() )
						return false;
				
				for(int i = 0; i < list.size(); i++)
				{
					if( list.get(i).isValid() )
						continue;
					
					// does not exist anymore, remove it from our list
					list.remove(i);
					// Steps back because remove shifts the next entry into slot i.
					i--;
				}
			}
			catch (Exception e)
			{
				System.out.printf("FT9xxFreertosController.prepareContents exception\n");
				bReturn = false;
			}
		}
				
		return bReturn;
	}
	
	/**
	 * Returns a new array of the entries kept by the last prepareContents.
	 */
	public Object[] retrieveContents()
	{
		System.out.printf("FT9xxFreertosController.retrieveContents [Heaps]\n");
		
		try
		{
			return list.toArray();
		}
		catch (Exception e)
		{
			System.out.printf("FT9xxFreertosController.retrieveContents exception!\n");
			return null;
		}
	}
	
	/**
	 * Returns early when both bounds are already known. A non-numeric macro value makes
	 * Integer.decode throw, and prepareContents turns that into false. Heap method 3 reports
	 * failure, while values without a case succeed and leave the bounds unset.
	 */
	private boolean getInfo()
	{
		if( (heapBlockBaseAddress != 0) && (heapBlockEndAddress != 0) )
			return true;

		FT9xxSymbols symbols = new FT9xxSymbols(FT9xxProject.getProject());
		symbols.containsIncludePath("FreeRTOS");
		
		String macroName 			= "FT32_PORT_HEAP";
		String macroValue 			= symbols.getMacroValue(macroName);
		if( !macroValue.equals("") )
		{
			heapMethod = Integer.decode(macroValue);
		}
		
		switch( heapMethod )
		{
			case 3:
				return false;
				
			case 2:
				try
				{
					heapBlockBaseAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(&${heap_2.c}xStart)");
					
					heapBlockEndAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(&${heap_2.c}xEnd)");
				}
				catch (Exception e)
				{
					System.out.printf("getInfo Exception! heapMethod=%d\n", heapMethod);
					// On failure, this succeeds only if both bounds already hold non-zero values
					// from earlier assignments.
					if( (heapBlockBaseAddress != 0) && (heapBlockEndAddress != 0) )
						return true;
					
					return false;
				}

				//$FALL-THROUGH$
			case 1:
				try
				{
					heapBlockBaseAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(&${heap_1.c}ucHeap)");
	    			
					// The end is the base plus the array size; for example, base 0x1000 with
					// sizeof 0x2000 gives 0x3000.
					heapBlockEndAddress = heapBlockBaseAddress + 
							FT9xxFreertosControllerMemory.INSTANCE.
							lEvaluate(context, "sizeof(${heap_1.c}ucHeap)");
				}
				catch (Exception e)
				{
					System.out.printf("getInfo Exception! heapMethod=%d\n", heapMethod);
					if( (heapBlockBaseAddress != 0) && (heapBlockEndAddress != 0) )
						return true;
					
					return false;
				}
				
	    		break;
			
			case 4:
				try
				{
					heapBlockBaseAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(&${heap_4.c}xStart)");
					
					// Here the end is the value held in pxEnd, not its address.
					heapBlockEndAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(${heap_4.c}pxEnd)");
				}
				catch (Exception e)
				{
					System.out.printf("getInfo Exception! heapMethod=%d\n", heapMethod);
					if( (heapBlockBaseAddress != 0) && (heapBlockEndAddress != 0) )
						return true;
					
					return false;
				}

				break;
				
			case 5:
				try
				{
					heapBlockBaseAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(&${heap_5.c}xStart)");
					
					heapBlockEndAddress = FT9xxFreertosControllerMemory.
					INSTANCE.lEvaluate(context, "(${heap_5.c}pxEnd)");
				}
				catch (Exception e)
				{
					System.out.printf("getInfo Exception! heapMethod=%d\n", heapMethod);
					if( (heapBlockBaseAddress != 0) && (heapBlockEndAddress != 0) )
						return true;
					
					return false;
				}

				break;
		}
		
		return true;
	}
	
	/**
	 * Adds heap entries for the cached bounds. Case 1 reports a used part and a free part; cases
	 * 2, 4 and 5 follow the chain of block headers in target memory. Addresses are compared and
	 * stored as their low 16 bits.
	 */
	private boolean readInfo()
	{
		long 	offset 			= 0;
					
		switch( heapMethod )
		{
			case 1:
			{
    			// Example: base 0x1000, xNextFreeByte 0x200 and end 0x3000 give a used entry from
    			// 0x1000 to 0x1200 with size 0 and a free entry from 0x1200 to 0x3000 with size
    			// 0x1E00. These are added fresh on each refresh.
    			long size = 
    					FT9xxFreertosControllerMemory.INSTANCE.
    					lEvaluate(context, "xNextFreeByte");
    			
    			if( size != 0 )
    			{
    				long address = heapBlockBaseAddress + size;
    				list.add(allocateModel(heapMethod, heapBlockBaseAddress & 0xffff, 
    						address & 0xffff, 0));
    				list.add(allocateModel(heapMethod, address & 0xffff, 
    						heapBlockEndAddress & 0xffff, (int)(heapBlockEndAddress - address)));
    			}
    			
    			break;
			}
			
			case 3:
				return false;
		
			case 2:
				offset = -8;
	    		
				//$FALL-THROUGH$
			case 4:
			case 5:
				try
				{
		    		// Method 2 starts 8 bytes before its base; methods 4 and 5 start at the base
		    		// itself.
		    		long addressBase 	= (heapBlockBaseAddress + offset) & 0xffff;
		    		long addressEnd 	= heapBlockEndAddress & 0xffff;
	
		    		while(true)
		    		{
		        		// Reads one header per iteration; a null or empty read ends the walk.
		        		String sResult = FT9xxFreertosControllerMemory.INSTANCE.
		    						getMemory(context, addressBase, (int)masterBlock.getSize());
		        		
		        		if( (sResult == null) || sResult.equals("") )
		    				break; 
	
		    			FT9xxFreertosModelBlockHeap entry = 
		    					new FT9xxFreertosModelBlockHeap(context, masterBlock); 
		    			
		    			entry.setFormattedValues(sResult);
	
		    			// The block handle parsed from the header gives the address where this
		    			// block ends and the next header starts. Zero ends the walk.
		    			addressEnd = Long.decode(entry.getBlockHandle()) & 0xffff;
		    			if( addressEnd == 0 )
		    			{
		    				System.out.printf("xxx heapBlockBaseAddress=0x%08x\n", heapBlockBaseAddress);
		    				System.out.printf("xxx heapBlockEndAddress=0x%08x\n", heapBlockEndAddress);
		    				break;
		    			}
	
		    			// have this entry already?
		    	    	int index = -1;
		    	    	// A block with the same masked start and end is only revalidated, so its
		    	    	// entry persists across refreshes.
		    	    	for(int j = 0; j < list.size(); j++)
		        		{
		    	    		if( ((list.get(j).getBaseAddress() & 0xffff) == (addressBase & 0xffff)) &&
		    					((list.get(j).getEndAddress() & 0xffff) == (addressEnd & 0xffff)) )
		    				{
		    	    			index = j;
		    	    			break;
		    				}
		        				
		        		}
	
		    	    	if( index >= 0 )
		    	    	{
		    	    		list.get(index).setValid(true);	
		    	    	}
		    	    	else
		    	    	{
		    	        	long size = Long.decode(entry.getBlockSize());	
		    	        	
		    	        	// A new block is added only if its size fits the span to the next
		    	        	// header, and a new block that reaches the heap end stops the walk.
		    	        	if( size <= ((addressEnd - addressBase) & 0xffff) )
		    	        	{
		    	    			list.add(allocateModel(heapMethod, 
		    	    					addressBase & 0xffff, addressEnd & 0xffff, size));
		    	    			
		    	        		if( (addressEnd & 0xffff) == (heapBlockEndAddress & 0xffff))
		    	        			break;
		    	        	}
		    	    	}
		    				
		    			// Moves on to the next header.
		    			addressBase = addressEnd;
		    		}

				}
				catch (Exception e)
				{
					System.out.printf("readInfo Exception heapMethod=%d\n", heapMethod);
					return false;	
				}
				
				break;
				
			default:
				break;
		}

		return true;
	}
	
	/**
	 * Builds an entry with the current context and master as its parent.
	 */
	private FT9xxFreertosModelHeaps allocateModel(int type, long addressBase, long addressEnd, long size)
	{
		return new FT9xxFreertosModelHeaps(context, type, addressBase, addressEnd, size, master);
	}
}

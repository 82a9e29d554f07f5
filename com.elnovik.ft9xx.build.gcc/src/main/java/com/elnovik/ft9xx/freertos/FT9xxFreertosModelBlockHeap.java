/*
 * Row model for one heap block link with two columns: the next-free pointer, shown in hex, and the
 * block size as a number. The query strings evaluate against the xStart object.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelBlockHeap extends FT9xxFreertosModel {
	
	private FT9xxFreertosModelDataSet heapHandle;
	private FT9xxFreertosModelDataSet heapSize;	

	public FT9xxFreertosModelHeaps heap = null;

	public FT9xxFreertosModelBlockHeap(IExecutionDMContext context, FT9xxFreertosModelBlockHeap master) {		
		heapHandle = new FT9xxFreertosModelDataSet(context, "pxNextFreeBlock",
				"Heap Handle", null,  Type.HEX);
		
		heapSize = new FT9xxFreertosModelDataSet(context, "xBlockSize",
				"Heap Size", null,  Type.NUMBER);
		
		dataSet = new FT9xxFreertosModelDataSet[] {heapHandle, heapSize};
		
		sStructureSizeQueryString = "sizeof(xStart)";
		sStructureStartQueryString = "((BlockLink_t*)(&xStart))";
		sStructureMemberQueryString = "&(((BlockLink_t*)(&xStart))->";
				
		// Copying the master's offsets lets each block skip the GDB evaluation. It relies on
		// getStructure having run on the master and on both instances using the same column order.
		if (master != null) {
			for (int i=0; i< dataSet.length; i++) {
				this.dataSet[i].setOffset(master.getOffset(i));
			}
		}
		
	}
	
	public String getBlockHandle() {
		return heapHandle.getValue();
	}
	
	public String getBlockSize() {
		return heapSize.getValue();
	}
	
}

/*
 * Row for one heap region whose values are fixed as text when it is built, not read from target
 * memory. Every column is FIXED_STRING with an empty item name. Each is filled through setValue at
 * the default offset 0, which stores the trimmed text. Addresses are shown with 0x00800000 set,
 * and the block size is end minus base.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ResourceBundle;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelHeaps extends FT9xxFreertosModel {

	private FT9xxFreertosModelDataSet heapType = null;
	private FT9xxFreertosModelDataSet heapBlockBaseAddress = null;
	private FT9xxFreertosModelDataSet heapBlockEndAddress = null;
	private FT9xxFreertosModelDataSet heapBlockSize = null;
	private FT9xxFreertosModelDataSet heapBlockAvailableSize = null;
	
	public FT9xxFreertosModelHeaps(IExecutionDMContext context, int type, long addressBase, long addressEnd, long size, FT9xxFreertosModelHeaps master) {	
		// ResourceBundle.getBundle and getString throw MissingResourceException when the bundle or
		// a key is absent.
		final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.elnovik.ft9xx.freertos.STRINGS");

		heapType = new FT9xxFreertosModelDataSet(context, "", "Heap Type", BUNDLE.getString("STRINGS.HeapType"), Type.FIXED_STRING); 	
		heapBlockBaseAddress = new FT9xxFreertosModelDataSet(context, "", "Heap Block Base Address", BUNDLE.getString("STRINGS.HeapBlockBaseAddress"), Type.FIXED_STRING);
		heapBlockEndAddress= new FT9xxFreertosModelDataSet(context, "", "Heap Block End Address", BUNDLE.getString("STRINGS.HeapBlockEndAddress"), Type.FIXED_STRING);
		heapBlockSize = new FT9xxFreertosModelDataSet(context, "", "Heap Block Size", BUNDLE.getString("STRINGS.HeapBlockSize"), Type.FIXED_STRING);
		heapBlockAvailableSize = new FT9xxFreertosModelDataSet(context, "", "Heap Block Available Size", BUNDLE.getString("STRINGS.HeapBlockAvailableSize"), Type.FIXED_STRING);		 
		// Column order puts the heap type last, although it is created first.
		dataSet = new FT9xxFreertosModelDataSet[] { heapBlockBaseAddress, heapBlockEndAddress, heapBlockSize, heapBlockAvailableSize, heapType };		

		heapType.setValue("Heap " + Integer.toString(type), false);
		heapBlockBaseAddress.setValue(String.format("0x%08x", 0x00800000 | addressBase), false);
		heapBlockEndAddress.setValue(String.format("0x%08x",  0x00800000 | addressEnd), false);
		// Base 0x1000 and end 0x3000 give "8192", while the address columns show 0x00801000 and
		// 0x00803000.
		heapBlockSize.setValue(Long.toString(addressEnd - addressBase), false);
		heapBlockAvailableSize.setValue(Long.toString(size), false);		

		// Marked valid at once, since no list walk re-validates it.
		bStructValid = true;
	}
	
	public boolean hasAvailableBytes() {
		// Compares the stored text, so only exactly "0" counts as empty.
		return !heapBlockAvailableSize.getValue().equals("0");
	}
	
	public long getBaseAddress() {
		// Parses the formatted text back, so the result includes the 0x00800000 bit.
		return Long.decode(heapBlockBaseAddress.getValue());
	}
	
	public long getEndAddress() {
		return Long.decode(heapBlockEndAddress.getValue());
	}
	
}

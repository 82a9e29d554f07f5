/*
 * Base for one row in the RTOS views: an array of DataSet columns, plus the struct size, struct
 * address and a valid flag. getStructure evaluates size and member-address expressions through the
 * memory controller and stores each member's offset from the struct start in its DataSet.
 * setFormattedValues then slices a memory dump at those offsets. Subclasses must fill dataSet and
 * the three query strings before getStructure runs.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosModel {
	
	/**
	 * Array order is column order; getFormattedValue and getOffset index into it directly.
	 */
	protected FT9xxFreertosModelDataSet dataSet[] = null;
	protected int iStructSize = -1;
	protected long lStructAddress = 0;
	protected boolean bStructValid = false;
	protected String sStructureSizeQueryString = null;
	protected String sStructureStartQueryString = null;
	protected String sStructureMemberQueryString = null;
	private boolean bCurrentTCB = false;
	
	public FT9xxFreertosModel() {
		
	}
	/**
	 * Columns whose name is "" are left out, so header positions match dataSet positions only when
	 * every name is non-empty.
	 */
	public List<String> getColumnHeaders() {
		List<String> headers = new ArrayList<String>();
		for (FT9xxFreertosModelDataSet x : dataSet) {
			if (!x.getName().equals("")) {
				headers.add(x.getName());
			}
		}		
		return headers;
	}
	public List<String> getColumnTooltips() {
		List<String> headers = new ArrayList<String>();
		for (FT9xxFreertosModelDataSet x : dataSet) {
			if (!x.getTooltip().equals("")) {
				headers.add(x.getTooltip());
			}
		}		
		return headers;
	}
	public String getFormattedValue(int column) {
		if (column < dataSet.length) {
			return dataSet[column].getValue();
		} else {
			return "Not Known";
		}
	}
	public void setFormattedValues(String data) {
		for (int i = 0; i < dataSet.length; i++) {
			dataSet[i].setValue(data, false);
		}
	}
	public void setFormattedValues(String data, long lCurrentTCB) {
		// The row is current when lCurrentTCB equals the address with 0x00800000 set; for example
		// address 0x1000 matches 0x801000.
		bCurrentTCB = (lCurrentTCB == (getAddress() | 0x00800000));
		for (int i = 0; i < dataSet.length; i++) {
			dataSet[i].setValue(data, bCurrentTCB);
		}
	}
	public boolean isActiveTask() {
		return bCurrentTCB;
	}
	private int getStructSize(IExecutionDMContext context) throws Exception {
		return FT9xxFreertosControllerMemory.INSTANCE.iEvaluate(context, sStructureSizeQueryString);
	}
	private long getStructAddress(IExecutionDMContext context) throws Exception {
		return FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, sStructureStartQueryString);
	}
	private long getStructMemberAddress(IExecutionDMContext context, String memberName) throws Exception {
		// Closes the member expression, e.g. BlockHeap's string plus "xBlockSize" gives
		// "&(((BlockLink_t*)(&xStart))->xBlockSize)".
		return FT9xxFreertosControllerMemory.INSTANCE.lEvaluate(context, sStructureMemberQueryString + memberName + ")");
	}
	/**
	 * Returns false only when the size or start address fails to evaluate; a member that fails
	 * gets offset -1. With a list, listed indexes are skipped, and empty item names and failures
	 * are added to it. Without a list, every member is evaluated.
	 */
	public boolean getStructure(IExecutionDMContext context, List<Integer> invalidIndexes) {
		String sItemName;
		try {
			iStructSize = getStructSize(context);
		} catch (Exception e) {
			return false;
		}
		long lAddress = 0;	
		try {
			lAddress = getStructAddress(context);
		} catch (Exception e) {
			return false;
		}
		for (int i = 0; i < dataSet.length; i++) {
			if (invalidIndexes != null) {
				if (invalidIndexes.contains(i)) {
					dataSet[i].setOffset(-1);
					System.out.printf("FT9xxFreertosModel.getStructure 1 offset=-1 i=%d\n", i);
				} else {
					try { 
						sItemName = dataSet[i].getItem();
						if (sItemName.length() == 0) {
							dataSet[i].setOffset(-1);
							invalidIndexes.add(i);
						} else {
							// A member at 0x1008 in a struct at 0x1000 gets offset 8.
							dataSet[i].setOffset((int) (getStructMemberAddress(context, sItemName) - lAddress));
						}
			 		} catch (Exception e) {
						dataSet[i].setOffset(-1);
						invalidIndexes.add(i);
						System.out.printf("FT9xxFreertosModel.getStructure 3 offset=-1 i=%d\n", i);
					}
				}
			} else {
				sItemName = dataSet[i].getItem();
				try {
					dataSet[i].setOffset((int) (getStructMemberAddress(context, sItemName) - lAddress));
				} catch (Exception e) {
					dataSet[i].setOffset(-1);
					System.out.printf("FT9xxFreertosModel.getStructure 4 offset=-1 i=%d\n", i);
				}
			}
		}
		return true;
	}
	public int getOffset(int i) {
		return dataSet[i].getOffset();
	}
	public long getAddress() {
		return lStructAddress;
	}
	public long getSize() {
		return iStructSize;
	}
	public void setValid(boolean bValue) {
		bStructValid = bValue;
	}
	public boolean isValid() {
		return bStructValid;
	}
}

/*
 * One column of a row model: member name, header, tooltip, display type, byte offset and the last
 * formatted value. setValue takes a memory dump as text in which each 32-bit word is a
 * 10-character "0x" token occupying 11 characters. It picks the word at the offset, swaps its byte
 * order and formats it by type. STRING, FIXED_STRING and POINTER values are filled only while the
 * value is still the initial empty string.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosModelDataSet {
	public class Type {
		public final static int NUMBER = 0;
		public final static int STRING = 1;
		public final static int FIXED_STRING = 2;
		public final static int HEX = 3;
		public final static int POINTER = 4;
		public final static int EVENT = 5;
		public final static int STATE = 6;
		public final static int RUNTIME = 7;
		public final static int USAGE = 8;
		public final static int RELOAD = 9;
		public final static int QUEUE = 10;
		public final static int STACK = 11;
		public final static int TIMER = 12;
	}
	private IExecutionDMContext context = null;
	private String item = null;
	private String name = null;
	private String tooltip = null;
	/**
	 * The empty initial value is what enables the fill-once types and the final "Unknown"
	 * fallback.
	 */
	private String value = "";
	/**
	 * Set to -1 when the member could not be located.
	 */
	private int offset = 0;
	private int type = Type.NUMBER;
	
	public FT9xxFreertosModelDataSet(IExecutionDMContext context, String item, String name, String tooltip, int type) {
		this.context = context;
		this.item = item;
		this.name = name;
		this.tooltip = tooltip;
		this.type = type;
	}
	
	public boolean setValue(String listValue, boolean bCurrentTCB) {
		int locationValue = 0;
		
		// a member without offset is not in the memory read: it keeps "Unknown" or the value set for it
		if (offset < 0) {
			if (value.equals("")) {
				value = "Unknown";
			}
			return true;
		}
		// Offset 8 gives character 22, the start of the third word token; offsets not divisible by
		// 4 round down to their word.
		locationValue = ((offset / 4) * 11);
		switch(type) {
			case Type.NUMBER:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
				if (value.equalsIgnoreCase("")) {
					value = "Not known";
				} else {					
					try {
						value = Long.toString(Long.decode(value));
					} catch (Exception e) {
						value = Long.toString(Long.parseLong(value, 16));						
					}
				}
				break;
			case Type.STRING:
				if (value == "") {
					// Reads consecutive words from this member's position until a zero byte.
					value = readStringFromBufferBigEndian(listValue.substring(locationValue));					
				}
				break;
			case Type.FIXED_STRING:
				if (value == "") {
					// Takes the whole input, trimmed; the heap model relies on this with its
					// default offset 0.
					value = listValue.trim();
				}
				break;
			case Type.HEX:
			case Type.STACK:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value); 
				long lValue = 0;
				try {
					lValue = Long.decode(value);
				} catch (Exception e) {
					lValue = Long.parseLong(value, 16);
				}
				if (lValue != 0) {
					// A nonzero word has bit 0x800000 set, so 0x00001234 shows as 0x00801234; zero
					// stays 0x00000000.
					lValue = (lValue | 0x800000);
				}
				value = String.format("0x%08x", lValue);
				break;
			case Type.POINTER:
				if (value == "") {
					try {
						String sTemp = listValue.substring(locationValue, locationValue + 10);	
						sTemp = swapHexWord(sTemp);
						if (!sTemp.equals("0x00000000")) {
							// Reads 100 bytes at the pointed address and decodes a string from
							// them. A zero pointer or a failure leaves the value empty, which ends
							// as "Unknown".
							sTemp = FT9xxFreertosControllerMemory.INSTANCE.sGetMemory(context, (Long.decode(sTemp) | 0x800000), 100);	
							if (sTemp != null) {
								value = readStringFromBufferBigEndian(sTemp);
							}							
						}
					} catch (Exception e) {					
						String msg =  e.getMessage();
						System.err.println("DataItem: Failed to parse char * address." + "\n" + msg );
					}
				}
				break;
			case Type.QUEUE:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
				try {
					value = Long.toString(Long.decode(value));
				} catch (Exception e) {
					value = Long.toString(Long.parseLong(value, 16));
				}
				// Codes 0 to 4 map to queue kinds; anything else shows "Unknown".
				if (value.equals("0")) {
					value = "Queue";
				} else if (value.equals("1")) {
					value = "Mutex";
				} else if (value.equals("2")) {
					value = "Counting Semaphore";
				} else if (value.equals("3")) {
					value = "Binary Semaphore";
				} else if (value.equals("4")) {
					value = "Recursive Mutex";
				} else {
					value = "Unknown";
				}
				break;
			case Type.EVENT:
				value = listValue.substring(locationValue, locationValue + 10);				
				if (!value.equals("0x00000000")) {
					long lEventObjectAddress = 0;
					value = swapHexWord(value);
					try {
						lEventObjectAddress = Long.decode(value);
					} catch (Exception e) {
						lEventObjectAddress = Long.parseLong(value, 16);
					}
					// For example 0x00001040 becomes 0x801040 minus 0x24, shown as 0x0080101c.
					lEventObjectAddress = (lEventObjectAddress | 0x800000) - 0x24;
					value = String.format("0x%08x", lEventObjectAddress);
				} else {
					value = "None";
				}
				break;
			case Type.STATE:
				// The current task shows RUNNING. Otherwise the state word with 0x800000 set is
				// looked up, and an empty lookup falls back to the swapped hex text.
				if (!bCurrentTCB) {
					value = listValue.substring(locationValue, locationValue + 10);
					value = swapHexWord(value);
					String temp = value;
					long state = Long.decode(value);
					state = state | 0x800000;
					value = FT9xxFreertosControllerTasks.getState(state);
					if (value.equals("")) {
						value = temp;
					}
				} else {
					value = "RUNNING";
				}
				break;
			case Type.RUNTIME:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
				long lRuntime = 0;
				try {
					lRuntime = Long.decode(value);
				} catch (Exception e) {
					lRuntime = Long.parseLong(value, 16);
				}
				long lTotalRuntime = FT9xxFreertosControllerTasks.getTotalRuntime(context);
				if (lTotalRuntime <= 0) {
					value = "Unknown";
				} else {				
					// For example 250 out of 1000 gives "25.00%"; a total of zero or less shows
					// "Unknown".
					value = String.format("%.2f%%", (double)(lRuntime * 100) / lTotalRuntime);
				}
				break;
			case Type.RELOAD:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
				if (value.equals("0x00000000")) {
					value = "Off";
				} else 	if (value.equals("0x00000001")) {
					value = "Auto";
				} else {
					value = "Unknown";
				}
				break;			
			case Type.TIMER:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
			break;
			case Type.USAGE:
			default:
				value = listValue.substring(locationValue, locationValue + 10);
				value = swapHexWord(value);
				break;
		} 
		// Any branch that leaves the value empty shows "Unknown".
		if (value.equals("")) {
			value = "Unknown";
		}
		return true;
	}
	/**
	 * Null or empty input keeps the current value.
	 */
	public void setValue(String sValue) {
		if ((sValue != null) && !sValue.equals("")) {
			value = sValue;
		}
	}	
	/**
	 * Bytes are taken in written order from each word, without swapping. The terminating "00" byte
	 * is counted in i, so i - 1 excludes it: "0x41420000" gives "AB".
	 */
	private String readStringFromBufferBigEndian(String listValue) {
		String sReturn = "";
		byte cChars[] = new byte[listValue.length()];
		
		String sWord;
		int i = 0; 
		int wordIndex = 0;
		String sTemp;	
		boolean done = false;
		
		do {			
			sWord = listValue.substring(wordIndex, wordIndex + 10);
			for (int iIndex=2; iIndex < 10; iIndex+=2) {
				sTemp = sWord.substring(iIndex, iIndex + 2);
				try {
					cChars[i] = (byte)Integer.parseInt(sTemp, 16);
					i++;
				} catch (NumberFormatException e) {
					String msg =  e.getMessage();
					sTemp = "00";
					System.err.println("readStringFromBufferBigEndian: " + msg );
				}
				if (sTemp.equals("00")) {
					done = true;
					break;
				}
			}
			wordIndex += 11;
		} while (!done);
		
		sReturn = new String(cChars);
		sReturn = sReturn.substring(0,  i - 1);
		
		return sReturn;
	}
	/**
	 * Reverses the four bytes after "0x": "0x12345678" becomes "0x78563412".
	 */
	private String swapHexWord(String input) {
		return input.substring(0, 2) +
				input.substring(8, 10) +
				input.substring(6, 8) + 
				input.substring(4, 6) +
				input.substring(2, 4);
	}
	public String getItem() {
		return item;
	}
	public String getName() {
		return name;
	}
	public String getTooltip() {
		return tooltip;
	}
	public int getType() {
		return type;
	}
	public String getValue() {
		return getValue(false, false);
	}
	public String getValue(boolean bCurrentTCB, boolean bBlocked) {
		return value;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
}

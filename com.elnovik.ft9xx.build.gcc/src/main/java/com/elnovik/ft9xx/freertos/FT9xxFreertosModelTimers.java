/*
 * Describes one software timer structure as six display fields, with the structure address passed
 * in by the caller and shown in its own field. The constructor builds the fields, fixes their
 * order and stores the xTIMER size and member query expressions. Given an earlier instance and a
 * live context, it also reuses that instance's offsets. The accessors read the name and read or
 * overwrite the callback value.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ResourceBundle;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelTimers extends FT9xxFreertosModel {
	private FT9xxFreertosModelDataSet timerId = null;
	private FT9xxFreertosModelDataSet timerName = null;
	private FT9xxFreertosModelDataSet timerAddress = null;
	private FT9xxFreertosModelDataSet timerPeriod = null;
	private FT9xxFreertosModelDataSet timerReload = null;
	private FT9xxFreertosModelDataSet timerCallback = null;
	
	public FT9xxFreertosModelTimers(IExecutionDMContext dmc, Long lData, FT9xxFreertosModelTimers oOther) {
		final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.elnovik.ft9xx.freertos.STRINGS"); 

		timerId = new FT9xxFreertosModelDataSet (dmc, "pvTimerID", "Timer ID     ", BUNDLE.getString("STRINGS.TimerIdToolTip"), Type.TIMER);
		timerName = new FT9xxFreertosModelDataSet (dmc, "pcTimerName", "Timer Name     ", BUNDLE.getString("STRINGS.TimerNameToolTip"), Type.POINTER);
		// Has an empty member path and is filled only by the formatting at the end of the
		// constructor.
		timerAddress = new FT9xxFreertosModelDataSet (dmc, "", "Timer Address", BUNDLE.getString("STRINGS.TimerAddressToolTip"), Type.STRING);
		timerPeriod = new FT9xxFreertosModelDataSet (dmc, "xTimerPeriodInTicks", "Timer Period", BUNDLE.getString("STRINGS.TimerPeriodToolTip"), Type.NUMBER);
		timerReload = new FT9xxFreertosModelDataSet (dmc, "uxAutoReload", "Timer Reload", BUNDLE.getString("STRINGS.TimerReloadToolTip"), Type.RELOAD);
		timerCallback = new FT9xxFreertosModelDataSet (dmc, "pxCallbackFunction", "Timer Callback", BUNDLE.getString("STRINGS.TimerCallbackFunctionToolTip"), Type.TIMER);
		
		// Offsets are copied by position, so this order must stay the same for every instance.
		dataSet = new FT9xxFreertosModelDataSet[] {
				timerId,
				timerName,
				timerAddress,
				timerPeriod,
				timerReload,
				timerCallback
		};

		sStructureSizeQueryString = "sizeof(xTIMER)";
		sStructureStartQueryString = "((xTIMER*)pxCurrentTCB)";
		sStructureMemberQueryString = "&(((xTIMER*)pxCurrentTCB)->";
		
		this.lStructAddress = lData;
		this.bStructValid = true;

		if ((oOther != null) && (dmc != null)) {
			for (int i = 0; (i < dataSet.length); i++) {
				dataSet[i].setOffset(oOther.getOffset(i));
			}
		}
		
		// Uses the same formatting as the task address: 0x00800000 is ORed in, so 0x40 becomes
		// 0x00800040.
		timerAddress.setValue (String.format ("0x%08x", (0x00800000L | lData.longValue())));
	}

	public String getCallbackAddress () {
		return (timerCallback.getValue());
	}
	
	public void setCallbackAddress (String s) {
		// Overwrites the value read for the callback pointer, and later getCallbackAddress calls
		// return this text.
		timerCallback.setValue (s);
	}
	
	public String getName () {
		return (timerName.getValue());
	}
}

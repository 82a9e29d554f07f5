package com.elnovik.ft9xx.freertos;

import java.util.ResourceBundle;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

public class FT9xxFreertosModelTimers extends FT9xxFreertosModel {
	private FT9xxFreertosModelDataSet timerId = null;
	private FT9xxFreertosModelDataSet timerName = null;
	private FT9xxFreertosModelDataSet timerAddress = null;
	private FT9xxFreertosModelDataSet timerPeriod = null;
	private FT9xxFreertosModelDataSet timerReload = null;
	private FT9xxFreertosModelDataSet timerCallback = null;
	
	public FT9xxFreertosModelTimers(IExecutionDMContext dmc, Long lData, FT9xxFreertosModelTimers oOther) {
		final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.elnovik.ft9xx.freertos.STRINGS"); 

		timerId = new FT9xxFreertosModelDataSet (dmc, "pvTimerID", "Timer ID     ", BUNDLE.getString("STRINGS.TimerIdToolTip"), 12);
		timerName = new FT9xxFreertosModelDataSet (dmc, "pcTimerName", "Timer Name     ", BUNDLE.getString("STRINGS.TimerNameToolTip"), 4);
		timerAddress = new FT9xxFreertosModelDataSet (dmc, "", "Timer Address", BUNDLE.getString("STRINGS.TimerAddressToolTip"), 1);
		timerPeriod = new FT9xxFreertosModelDataSet (dmc, "xTimerPeriodInTicks", "Timer Period", BUNDLE.getString("STRINGS.TimerPeriodToolTip"), 0);
		timerReload = new FT9xxFreertosModelDataSet (dmc, "uxAutoReload", "Timer Reload", BUNDLE.getString("STRINGS.TimerReloadToolTip"), 9);
		timerCallback = new FT9xxFreertosModelDataSet (dmc, "pxCallbackFunction", "Timer Callback", BUNDLE.getString("STRINGS.TimerCallbackFunctionToolTip"), 12);
		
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
		
		timerAddress.setValue (String.format ("0x%08x", (0x00800000L | lData.longValue())));
	}

	public String getCallbackAddress () {
		return (timerCallback.getValue());
	}
	
	public void setCallbackAddress (String s) {
		timerCallback.setValue (s);
	}
	
	public String getName () {
		return (timerName.getValue());
	}
}

/*
 * Describes one task control block as ten display fields, read through member paths relative to
 * pxCurrentTCB, with the block's address supplied by the caller. The constructor builds the
 * fields, fixes their order, stores the size and member query expressions and formats the address
 * field. setFormattedValues lets the base class fill the fields and then derives stack usage from
 * the two stack pointers.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ResourceBundle;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelTasks extends FT9xxFreertosModel {
	private FT9xxFreertosModelDataSet taskTcb = null;
	private FT9xxFreertosModelDataSet taskName = null;
	private FT9xxFreertosModelDataSet taskAddress = null;
	private FT9xxFreertosModelDataSet taskPriority = null;
	private FT9xxFreertosModelDataSet taskState = null;
	private FT9xxFreertosModelDataSet taskStack = null;
	private FT9xxFreertosModelDataSet taskStackTop = null;
	private FT9xxFreertosModelDataSet taskStackUsage = null;
	private FT9xxFreertosModelDataSet taskEvent = null;
	private FT9xxFreertosModelDataSet taskRuntime = null;
	
	public FT9xxFreertosModelTasks(IExecutionDMContext dmc, Long lData, FT9xxFreertosModelTasks oOther) {
		final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.elnovik.ft9xx.freertos.STRINGS"); 

		taskTcb = new FT9xxFreertosModelDataSet (dmc, "uxTCBNumber", "Task TCB#", BUNDLE.getString("STRINGS.TaskTCBNumberToolTip"), Type.NUMBER);
		taskAddress = new FT9xxFreertosModelDataSet (dmc, "", "Task Address", BUNDLE.getString("STRINGS.TaskAddressToolTip"), Type.STRING);
		taskName = new FT9xxFreertosModelDataSet (dmc, "pcTaskName", "Task Name", BUNDLE.getString("STRINGS.TaskNameToolTip"), Type.STRING);
		taskPriority = new FT9xxFreertosModelDataSet (dmc, "uxPriority", "Task Priority", BUNDLE.getString("STRINGS.TaskPriorityToolTip"), Type.NUMBER);
		taskState = new FT9xxFreertosModelDataSet (dmc, "xStateListItem.pvContainer", "Task State", BUNDLE.getString("STRINGS.TaskStateToolTip"), Type.STATE);
		taskStack = new FT9xxFreertosModelDataSet (dmc, "pxStack", "Task Stack Start", BUNDLE.getString("STRINGS.TaskStartOfStackToolTip"), Type.STACK);
		taskStackTop = new FT9xxFreertosModelDataSet (dmc, "pxTopOfStack", "Task Stack Top", BUNDLE.getString("STRINGS.TaskTopOfStackToolTip"), Type.STACK);
		taskStackUsage = new FT9xxFreertosModelDataSet (dmc, "", "Task Stack Usage", BUNDLE.getString("STRINGS.TaskStackUsageToolTip"), Type.FIXED_STRING);
		taskEvent = new FT9xxFreertosModelDataSet (dmc, "xEventListItem.pvContainer", "Task Event Object", BUNDLE.getString("STRINGS.TaskEventObjectToolTip"), Type.EVENT);
		taskRuntime = new FT9xxFreertosModelDataSet (dmc, "ulRunTimeCounter", "Task Runtime", BUNDLE.getString("STRINGS.TaskRunTimeToolTip"), Type.RUNTIME);
		
		// Index order matters here, because offsets are copied from oOther by position.
		dataSet = new FT9xxFreertosModelDataSet[] {
				taskTcb,
				taskName,
				taskAddress,
				taskPriority,
				taskState,
				taskStack,
				taskStackTop,
				taskStackUsage,
				taskEvent,
				taskRuntime
		};

		sStructureSizeQueryString = "sizeof(*pxCurrentTCB)";
		sStructureStartQueryString = "pxCurrentTCB";
		sStructureMemberQueryString = "&(pxCurrentTCB->";
		
		this.lStructAddress = lData;
		this.bStructValid = true;

		// Offsets are reused only when both an earlier instance and a live context exist;
		// otherwise none are copied.
		if ((oOther != null) && (dmc != null)) {
			for (int i = 0; (i < dataSet.length); i++) {
				dataSet[i].setOffset(oOther.getOffset(i));
			}
		}
		
		// Sets bit 0x00800000 with an OR before printing, so 0x1234 is shown as 0x00801234; lData
		// must not be null, or unboxing throws.
		taskAddress.setValue (String.format ("0x%08x", (0x00800000L | lData.longValue())));
	}

	public int getTCB () {
		// Throws NumberFormatException when the TCB field does not hold a decimal integer.
		return (Integer.parseInt (taskTcb.getValue()));
	}
	
	public String getName () {
		return (taskName.getValue());
	}

	@Override
	public void setFormattedValues (String sValues, long lData) {
		// Stack usage has no member path, so it is computed after the base class fills the other
		// fields: a top of 0x00002f40 minus a start of 0x00002e00 gives 320.
		super.setFormattedValues(sValues, lData);

		try {
			long lStart = Long.decode (taskStackTop.getValue()).longValue();
			long lEnd = Long.decode (taskStack.getValue()).longValue();
			
			taskStackUsage.setValue (Long.toString(lStart - lEnd));
		} catch (Exception e) {
			System.out.printf ("setFormattedValues exception " + e.getMessage() + "\n");
		}
	}
}

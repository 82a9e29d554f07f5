/*
 * Describes one entry of the queue registry array as two fields, the name pointer and the handle,
 * which getName and getHandle read back.
 */
package com.elnovik.ft9xx.freertos;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelRegisteredQueue extends FT9xxFreertosModel {
	private FT9xxFreertosModelDataSet queueName;
	private FT9xxFreertosModelDataSet queueHandle;

	/**
	 * Holds the matching queue model and stays null until a caller assigns it.
	 */
	public FT9xxFreertosModelQueues queue = null;

	public FT9xxFreertosModelRegisteredQueue (IExecutionDMContext dmc, FT9xxFreertosModelRegisteredQueue oOther) {
		queueName = new FT9xxFreertosModelDataSet (dmc, 
												   "pcQueueName",
												   "Queue Name",
												   null,
												   Type.POINTER);
		queueHandle  = new FT9xxFreertosModelDataSet (dmc,
				 									  "xHandle",
				 									  "Queue Handle",
				 									  null,
				 									  Type.HEX);

		dataSet = new FT9xxFreertosModelDataSet[] {
			queueName,
			queueHandle
		};

		sStructureSizeQueryString = "sizeof(xQueueRegistryItem)";
		sStructureStartQueryString = "&(xQueueRegistry[0])";
		sStructureMemberQueryString = "&((xQueueRegistry[0]).";

		// Unlike the other models, offsets are copied from oOther with no check on the context,
		// and the copy relies on both instances using the same field order.
		if (oOther != null) {
			for (int i = 0; (i < dataSet.length); i++) {
				dataSet[i].setOffset(oOther.getOffset(i));
			}
		}
	}
	 
	public String getName () {
		return (queueName.getValue());
	}

	public String getHandle () {
		return (queueHandle.getValue());
	}
}

/*
 * Describes one queue control block as eight display fields, each tied to a member path of xQUEUE
 * and a value type. The constructor builds the fields, fixes their order in dataSet, stores the
 * debugger expressions for the structure and records the queue's name and address. When it is
 * given an earlier instance and a live context, it reuses that instance's member offsets and asks
 * the debugger for the addresses of the two waiting-task lists, which getTxAddress and
 * getRxAddress return.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;

import com.elnovik.ft9xx.freertos.FT9xxFreertosModelDataSet.Type;

public class FT9xxFreertosModelQueues extends FT9xxFreertosModel {
	private FT9xxFreertosModelDataSet queueName = null;
	private FT9xxFreertosModelDataSet queueAddress = null;
	private FT9xxFreertosModelDataSet queueType = null;
	private FT9xxFreertosModelDataSet queueMaxLength = null;
	private FT9xxFreertosModelDataSet queueItemSize = null;
	private FT9xxFreertosModelDataSet queueCurLength = null;
	private FT9xxFreertosModelDataSet queueWaitingTx = null;
	private FT9xxFreertosModelDataSet queueWaitingRx = null;
	private long queueTxAddress = 0;
	private long queueRxAddress = 0;
	
	public FT9xxFreertosModelQueues (IExecutionDMContext dmc, String name, String address, FT9xxFreertosModelQueues oOther) {
		final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.elnovik.ft9xx.freertos.STRINGS");
		
		// Name and address have an empty member path, so their values come from the constructor
		// arguments below and not from a structure member.
		queueName = new FT9xxFreertosModelDataSet (dmc, "", "Queue Name", BUNDLE.getString("STRINGS.QueueNameToolTip"), Type.FIXED_STRING);
		queueAddress = new FT9xxFreertosModelDataSet (dmc, "", "Queue Address", BUNDLE.getString("STRINGS.QueueAddressToolTip"), Type.FIXED_STRING);
		queueWaitingTx = new FT9xxFreertosModelDataSet (dmc, "xTasksWaitingToSend.uxNumberOfItems", "Queue # Tx Waiting", BUNDLE.getString("STRINGS.QueueWaitingTxToolTip"), Type.NUMBER);
		queueWaitingRx = new FT9xxFreertosModelDataSet (dmc, "xTasksWaitingToReceive.uxNumberOfItems", "Queue # Rx Waiting", BUNDLE.getString("STRINGS.QueueWaitingRxToolTip"), Type.NUMBER);
		queueCurLength = new FT9xxFreertosModelDataSet (dmc, "uxMessagesWaiting", "Queue Current Length", BUNDLE.getString("STRINGS.QueueMessagesWaitingToolTip"), Type.NUMBER);
		queueMaxLength = new FT9xxFreertosModelDataSet (dmc, "uxLength", "Queue Max Length", BUNDLE.getString("STRINGS.QueueLengthToolTip"), Type.NUMBER);
		queueItemSize = new FT9xxFreertosModelDataSet (dmc, "uxItemSize", "Queue Item Size", BUNDLE.getString("STRINGS.QueueItemSizeToolTip"), Type.NUMBER);
		queueType = new FT9xxFreertosModelDataSet (dmc, "ucQueueType", "Queue Type", BUNDLE.getString("STRINGS.QueueTypeToolTip"), Type.QUEUE);
		
		// The order fixes each field's index, and the offset copy below depends on it, so every
		// instance must list the fields in the same order.
		dataSet = new FT9xxFreertosModelDataSet[] {
				queueName,
				queueAddress,
				queueWaitingTx,
				queueWaitingRx,
				queueCurLength,
				queueMaxLength,
				queueItemSize,
				queueType
		};

		sStructureSizeQueryString = "sizeof(xQUEUE)";
		sStructureStartQueryString = "((xQUEUE*)pxCurrentTCB)";
		sStructureMemberQueryString = "&(((xQUEUE*)pxCurrentTCB)->";
		
		queueName.setValue(name, false);
		queueAddress.setValue(address, false);
		
		// An empty address, as the view's template model passes, leaves lStructAddress unset by
		// this constructor; Long.decode accepts forms such as 0x20001000 or plain decimal.
		if (!address.equals("")) {
			this.lStructAddress = Long.decode(address);
		}
		this.bStructValid = true;
		
		// Copies each field's offset from oOther by index. Then, for address 0x20001000, it
		// evaluates (&((((xQUEUE*)0x20001000)->xTasksWaitingToSend))) and decodes the first
		// space-separated token of the reply; the Rx list is handled the same way.
		if ((oOther != null) && (dmc != null)) {
			for (int i = 0; (i < dataSet.length); i++) {
				dataSet[i].setOffset(oOther.getOffset(i));
			}
			// An ExecutionException leaves any address not yet assigned at 0; if only the second
			// evaluation fails, Tx keeps its value and Rx stays 0.
			try {
				queueTxAddress = Long.decode(FT9xxFreertosControllerMemory.INSTANCE.sEvaluate(dmc, "(&((((xQUEUE*)" + address + ")->xTasksWaitingToSend)))").split(" ")[0]);
				queueRxAddress = Long.decode(FT9xxFreertosControllerMemory.INSTANCE.sEvaluate(dmc, "(&((((xQUEUE*)" + address + ")->xTasksWaitingToReceive)))").split(" ")[0]);
			}
			catch (ExecutionException e) {
			}
		}
	}
	
	public long getTxAddress () {
		return (queueTxAddress);
	}

	public long getRxAddress () {
		return (queueRxAddress);
	}
}

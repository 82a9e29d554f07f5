/*
 * Builds the list of timer rows for the RTOS view by walking two target lists through the memory
 * controller, keeping one model per container address. A master model evaluated once against the
 * current context holds the struct size and member offsets, and each row model is created with it.
 * prepareContents first marks every row invalid, re-marks or adds the rows found in the lists,
 * drops the rest, then reads each row's memory and resolves its callback address to a symbol
 * through a GDB console command. Call prepareContents before retrieveContents, which returns
 * whatever that pass left in the list.
 */
package com.elnovik.ft9xx.freertos;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class FT9xxFreertosControllerTimers extends FT9xxFreertosController {
	/**
	 * Built at address 0L only to hold the struct layout; its getSize is the byte count read for
	 * every timer row.
	 */
	private FT9xxFreertosModelTimers master = null;
	private List<FT9xxFreertosModelTimers> list = new ArrayList<FT9xxFreertosModelTimers>();
	private IExecutionDMContext context = null;
	/**
	 * Collects the dataset indexes that getStructure could not locate; it only grows, so an index
	 * marked once stays at offset -1 on every later setContext.
	 */
	private List<Integer> indexes = new LinkedList<Integer>();
	private final List<String> listNames = new ArrayList<String>();
	public FT9xxFreertosControllerTimers(IExecutionDMContext context) {
		super(context);
		System.out.printf("FT9xxFreertosControllerTimers\n");
		master = new FT9xxFreertosModelTimers(context, 0L, null);
		if (master != null) {
			master.getStructure(context, indexes);
		}
		this.context = context;
	}

	/**
	 * Re-evaluates the layout against the new context, since member offsets and size come from
	 * expressions evaluated in that context.
	 */
	public void setContext(IExecutionDMContext context) {
		this.context = context;
		if (master != null) {
			master.getStructure(context, indexes);
		}
	}
	
	/*
	 * REQUIRED Functions
	 */
	public boolean prepareContents() {
		System.out.printf("FT9xxFreertosController.prepareContents [Timers]\n");
		synchronized (this) {
			try {					
				// Every row starts invalid, so only rows re-found by readStructureInfo survive the
				// removal pass below.
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setValid(false);
				}
				
				getListNames();
				for (int i = 0; i < listNames.size(); i++) {
					if (!readStructureInfo(listNames.get(i))) {
						// Any failing list aborts the whole refresh with false, leaving the list
						// as far as the pass got.
						return false;
					}
				}
		
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).isValid()) {
						list.remove(i);
						// Step back so the element shifted into slot i by the removal is also
						// checked.
						i--;
					}
				}
				for (int i = 0; i < list.size(); i++) {
					if (!readMemberValues(list.get(i))) {
						// One row that cannot be read fails the refresh, though earlier rows
						// already hold new values.
						return false;
					}
				}
				return true;
			} catch (Exception E) {
				System.out.printf("FT9xxFreertosController.prepareContents exception\n");
				return false;
			}
		}
	}

	/**
	 * ArrayList.toArray returns a new array, so later refreshes do not change a snapshot already
	 * handed out.
	 */
	public Object[] retrieveContents() {
		System.out.printf("FT9xxFreertosController.retrieveContents [Timers]\n");
		try {
			return list.toArray();		
		} catch (Exception E) {
			System.out.printf("FT9xxFreertosController.retrieveContents exception!\n");
			return null;
		}
	}
	/*
	 * Specific Functions
	 */
	
	private void getListNames() {
		listNames.clear();
		listNames.add("${timers.c}xActiveTimerList1");
		listNames.add("${timers.c}xActiveTimerList2");
	}
	
	private boolean readStructureInfo(String sListName) {
		FT9xxFreertosControllerMemory ctrl = FT9xxFreertosControllerMemory.INSTANCE;
		try {
			// A count of zero or less returns true without touching any row.
			int iNumItems = ctrl.getListItems(context, sListName);
			if (iNumItems > 0) {
				long lListAddress = ctrl.getListAddress(context, sListName);
				// The item count, not a terminator, bounds the walk; each step maps the current
				// node to its container address.
				for (int i = 0; i < iNumItems; i++) {					
					long lContainerAddress = ctrl.getContainerAddress(context, lListAddress);
					int index = -1;
					// Linear search by address, so a timer seen on an earlier pass keeps its model
					// instead of getting a duplicate.
					for (int j = 0; j < list.size(); j++) {
						if (lContainerAddress == list.get(j).getAddress()) {
						    index = j;
						    break;
						}						
					}
					if(index >= 0) {
						list.get(index).setValid(true);
					} else {
						list.add(allocateModel(lContainerAddress));
					}
					lListAddress = ctrl.getNextListAddress(context, lListAddress);
				}
				return true;
			} else {
				return true;
			}
		} catch (Exception e) {
			// Any exception from the memory controller is reported as a plain false.
			return false;
		}
	}
	private FT9xxFreertosModelTimers allocateModel(long address) {
		return new FT9xxFreertosModelTimers(context, address, master);
	}
	/**
	 * Fails when the memory read throws or the name column is still "Unknown", which DataSet sets
	 * when nothing could be placed. A null callback fails, a zero callback succeeds unchanged, and
	 * otherwise the address text is replaced by the symbol name GDB reports.
	 */
	private boolean readMemberValues(FT9xxFreertosModelTimers timer) {
		try {
			timer.setFormattedValues(FT9xxFreertosControllerMemory.INSTANCE.getMemory(context, timer.getAddress(), (int)master.getSize()));
			String name = timer.getName();
			if (name.equalsIgnoreCase("Unknown")) {
				System.out.printf("XXX readMemberValues() getName=%s\n", name);
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		try {
			String callbackAddress = timer.getCallbackAddress();
			if (callbackAddress == null) return false;
			// Integer.decode accepts the "0x" form; a value above Integer.MAX_VALUE such as
			// 0x80000000 throws and ends in false.
			int nCallbackAddress = Integer.decode(callbackAddress);
			if (nCallbackAddress == 0) return true;
			final String command = "info symbol " + callbackAddress;
			MIInfo miInfo = queueConsoleCommand(command, context.getSessionId());
			if (miInfo != null) {
				timer.setCallbackAddress(getFunctionName(miInfo));
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * The tracker is disposed right after the lookup while the service reference is kept. The
	 * query runs on the session executor as DSF services require. A timeout after 1000 ms or any
	 * failure gives null.
	 */
	private MIInfo queueConsoleCommand(final String command, final String sessionId) {
		final DsfSession fSession = DsfSession.getSession(sessionId);
		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), sessionId);
		final IGDBControl fCommandControl = fServicesTracker.getService(IGDBControl.class);
		fServicesTracker.dispose();
		// Executor function to get the result of the command
		final Query<MIInfo> query = new Query<MIInfo>() {
			@Override
			protected void execute(DataRequestMonitor<MIInfo> rm) {
				fCommandControl.queueCommand(fCommandControl.getCommandFactory().createMIInterpreterExecConsole(
						fCommandControl.getContext(), command), rm);
			}
		};
		fSession.getExecutor().execute(query);
		try {
			return query.get(1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			return null;
		}		
	}
	/**
	 * Takes the first out-of-band record as console output and returns its text up to the first
	 * space, for example "vTimerCallback in section .text" gives "vTimerCallback". A record of
	 * another kind fails the cast and yields null.
	 */
	private String getFunctionName(MIInfo miInfo) {
		try {
			if (miInfo == null) return null;
			MIOutput miOutput = miInfo.getMIOutput();
			// It is an error
			if (!miInfo.isDone() || miInfo.isError()) return null;
			// Result is in the OOB
			MIOOBRecord[] oob = miOutput.getMIOOBRecords();
			if ((oob == null)||(oob.length == 0)) return null;
			MIConsoleStreamOutput cso = (MIConsoleStreamOutput) oob[0];
			if (cso == null) return null;
			String output = cso.getCString();
			if (output == null) return null;
			String[] outputs = output.split(" ");
			if ((output == null)|| outputs.length == 0) return null;
			return outputs[0];
		} catch (Exception e) {
			return null;
		}
	}

}

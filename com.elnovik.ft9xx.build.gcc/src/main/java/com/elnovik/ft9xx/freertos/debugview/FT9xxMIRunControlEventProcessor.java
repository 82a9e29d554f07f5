/*
 * Intercepts GDB/MI "stopped" events reported on thread 1 and asks GDB for the FreeRTOS current
 * task, so that the stop can be reported against that task's number. eventReceived filters each
 * event with isBreakpointHit. A worker thread then runs getCurrentThreadID, which issues two
 * console "x" commands through sendConsoleCommand and reads numbers back with
 * parseConsoleCommandOutput. When the task number exceeds 1, duplicateOutput builds a replacement
 * stopped record carrying that number; otherwise the original event goes to the base processor, as
 * do all events that fail the filter.
 */
package com.elnovik.ft9xx.freertos.debugview;

import java.util.concurrent.TimeUnit;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl;
import org.eclipse.cdt.dsf.mi.service.command.MIRunControlEventProcessor_7_0;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConsoleStreamOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

@SuppressWarnings("restriction")
public class FT9xxMIRunControlEventProcessor extends MIRunControlEventProcessor_7_0
{
	/**
	 * Only its session id is used, to route console commands to this session's GDB control
	 * service.
	 */
	private ICommandControlService.ICommandControlDMContext fControlDmc = null;
	
	
	public FT9xxMIRunControlEventProcessor(AbstractMIControl connection, ICommandControlService.ICommandControlDMContext controlDmc)
	{
		super(connection, controlDmc);
		fControlDmc = controlDmc;		
	}
	
	
	@Override
	public void eventReceived(Object output) 
	{
		try
		{					
			// Any exception while classifying or unpacking, such as output that is not an
			// MIOutput, lands in the outer catch, and the event is then not forwarded at all.
			if(!isBreakpointHit(output))
			{
				super.eventReceived(output);
			}
			else
			{
				System.out.printf("FT9xxMIRunControlEventProcessor eventReceived!\n");				
				
				final Object newOutput = output;
			    // Takes the first out-of-band record as the stopped record; if it is another kind,
			    // the cast throws and the outer catch drops the event.
			    final MIExecAsyncOutput exec = (MIExecAsyncOutput) ((MIOutput)newOutput).getMIOOBRecords()[0];
			    final MIResult[] result = exec.getMIResults();
			    final int token = exec.getToken();
			        
			    // Each console query waits up to five seconds for the session executor, so both
			    // run on a new thread rather than on the thread delivering the event.
			    final Runnable runnable = new Runnable()
			    {
			        public void run()
			        {
			            synchronized(this)
			            {
			            	try
			            	{
			            		System.out.printf("FT9xxMIRunControlEventProcessor eventReceived started!\n");
			            		int iThreadID = getCurrentThreadID(exec);
			            		
			            		// Ids 0 and 1 keep the original event, and 0 is also what any
			            		// lookup failure yields. Example: uxTCBNumber 3 gives a copy whose
			            		// thread-id is "3".
			            		if(iThreadID > 1)
			            		{
			            			Object xOutput = duplicateOutput(token, result, iThreadID);
			            			// Uses the two-argument helper to reach the base
			            			// implementation directly; calling the one-argument method
			            			// would re-enter this override, and an unchanged thread-1
			            			// event would be classified again and start another thread.
			            			eventReceived(xOutput, 0);
			            		}
			            		else
			            		{
			            			eventReceived(newOutput, 0);
			            		}
			            		
			            		System.out.printf("FT9xxMIRunControlEventProcessor eventReceived done!\n");
			            	}
			            	catch(Exception e1)
			            	{
			            		System.out.printf("FT9xxMIRunControlEventProcessor eventReceived 2 exception!\n");
			            	}			                
			            }
			        }
			    };

			    new Thread(runnable).start();
			}
		}
		catch(Exception e)
		{
			System.out.printf("FT9xxMIRunControlEventProcessor eventReceived exception!\n");
		}
	}
	
	/**
	 * The int only makes a distinct overload, so the anonymous Runnable can reach
	 * super.eventReceived.
	 */
	private void eventReceived(Object output, @SuppressWarnings("unused") int dummy) 
	{
		super.eventReceived(output);
	}

	/**
	 * Returns 0 if pxCurrentTCB decodes to 0, otherwise the value read from
	 * pxCurrentTCB->uxTCBNumber, narrowed to int; exceptions also yield 0.
	 */
	private int getCurrentThreadID(@SuppressWarnings("unused") MIExecAsyncOutput exec)
	{
		int iThreadId = 0;
		
		try
		{
			MIInfo info = sendConsoleCommand("x pxCurrentTCB", fControlDmc.getSessionId());   
			long lAddress = parseConsoleCommandOutput(info);
			
			if(lAddress == 0)
			{
				return iThreadId;
			}
			
			MIInfo info2 = sendConsoleCommand("x pxCurrentTCB->uxTCBNumber", fControlDmc.getSessionId());
			iThreadId = (int)parseConsoleCommandOutput(info2);
		}
		catch(Exception e)
		{
			System.out.printf("getCurrentThreadID exception\n");
		}
		
		return iThreadId;
	}
	
	/**
	 * Looks up the session's IGDBControl, then queues an MI interpreter-exec console command
	 * inside a Query run on the session executor, blocking the caller up to 5000 ms. A timeout,
	 * interruption or failed command returns null; an exception while queueing is only printed, so
	 * the wait runs to the timeout.
	 */
	public static MIInfo sendConsoleCommand(final String command, String sessionId)
	{
		final DsfSession fSession = DsfSession.getSession(sessionId);		
		final DsfServicesTracker fServicesTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), sessionId);
		final IGDBControl fCommandControl = fServicesTracker.getService(IGDBControl.class);
		fServicesTracker.dispose();
				
		try
		{
			Query<MIInfo> query = new Query<MIInfo>() {
			    @Override
			    protected void execute(DataRequestMonitor<MIInfo> rm) {
			    	try
			    	{
			    		fCommandControl.queueCommand(fCommandControl.getCommandFactory().
								createMIInterpreterExecConsole(fCommandControl.getContext(), command), rm);
			    	}
			    	catch(Exception e1)
			    	{
			    		System.out.printf("sendConsoleCommand execute Exception!\n");
			    	} 
			    }                
			};			
			
			fSession.getExecutor().execute(query);
					
			return query.get(5000, TimeUnit.MILLISECONDS);
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	/**
	 * Returns 0 for a null, unfinished or error result or for missing out-of-band records;
	 * otherwise returns the first console record whose text before the first space passes
	 * Long.decode, so "0x1a2b rest" gives 6699. Tokens that fail to decode are skipped, so 0 also
	 * means no usable output.
	 */
	public static long parseConsoleCommandOutput(MIInfo miInfo) 
	{
		try
		{
			if(miInfo == null) 
			{
				return 0;
			}
	
			MIOutput miOutput = miInfo.getMIOutput();
			if (miInfo.isDone() == false || miInfo.isError()) 
			{
				return 0;
			}
	
			MIOOBRecord[] oob = miOutput.getMIOOBRecords();
			//returned something but no information about state
			if(oob == null)
			{
				return 0;
			}
			
			for(int i = 0; i < oob.length; i++)
			{
				if(oob[i] instanceof MIConsoleStreamOutput)
				{
					MIConsoleStreamOutput cso = (MIConsoleStreamOutput)oob[i];
					if(cso != null)
					{
						try
						{
							String address = cso.getCString().split(" ")[0];
							return Long.decode(address);
						}
						catch(Exception e)
						{
							cso = null;
						}
					}
				}
			}
			
			
			return 0;
		}
		catch(Exception e)
		{
			return 0;
		}
	}

	/**
	 * True for a stopped record whose reason is breakpoint-hit, end-stepping-range,
	 * function-finished or location-reached and whose thread-id is "1". Results are read in order,
	 * so the reason must precede thread-id, and a func of codestart seen first returns false at
	 * once. Example: reason="end-stepping-range", thread-id="1" gives true; thread-id="2" gives
	 * false.
	 */
	private boolean isBreakpointHit(Object output)
	{
		for (MIOOBRecord oobr: ((MIOutput)output).getMIOOBRecords()) 
		{
			if (oobr instanceof MIExecAsyncOutput) 
			{
				MIExecAsyncOutput exec = (MIExecAsyncOutput) oobr;

				String state = exec.getAsyncClass();
				if("stopped".equals(state))
				{
					//reason="breakpoint-hit" 
					//reason="end-stepping-range" 
					//reason="function-finished" 
					//reason="location-reached"
					boolean bIsBreakpointHit			= false;
					boolean bIsEndStepRange				= false;
					boolean bIsFunctionFinished			= false;
					boolean bIsLocationReached			= false;
										
					MIResult[] results = exec.getMIResults();
					for(int j = 0; j < results.length; j++)
					{
						String var = results[j].getVariable();
						MIValue val = results[j].getMIValue();

						if(var.equals("reason"))
						{
							if(val instanceof MIConst)
							{
								String reason = ((MIConst)val).getString();
								if(reason.equalsIgnoreCase("breakpoint-hit"))
								{
									bIsBreakpointHit = true;
								}
								else if(reason.equalsIgnoreCase("end-stepping-range"))
								{
									bIsEndStepRange = true;
								}
								else if(reason.equalsIgnoreCase("function-finished"))
								{
									bIsFunctionFinished = true;
								}
								else if(reason.equalsIgnoreCase("location-reached"))
								{
									bIsLocationReached = true;
								}
							}
						}
						else if(var.equals("func"))
						{
							if(val instanceof MIConst)
							{
								String func = ((MIConst)val).getString();
								if(func.equalsIgnoreCase("codestart"))
								{
									return false;
								}
							}
						}
						else if(var.equals("thread-id"))
						{
							if(val instanceof MIConst)
							{
								String threadid = ((MIConst)val).getString();
								if(bIsBreakpointHit || bIsEndStepRange || bIsFunctionFinished || bIsLocationReached)
								{
									if(threadid.equals("1"))
									{
										return true;
									}
								}
							}
						}
					}					
				}
			}
		}	
		return false;
	}
	
	/**
	 * Overwrites the first thread-id result in the given array itself, then wraps that array in a
	 * new stopped record with the original token and no result record. Example: thread-id "1" with
	 * threadid 4 becomes "4".
	 */
	private MIOutput duplicateOutput(int token, MIResult[] result, int threadid)
	{
		for (int i = 0; i < result.length; i++) 
		{
			if (result[i].getVariable().equalsIgnoreCase("thread-id"))
			{
				MIConst val = new MIConst();
				val.setCString(Integer.toString(threadid));
				result[i].setMIValue(val);
				break;
			}
		}

		MIExecAsyncOutput exec = new MIExecAsyncOutput();
		exec.setAsyncClass("stopped");
		exec.setMIResults(result);
		exec.setToken(token);
		
		MIOOBRecord[] oobs = new MIOOBRecord[1];
		oobs[0] = exec;
		
		return new MIOutput(null, oobs);	
	}
}

/*
 * Adapts GDB/MI command creation for a debug session in two ways. For a kill or detach, it starts
 * a one-shot 5000 ms timer; if no exit command is built before it fires, the timer forcibly kills
 * the "ft32-elf-gdb" process. When the factory is built with m_bIsFreeRTOSApplication set,
 * execution, stack, variable, register and disassembly commands aimed at a thread other than 1 are
 * rebuilt on the context of thread 1. For frame-based commands the frame is recreated at the same
 * level under that context, and for expressions the expression is recreated as well. When the flag
 * is clear, every override passes its arguments unchanged to CommandFactory_6_8.
 */
package com.elnovik.ft9xx.gdb;

import com.elnovik.ft9xx.ui.handlers.FT9xxUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDisassembly.IDisassemblyDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.gdb.service.IGDBProcesses;
import org.eclipse.cdt.dsf.gdb.service.command.CommandFactory_6_8;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.MIStack;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataDisassembleInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataListRegisterValuesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackInfoDepthInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListArgumentsInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListLocalsInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;

public class FT9xxCommandFactory extends CommandFactory_6_8 {
	/*
	 * Controls the aggressiveness of killing GDB client.
	 */
	private class TerminateTimer extends TimerTask {
		/**
		 * Runs once on the "TerminateTimer" thread, TERMINATE_TIMER_MS after initTimer scheduled
		 * it. It reports the stall, kills the process, then calls closeTimer so that the fields
		 * are reset and a later kill or detach can arm a fresh timer. The status text hard-codes 5
		 * seconds, so it must be edited by hand if TERMINATE_TIMER_MS changes.
		 */
		@Override
		public void run() {
			FT9xxUtil.status("\nGDB Bridge is not responding to Terminate/Disconnect action for 5 seconds...");
			terminateGDB();
			closeTimer();
		}
		
		/**
		 * Any exception from the kill is caught and only reported through FT9xxUtil.status, so the
		 * following closeTimer call in run still executes.
		 */
		private void terminateGDB() {
			try {
				
				FT9xxUtil.status("Forcibly terminating Debug Client (ft32-elf-gdb)...");
				// The process is chosen by the name string alone, which is the same text the
				// status line above prints.
				FT9xxUtil.killProcess("ft32-elf-gdb");
				
			}catch (Exception e) {
				FT9xxUtil.status("FT9xxFreertosDebugViewCommandFactory::terminateGDB() exception!");
			}
		}
	}
	
	/**
	 * Non-null only between initTimer and closeTimer; initTimer tests this field to decide whether
	 * a timer is already armed.
	 */
	private TerminateTimer m_oTerminateTimer	= null;
	/**
	 * Created together with m_oTerminateTimer and cleared together with it in closeTimer's finally
	 * block.
	 */
	private Timer m_oTimer						= null;
	/**
	 * Delay in milliseconds between a kill or detach command being built and the forced kill, for
	 * example 5000 ms, which is the 5 seconds shown in the status message.
	 */
	private final long TERMINATE_TIMER_MS		= 5000;
	/**
	 * Fixed at construction; every redirecting override tests it first, so a factory built with
	 * false behaves exactly like CommandFactory_6_8.
	 */
	private boolean m_bIsFreeRTOSApplication = false;

	/*
	 * Constructors
	 */
	public FT9xxCommandFactory (boolean bIsFreeRTOSApplication) {
		// The base 6.8 factory builds every actual MI command; this class only swaps the context
		// passed to it.
		super();
		m_bIsFreeRTOSApplication = bIsFreeRTOSApplication;
	}
	
	/**
	 * Arms the watchdog once: if a timer is already pending, a second kill or detach neither
	 * restarts nor extends the 5000 ms countdown. Exceptions from Timer creation or scheduling are
	 * only reported.
	 */
	private void initTimer() {
		try {
			if (m_oTerminateTimer == null) {
				m_oTerminateTimer = new TerminateTimer();
				// A new Timer thread is created for each arming, because closeTimer cancels the
				// old Timer and a cancelled Timer cannot schedule again.
				m_oTimer = new Timer("TerminateTimer");
				m_oTimer.schedule(m_oTerminateTimer, TERMINATE_TIMER_MS);
			}
		} catch (Exception e) {
			FT9xxUtil.status("FT9xxFreertosDebugViewCommandFactory::init() exception!");
		}
	}
	
	/**
	 * Disarms the watchdog from either the caller's thread (createMIGDBExit) or the timer thread
	 * itself (TerminateTimer.run).
	 */
	private void closeTimer() {
		try {
			if (m_oTerminateTimer != null) {
				
				if (m_oTimer != null) {
					// Timer.cancel discards any pending tasks and lets the timer thread end. The
					// task's own cancel below additionally marks it so that it will not run if it
					// is still queued.
					m_oTimer.cancel();
				}
				
				m_oTerminateTimer.cancel();
			}
		} catch (Exception e) {
			FT9xxUtil.status("FT9xxFreertosDebugViewCommandFactory::close() exception!");
		} finally {
			m_oTerminateTimer	= null;
			m_oTimer			= null;
		}
	}
	
    /**
     * The kill command is built first and the watchdog is armed afterwards. The countdown
     * therefore starts when the command object is created here, not when GDB replies.
     */
    @Override
	public ICommand<MIInfo> createMIInterpreterExecConsoleKill(IMIContainerDMContext ctx) {
        System.out.printf("FT9xxFreertosDebugViewCommandFactory createMIInterpreterExecConsoleKill\n");
        ICommand<MIInfo> info = super.createMIInterpreterExecConsoleKill(ctx);
        initTimer();
    	return info;
    }
    
    /**
     * Detach by group id arms the same single watchdog as a kill. If a timer is already pending
     * from an earlier kill or detach, nothing is rescheduled.
     */
    @Override
	public ICommand<MIInfo> createMITargetDetach(ICommandControlDMContext ctx, String groupId) {	
        System.out.printf("FT9xxFreertosDebugViewCommandFactory createMITargetDetach [groupId=%s]\n", groupId);
        ICommand<MIInfo> info = super.createMITargetDetach(ctx, groupId);
        initTimer();
    	return info;    	
    }

    /**
     * Container-based detach; it behaves the same as the group-id overload above.
     */
    @Override
	public ICommand<MIInfo> createMITargetDetach(IMIContainerDMContext ctx) {	
        System.out.printf("FT9xxFreertosDebugViewCommandFactory createMITargetDetach\n");
        ICommand<MIInfo> info = super.createMITargetDetach(ctx);
        initTimer();
    	return info;    	
    }
    
    /**
     * Building the GDB exit command disarms the watchdog, so a kill or detach followed by an exit
     * within 5000 ms prevents the forced kill.
     */
    @Override
    public ICommand<MIInfo> createMIGDBExit(IDMContext ctx) {
    	System.out.printf("FT9xxFreertosDebugViewCommandFactory createMIGDBExit\n");
    	ICommand<MIInfo> info = super.createMIGDBExit(ctx);
    	closeTimer();
    	return info;    	
    }
    

	/**
	 * For an MI execution context, getExecutionContext is called directly. It returns the thread-1
	 * context only when the thread id is above 1, so contexts for thread 1 pass through unchanged.
	 * Contexts that are not IMIExecutionDMContext are never redirected.
	 */
	@Override
	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext))
			return super.createMIExecContinue(getExecutionContext((IMIExecutionDMContext) dmc, 1));
		else
			return super.createMIExecContinue(dmc);
	}
	
	@Override
	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc, boolean allThreads) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext))
			return super.createMIExecContinue(getExecutionContext((IMIExecutionDMContext) dmc, 1), allThreads);
		else
			return super.createMIExecContinue(dmc, allThreads);
	}
	
	@Override
	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc, String groupId) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext))
			return super.createMIExecContinue(getExecutionContext((IMIExecutionDMContext) dmc, 1), groupId);
		else
			return super.createMIExecContinue(dmc, groupId);
	}
	
	/**
	 * Stack frames are listed on the thread-1 context, so the frames returned belong to that
	 * thread whichever thread was selected.
	 */
	@Override
	public ICommand<MIStackListFramesInfo> createMIStackListFrames(IMIExecutionDMContext execDmc) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackListFrames(getExecutionContext(execDmc, 1));
		else
			return super.createMIStackListFrames(execDmc);
	}
	
	@Override
	public ICommand<MIStackListFramesInfo> createMIStackListFrames(IMIExecutionDMContext execDmc, int low, int high) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackListFrames(getExecutionContext(execDmc, 1), low, high);
		else
			return super.createMIStackListFrames(execDmc, low, high);
	}
	
	/**
	 * Stack depth is measured on the same redirected context as the frame listing above, so the
	 * depth and the frame list stay consistent.
	 */
	@Override
	public ICommand<MIStackInfoDepthInfo> createMIStackInfoDepth(IMIExecutionDMContext ctx, int maxDepth) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackInfoDepth(getExecutionContext(ctx, 1), maxDepth);
		else
			return super.createMIStackInfoDepth(ctx, maxDepth);
	}
	
	@Override
	public ICommand<MIStackInfoDepthInfo> createMIStackInfoDepth(IMIExecutionDMContext ctx) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackInfoDepth(getExecutionContext(ctx, 1));
		else
			return super.createMIStackInfoDepth(ctx);
	}
	
	/**
	 * The frame's level is kept while its owning thread is swapped. For example, a frame at level
	 * 2 under thread 3 becomes level 2 under thread 1 before the locals are listed.
	 */
	@Override
	public ICommand<MIStackListLocalsInfo> createMIStackListLocals(IFrameDMContext frameCtx, boolean printValues) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(frameCtx, IMIExecutionDMContext.class);
			
			// The execution ancestor found above is used without a null check here. In the
			// argument and return overloads below, the non-execution case falls through to super.
			if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				// A tracker is opened only to look up the MIStack service of this session and is
				// disposed right after the lookup. The stack service reference obtained from it is
				// still used on the next line.
				DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
				MIStack stackService = fTracker.getService(MIStack.class);
				fTracker.dispose();
				// The frame is rebuilt with the same level number on the thread-1 context, so the
				// MI command targets that thread's frame at the selected depth.
				IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, frameCtx.getLevel());
				return super.createMIStackListLocals(newFrameCtx, printValues);
			} else {
				return super.createMIStackListLocals(frameCtx, printValues);
			}
		} else {
			return super.createMIStackListLocals(frameCtx, printValues);
		}
	}
	
	/**
	 * This overload takes an execution context rather than a frame, so only the thread is
	 * redirected; low and high frame bounds pass through unchanged.
	 */
	@Override
	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IMIExecutionDMContext execDmc, boolean showValues) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackListArguments(getExecutionContext(execDmc, 1), showValues);
		else
			return super.createMIStackListArguments(execDmc, showValues);
	}
	
	@Override
	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IMIExecutionDMContext execDmc, boolean showValues, int low, int high) {
		if (m_bIsFreeRTOSApplication)
			return super.createMIStackListArguments(getExecutionContext(execDmc, 1), showValues, low, high);
		else
			return super.createMIStackListArguments(execDmc, showValues, low, high);
	}
	
	/**
	 * Same frame rewrite as createMIStackListLocals, but a frame with no execution ancestor is
	 * passed on unchanged instead of being dereferenced.
	 */
	@Override
	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IFrameDMContext frameDmc, boolean showValues) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(frameDmc, IMIExecutionDMContext.class);
			
			if (executionCtx != null) {
				if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
					IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
					DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
					MIStack stackService = fTracker.getService(MIStack.class);
					fTracker.dispose();
					IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, frameDmc.getLevel());
					return super.createMIStackListArguments(newFrameCtx, showValues);
				} else {
					return super.createMIStackListArguments(frameDmc, showValues);
				}
			} else {
				return super.createMIStackListArguments(frameDmc, showValues);
			}
		} else {
			return super.createMIStackListArguments(frameDmc, showValues);
		}
	}
	
	/**
	 * A variable object is tied to a frame, so for a thread other than 1 both the frame and the
	 * expression context are rebuilt. The frame is recreated at the same level under thread 1,
	 * then the same expression text is wrapped in a new expression context on that frame.
	 * Expressions with no frame or execution ancestor are passed through.
	 */
	@Override
	public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressionDMContext dmc, String expression) {
		if (m_bIsFreeRTOSApplication) {
			IFrameDMContext frameCtx = DMContexts.getAncestorOfType(dmc, IFrameDMContext.class);
			
			if (frameCtx != null) {
				IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(frameCtx, IMIExecutionDMContext.class);
				
				if (executionCtx != null) {
					if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
						IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
						DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
						MIStack stackService = fTracker.getService(MIStack.class);
						
						IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, frameCtx.getLevel());
						// The IExpressions service is fetched from the same tracker before it is
						// disposed on the next line.
						IExpressions fExpressions = fTracker.getService(IExpressions.class);
						fTracker.dispose();
						// The rebuilt expression context, not the original dmc, is what the base
						// factory sees, while the expression string stays the same.
						IExpressionDMContext newDmc = fExpressions.createExpression(newFrameCtx, expression);
						return super.createMIVarCreate(newDmc, expression);
					} else {
						return super.createMIVarCreate(dmc, expression);
					}
				} else {
					return super.createMIVarCreate(dmc, expression);
				}
			} else {
				return super.createMIVarCreate(dmc, expression);
			}
		} else {
			return super.createMIVarCreate(dmc, expression);
		}
	}
	
	/**
	 * Only one case is redirected here; every other path, including thread 1 and contexts without
	 * a frame or thread, reaches the single fallback at the end.
	 */
	@Override
	public ICommand<MIDataEvaluateExpressionInfo> createMIDataEvaluateExpression(IExpressionDMContext exprDmc) {
		if (m_bIsFreeRTOSApplication) {
			IFrameDMContext frameCtx = DMContexts.getAncestorOfType(exprDmc, IFrameDMContext.class);
			
			if (frameCtx != null) {
				IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(frameCtx, IMIExecutionDMContext.class);
				
				if (executionCtx != null) {
					if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
						IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
						DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
						MIStack stackService = fTracker.getService(MIStack.class);
						fTracker.dispose();
						// The base factory's two-argument form is used, pairing the rebuilt frame
						// with the expression text taken from exprDmc.
						return super.createMIDataEvaluateExpression(stackService.createFrameDMContext(context, frameCtx.getLevel()), exprDmc.getExpression());
					}
				}
			} 
		}
		
		// Reached when the flag is clear, the expression has no frame or execution ancestor, or
		// the thread id is 1.
		return super.createMIDataEvaluateExpression(exprDmc);
	}
	
	/**
	 * Registers are read from the frame at the same level on thread 1. The fmt and regnos
	 * arguments are forwarded untouched.
	 */
	@Override
	public ICommand<MIDataListRegisterValuesInfo> createMIDataListRegisterValues(IFrameDMContext ctx, int fmt, int[] regnos) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
				MIStack stackService = fTracker.getService(MIStack.class);
				fTracker.dispose();
				IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, ctx.getLevel());
				return super.createMIDataListRegisterValues(newFrameCtx, fmt, regnos);
			} else {
				return super.createMIDataListRegisterValues(ctx, fmt, regnos); 
			}
		} else {
			return super.createMIDataListRegisterValues(ctx, fmt, regnos); 
		}
	}
	
	/**
	 * Same frame rewrite as the register overload above, without a register subset.
	 */
	@Override
	public ICommand<MIDataListRegisterValuesInfo> createMIDataListRegisterValues(IFrameDMContext ctx, int fmt) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
				MIStack stackService = fTracker.getService(MIStack.class);
				fTracker.dispose();
				IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, ctx.getLevel());
				
				return super.createMIDataListRegisterValues(newFrameCtx, fmt);
			} else {
				return super.createMIDataListRegisterValues(ctx, fmt); 
			}
		} else {
			return super.createMIDataListRegisterValues(ctx, fmt);
		}
	}
	
	/**
	 * Disassembly uses the IDisassemblyDMContext found among the ancestors of the thread-1
	 * context, not the one passed in. The test is "> 1", so thread ids of 1 or below keep the
	 * original context.
	 */
	@Override
	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String start, String end, boolean mode) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			// If getExecutionContext finds no thread 1, it returns executionCtx itself, and the
			// ancestor lookup then yields that context's own disassembly ancestor.
			if (Integer.parseInt(executionCtx.getThreadId()) > 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				IDisassemblyDMContext newCtx = DMContexts.getAncestorOfType(context, IDisassemblyDMContext.class);
				return super.createMIDataDisassemble(newCtx, start, end, mode);
			} else {
				return super.createMIDataDisassemble(ctx, start, end, mode);
			}
		} else {
			return super.createMIDataDisassemble(ctx, start, end, mode);
		}
	}
	
	/**
	 * Integer-mode variant of the range disassembly above, with identical redirection.
	 */
	@Override
	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String start, String end, int mode) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) > 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				IDisassemblyDMContext newCtx = DMContexts.getAncestorOfType(context, IDisassemblyDMContext.class);
				return super.createMIDataDisassemble(newCtx, start, end, mode);
			} else {
				return super.createMIDataDisassemble(ctx, start, end, mode);
			}
		} else {
			return super.createMIDataDisassemble(ctx, start, end, mode);
		}
	}
	
	/**
	 * File-and-line disassembly; the file, line number and line count pass through while the
	 * context is redirected as in the address-range overloads.
	 */
	@Override
	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String file, int linenum, int lines, boolean mode) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) > 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				IDisassemblyDMContext newCtx = DMContexts.getAncestorOfType(context, IDisassemblyDMContext.class);
				return super.createMIDataDisassemble(newCtx, file, linenum, lines, mode);
			} else {
				return super.createMIDataDisassemble(ctx, file, linenum, lines, mode);
			}
		} else {
			return super.createMIDataDisassemble(ctx, file, linenum, lines, mode);
		}
	}
	
	/**
	 * Integer-mode file-and-line variant, redirected the same way.
	 */
	@Override
	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String file, int linenum, int lines, int mode) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(ctx, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) > 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				IDisassemblyDMContext newCtx = DMContexts.getAncestorOfType(context, IDisassemblyDMContext.class);
				return super.createMIDataDisassemble(newCtx, file, linenum, lines, mode);
			} else {
				return super.createMIDataDisassemble(ctx, file, linenum, lines, mode);
			}
		} else {
			return super.createMIDataDisassemble(ctx, file, linenum, lines, mode);
		}
	}
	
	/**
	 * Stepping commands test "> 1" before redirecting. getExecutionContext would return a thread
	 * id of 1 or below unchanged anyway, so this check only skips the service lookup.
	 */
	@Override
	public ICommand<MIInfo> createMIExecNext(IExecutionDMContext dmc) { 
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecNext(getExecutionContext(context, 1));
			else
				return super.createMIExecNext(dmc);
		} else {
			return super.createMIExecNext(dmc);
		}
	}
	
	/**
	 * Same redirect as the single-step form; the count is forwarded unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecNext(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecNext(getExecutionContext(context, 1), count);
			else
				return super.createMIExecNext(dmc, count);
		} else {
			return super.createMIExecNext(dmc, count);
		}
	}
	
	/**
	 * The jump location string is forwarded untouched; only the thread context changes.
	 */
	@Override
	public ICommand<MIInfo> createMIExecJump(IExecutionDMContext ctx, String location) {
		if (m_bIsFreeRTOSApplication && (ctx instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) ctx;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecJump(getExecutionContext(context, 1), location);
			else
				return super.createMIExecJump(ctx, location);
		} else {
			return super.createMIExecJump(ctx, location);
		}
	}
	
	/**
	 * Step-into follows the same thread-1 redirect as createMIExecNext.
	 */
	@Override
	public ICommand<MIInfo> createMIExecStep(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecStep(getExecutionContext(context, 1));
			else
				return super.createMIExecStep(dmc);
		} else {
			return super.createMIExecStep(dmc);
		}
	}

	/**
	 * Counted step-into; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecStep(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecStep(getExecutionContext(context, 1), count);
			else
				return super.createMIExecStep(dmc, count);
		} else {
			return super.createMIExecStep(dmc, count);
		}
	}
	
	/**
	 * Finish acts on a frame, so the frame is rebuilt at the same level under thread 1, as in
	 * createMIStackListLocals.
	 */
	@Override
	public ICommand<MIInfo> createMIExecFinish(IFrameDMContext dmc) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
			
			if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
				IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
				DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
				MIStack stackService = fTracker.getService(MIStack.class);
				fTracker.dispose();
				IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, dmc.getLevel());
				return super.createMIExecFinish(newFrameCtx);
			} else {
				return super.createMIExecFinish(dmc);
			}
		} else {
			return super.createMIExecFinish(dmc);
		}
	}
	
	/**
	 * Instruction-level next uses the same "> 1" redirect as createMIExecNext.
	 */
	@Override
	public ICommand<MIInfo> createMIExecNextInstruction(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecNextInstruction(getExecutionContext(context, 1));
			else
				return super.createMIExecNextInstruction(dmc);
		} else {
			return super.createMIExecNextInstruction(dmc);
		}
	}
	
	/**
	 * Counted variant; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecNextInstruction(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecNextInstruction(getExecutionContext(context, 1), count);
			else
				return super.createMIExecNextInstruction(dmc, count);
		} else {
			return super.createMIExecNextInstruction(dmc, count);
		}
	}
	
	/**
	 * Instruction-level step uses the same redirect.
	 */
	@Override
	public ICommand<MIInfo> createMIExecStepInstruction(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecStepInstruction(getExecutionContext(context, 1));
			else
				return super.createMIExecStepInstruction(dmc);
		} else {
			return super.createMIExecStepInstruction(dmc);
		}
	}
	
	/**
	 * Counted instruction step; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecStepInstruction(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			if (Integer.parseInt(context.getThreadId()) > 1)
				return super.createMIExecStepInstruction(getExecutionContext(context, 1), count);
			else
				return super.createMIExecStepInstruction(dmc, count);
		} else {
			return super.createMIExecStepInstruction(dmc, count);
		}
	}
	
	/*
	 * Maps a thread context above 1 to the execution context whose thread id is the given id,
	 * falling back to the original context when none is found.
	 */
	private IMIExecutionDMContext getExecutionContext(IMIExecutionDMContext context, int id) {
		// This parse is outside the try block, so only failures from the service lookup and the
		// loop below are turned into a fallback to the original context. For example, thread "3"
		// in a container listing threads "1", "2" and "3" yields the context for "1".
		if (Integer.parseInt(context.getThreadId()) > 1) {
			try {
				// The sibling threads are looked up through the container that owns the given
				// thread, so the match is made only within the same process.
				IMIContainerDMContext containerCtx = DMContexts.getAncestorOfType(context, IMIContainerDMContext.class);
				DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
				IGDBProcesses procService = fTracker.getService(IGDBProcesses.class);
				fTracker.dispose();
				// The tracker is disposed before getExecutionContexts is called on the process
				// service obtained from it.
				IMIExecutionDMContext[] execCtxs = procService.getExecutionContexts(containerCtx);
			    
				// The first context whose id parses to the requested id wins. Ids are compared
				// numerically, so "01" would also match 1.
				for(int i=0; i<execCtxs.length; i++) {
					if (Integer.parseInt(execCtxs[i].getThreadId()) == id)
						return execCtxs[i];
				}
				
				// No thread with the requested id exists in the container, so the caller keeps
				// targeting the thread it asked for.
				return context;
			} catch (Exception e) {
				// Any failure during the lookup, such as a missing service or a non-numeric
				// sibling id, is silently mapped to the original context.
				return context;
			}
		} else {
			return context;
		}
	}
	
	/**
	 * Interrupt, reverse execution, run and until rely only on getExecutionContext's own "> 1"
	 * test, with no separate thread check here.
	 */
	@Override
	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecInterrupt(getExecutionContext(context, 1));
		} else {
			return super.createMIExecInterrupt(dmc);
		}
	}
	
	/**
	 * The allThreads flag is forwarded as given while the context moves to thread 1.
	 */
	@Override
	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc, boolean allThreads) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecInterrupt(getExecutionContext(context, 1), allThreads);
		} else {
			return super.createMIExecInterrupt(dmc, allThreads);
		}
	}
	
	/**
	 * The group id is forwarded as given; only the thread context is redirected.
	 */
	@Override
	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc, String groupId) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecInterrupt(getExecutionContext(context, 1), groupId);
		} else {
			return super.createMIExecInterrupt(dmc, groupId);
		}
	}
	
	/**
	 * Return acts on a frame, so the frame is rebuilt at the same level under thread 1; a frame
	 * without an execution ancestor is passed through.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReturn(IFrameDMContext dmc) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
			
			if (executionCtx != null) {
				if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
					IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
					DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
					MIStack stackService = fTracker.getService(MIStack.class);
					fTracker.dispose();
					IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, dmc.getLevel());
					return super.createMIExecReturn(newFrameCtx);
				} else {
					return super.createMIExecReturn(dmc);
				}
			} else {
				return super.createMIExecReturn(dmc);
			}
		} else {
			return super.createMIExecReturn(dmc);
		}
	}
	
	/**
	 * Same as the single-argument form; the return-value argument is forwarded unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReturn(IFrameDMContext dmc, String arg) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
			
			if (executionCtx != null) {
				if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
					IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
					DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
					MIStack stackService = fTracker.getService(MIStack.class);
					fTracker.dispose();
					IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, dmc.getLevel());
					return super.createMIExecReturn(newFrameCtx, arg);
				} else {
					return super.createMIExecReturn(dmc, arg);
				}
			} else {
				return super.createMIExecReturn(dmc, arg);
			}
		} else {
			return super.createMIExecReturn(dmc, arg);
		}
	}
	
	/**
	 * Reverse continue and the reverse stepping commands below redirect only when the context is
	 * an IMIExecutionDMContext.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReverseContinue(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseContinue(getExecutionContext(context, 1));
		} else {
			return super.createMIExecReverseContinue(dmc);
		}
	}
	
	@Override
	public ICommand<MIInfo> createMIExecReverseNext(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseNext(getExecutionContext(context, 1));
		} else {
			return super.createMIExecReverseNext(dmc);
		}
	}
	
	/**
	 * Counted reverse next; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReverseNext(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseNext(getExecutionContext(context, 1), count);
		} else {
			return super.createMIExecReverseNext(dmc, count);
		}
	}
	
	@Override
	public ICommand<MIInfo> createMIExecReverseNextInstruction(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseNextInstruction(getExecutionContext(context, 1));
		} else {
			return super.createMIExecReverseNextInstruction(dmc);
		}
	}
	
	/**
	 * Counted reverse instruction next; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReverseNextInstruction(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseNextInstruction(getExecutionContext(context, 1), count);
		} else {
			return super.createMIExecReverseNextInstruction(dmc, count);
		}
	}
	
	@Override
	public ICommand<MIInfo> createMIExecReverseStep(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseStep(getExecutionContext(context, 1));
		} else {
			return super.createMIExecReverseStep(dmc);
		}
	}
	
	/**
	 * Counted reverse step; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReverseStep(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseStep(getExecutionContext(context, 1), count);
		} else {
			return super.createMIExecReverseStep(dmc, count);
		}
	}
	
	@Override
	public ICommand<MIInfo> createMIExecReverseStepInstruction(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseStepInstruction(getExecutionContext(context, 1));
		} else {
			return super.createMIExecReverseStepInstruction(dmc);
		}
	}
	
	/**
	 * Counted reverse instruction step; the count passes through unchanged.
	 */
	@Override
	public ICommand<MIInfo> createMIExecReverseStepInstruction(IExecutionDMContext dmc, int count) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecReverseStepInstruction(getExecutionContext(context, 1), count);
		} else {
			return super.createMIExecReverseStepInstruction(dmc, count);
		}
	}
	
	/**
	 * Run is redirected like continue, with the thread-1 context substituted for any higher
	 * thread.
	 */
	@Override
	public ICommand<MIInfo> createMIExecRun(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecRun(getExecutionContext(context, 1));
		} else {
			return super.createMIExecRun(dmc);
		}
	}

	/**
	 * The argument array is forwarded as given; only the context changes.
	 */
	@Override
	public ICommand<MIInfo> createMIExecRun(IExecutionDMContext dmc, String[] args) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecRun(getExecutionContext(context, 1), args);
		} else {
			return super.createMIExecRun(dmc, args);
		}
	}
	
	/**
	 * Frame-based like createMIExecReturn: the frame is rebuilt at the same level under thread 1,
	 * and frames with no execution ancestor pass through.
	 */
	@Override
	public ICommand<MIInfo> createMIExecUncall(IFrameDMContext dmc) {
		if (m_bIsFreeRTOSApplication) {
			IMIExecutionDMContext executionCtx = DMContexts.getAncestorOfType(dmc, IMIExecutionDMContext.class);
			
			if (executionCtx != null) {
				if (Integer.parseInt(executionCtx.getThreadId()) != 1) {
					IMIExecutionDMContext context = getExecutionContext(executionCtx, 1);
					DsfServicesTracker fTracker = new DsfServicesTracker(GdbPlugin.getBundleContext(), context.getSessionId());
					MIStack stackService = fTracker.getService(MIStack.class);
					fTracker.dispose();
					IFrameDMContext newFrameCtx = stackService.createFrameDMContext(context, dmc.getLevel());
					return super.createMIExecUncall(newFrameCtx);
				} else {
					return super.createMIExecUncall(dmc);
				}
			} else {
				return super.createMIExecUncall(dmc);
			}
		} else {
			return super.createMIExecUncall(dmc);
		}
	}
	
	/**
	 * Until without a location; the context is redirected through getExecutionContext.
	 */
	@Override
	public ICommand<MIInfo> createMIExecUntil(IExecutionDMContext dmc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecUntil(getExecutionContext(context, 1));
		} else {
			return super.createMIExecUntil(dmc);
		}
	}
	
	/**
	 * The location string passes through while the context is redirected.
	 */
	@Override
	public ICommand<MIInfo> createMIExecUntil(IExecutionDMContext dmc, String loc) {
		if (m_bIsFreeRTOSApplication && (dmc instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) dmc;
			return super.createMIExecUntil(getExecutionContext(context, 1), loc);
		} else {
			return super.createMIExecUntil(dmc, loc);
		}
	}
	
	/**
	 * Only a context that is itself an IMIExecutionDMContext is redirected. A frame or other
	 * context is handed to super unchanged, and the frame number is always kept.
	 */
	@Override
	public ICommand<MIInfo> createMIStackSelectFrame(IDMContext ctx, int frameNum) {
		if (m_bIsFreeRTOSApplication && (ctx instanceof IMIExecutionDMContext)) {
			IMIExecutionDMContext context = (IMIExecutionDMContext) ctx;
			return super.createMIStackSelectFrame(getExecutionContext(context, 1), frameNum);
		} else {
			return super.createMIStackSelectFrame(ctx, frameNum);
		}
	}
	
	/**
	 * When the flag is set, the requested thread number is ignored and thread 1 is always
	 * selected. This matches the thread-1 context that the other overrides substitute.
	 */
	@Override
	public ICommand<MIInfo> createMIThreadSelect(IDMContext ctx, int threadNum) {
		if (m_bIsFreeRTOSApplication) {
			return super.createMIThreadSelect(ctx, 1);
		} else {
			return super.createMIThreadSelect(ctx, threadNum);
		}
	}
	
	/**
	 * String form of the same rule: the literal "1" replaces whatever thread id was requested.
	 */
	@Override
	public ICommand<MIInfo> createMIThreadSelect(IDMContext ctx, String threadNum) {
		if (m_bIsFreeRTOSApplication) {
			return super.createMIThreadSelect(ctx, "1");
		} else {
			return super.createMIThreadSelect(ctx, threadNum);
		}
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.CommandFactory (not CDT code): only what the FT9xx plug-in uses;
 * each method makes its MI command for the given context (thread and frame options from the context). */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IDisassembly.IDisassemblyDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataDisassembleInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataListRegisterValuesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackInfoDepthInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListArgumentsInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListLocalsInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;

public class CommandFactory {
	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String start, String end, boolean mode) {
		return new MICommand<>(ctx, "-data-disassemble", new String[] { "-s", start, "-e", end, "--", mode ? "1" : "0" }, MIDataDisassembleInfo::new);
	}

	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String start, String end, int mode) {
		return new MICommand<>(ctx, "-data-disassemble", new String[] { "-s", start, "-e", end, "--", "" + mode }, MIDataDisassembleInfo::new);
	}

	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String file, int linenum, int lines, boolean mode) {
		return new MICommand<>(ctx, "-data-disassemble", new String[] { "-f", file, "-l", "" + linenum, "-n", "" + lines, "--", mode ? "1" : "0" }, MIDataDisassembleInfo::new);
	}

	public ICommand<MIDataDisassembleInfo> createMIDataDisassemble(IDisassemblyDMContext ctx, String file, int linenum, int lines, int mode) {
		return new MICommand<>(ctx, "-data-disassemble", new String[] { "-f", file, "-l", "" + linenum, "-n", "" + lines, "--", "" + mode }, MIDataDisassembleInfo::new);
	}

	public ICommand<MIDataEvaluateExpressionInfo> createMIDataEvaluateExpression(IExpressionDMContext exprDmc) {
		return new MICommand<>(exprDmc, "-data-evaluate-expression", new String[] { exprDmc.getExpression() }, MIDataEvaluateExpressionInfo::new);
	}

	public ICommand<MIDataEvaluateExpressionInfo> createMIDataEvaluateExpression(IDMContext ctx, String expr) {
		return new MICommand<>(ctx, "-data-evaluate-expression", new String[] { expr }, MIDataEvaluateExpressionInfo::new);
	}

	/**
	 * fmt is sent as the character with that code, so a caller must pass the letter itself, such
	 * as 120 for 'x'; CDT's command takes MIFormat numbers and maps them to letters, which this
	 * stub does not do.
	 */
	public ICommand<MIDataListRegisterValuesInfo> createMIDataListRegisterValues(IFrameDMContext ctx, int fmt, int[] regnos) {
		return new MICommand<>(ctx, "-data-list-register-values", join(new String[] { "" + (char) fmt }, java.util.Arrays.stream(regnos).mapToObj(Integer::toString).toArray(String[]::new)), MIDataListRegisterValuesInfo::new);
	}

	/**
	 * Same direct character conversion of fmt as the overload above.
	 */
	public ICommand<MIDataListRegisterValuesInfo> createMIDataListRegisterValues(IFrameDMContext ctx, int fmt) {
		return new MICommand<>(ctx, "-data-list-register-values", new String[] { "" + (char) fmt }, MIDataListRegisterValuesInfo::new);
	}

	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-continue");
	}

	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc, boolean allThreads) {
		return cmd(dmc, "-exec-continue", allThreads ? new String[] { "--all" } : new String[0]);
	}

	public ICommand<MIInfo> createMIExecContinue(IExecutionDMContext dmc, String groupId) {
		return cmd(dmc, "-exec-continue", "--thread-group", groupId);
	}

	public ICommand<MIInfo> createMIExecFinish(IFrameDMContext dmc) {
		return cmd(dmc, "-exec-finish");
	}

	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-interrupt");
	}

	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc, boolean allThreads) {
		return cmd(dmc, "-exec-interrupt", allThreads ? new String[] { "--all" } : new String[0]);
	}

	public ICommand<MIInfo> createMIExecInterrupt(IExecutionDMContext dmc, String groupId) {
		return cmd(dmc, "-exec-interrupt", "--thread-group", groupId);
	}

	public ICommand<MIInfo> createMIExecJump(IExecutionDMContext ctx, String location) {
		return cmd(ctx, "-exec-jump", location);
	}

	public ICommand<MIInfo> createMIExecNext(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-next");
	}

	public ICommand<MIInfo> createMIExecNext(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-next", "" + count);
	}

	public ICommand<MIInfo> createMIExecNextInstruction(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-next-instruction");
	}

	public ICommand<MIInfo> createMIExecNextInstruction(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-next-instruction", "" + count);
	}

	public ICommand<MIInfo> createMIExecReturn(IFrameDMContext dmc) {
		return cmd(dmc, "-exec-return");
	}

	public ICommand<MIInfo> createMIExecReturn(IFrameDMContext dmc, String arg) {
		return cmd(dmc, "-exec-return", arg);
	}

	public ICommand<MIInfo> createMIExecReverseContinue(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-continue", "--reverse");
	}

	public ICommand<MIInfo> createMIExecReverseNext(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-next", "--reverse");
	}

	public ICommand<MIInfo> createMIExecReverseNext(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-next", "--reverse", "" + count);
	}

	public ICommand<MIInfo> createMIExecReverseNextInstruction(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-next-instruction", "--reverse");
	}

	public ICommand<MIInfo> createMIExecReverseNextInstruction(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-next-instruction", "--reverse", "" + count);
	}

	public ICommand<MIInfo> createMIExecReverseStep(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-step", "--reverse");
	}

	public ICommand<MIInfo> createMIExecReverseStep(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-step", "--reverse", "" + count);
	}

	public ICommand<MIInfo> createMIExecReverseStepInstruction(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-step-instruction", "--reverse");
	}

	public ICommand<MIInfo> createMIExecReverseStepInstruction(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-step-instruction", "--reverse", "" + count);
	}

	public ICommand<MIInfo> createMIExecRun(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-run");
	}

	public ICommand<MIInfo> createMIExecRun(IExecutionDMContext dmc, String[] args) {
		return cmd(dmc, "-exec-run", args);
	}

	public ICommand<MIInfo> createMIExecStep(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-step");
	}

	public ICommand<MIInfo> createMIExecStep(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-step", "" + count);
	}

	public ICommand<MIInfo> createMIExecStepInstruction(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-step-instruction");
	}

	public ICommand<MIInfo> createMIExecStepInstruction(IExecutionDMContext dmc, int count) {
		return cmd(dmc, "-exec-step-instruction", "" + count);
	}

	public ICommand<MIInfo> createMIExecUncall(IFrameDMContext dmc) {
		return cmd(dmc, "-exec-finish", "--reverse");
	}

	public ICommand<MIInfo> createMIExecUntil(IExecutionDMContext dmc) {
		return cmd(dmc, "-exec-until");
	}

	public ICommand<MIInfo> createMIExecUntil(IExecutionDMContext dmc, String loc) {
		return cmd(dmc, "-exec-until", loc);
	}

	public ICommand<MIInfo> createMIGDBExit(IDMContext ctx) {
		return cmd(ctx, "-gdb-exit");
	}

	public ICommand<MIInfo> createMIInterpreterExecConsole(IDMContext ctx, String cmd) {
		return cmd(ctx, "-interpreter-exec", "console", cmd);
	}

	public ICommand<MIInfo> createMIInterpreterExecConsoleKill(IMIContainerDMContext ctx) {
		return cmd(ctx, "-interpreter-exec", "console", "kill");
	}

	public ICommand<MIStackInfoDepthInfo> createMIStackInfoDepth(IMIExecutionDMContext ctx, int maxDepth) {
		return new MICommand<>(ctx, "-stack-info-depth", new String[] { "" + maxDepth }, MIStackInfoDepthInfo::new);
	}

	public ICommand<MIStackInfoDepthInfo> createMIStackInfoDepth(IMIExecutionDMContext ctx) {
		return new MICommand<>(ctx, "-stack-info-depth", new String[0], MIStackInfoDepthInfo::new);
	}

	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IMIExecutionDMContext execDmc, boolean showValues) {
		return new MICommand<>(execDmc, "-stack-list-arguments", new String[] { showValues ? "1" : "0" }, MIStackListArgumentsInfo::new);
	}

	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IMIExecutionDMContext execDmc, boolean showValues, int low, int high) {
		return new MICommand<>(execDmc, "-stack-list-arguments", new String[] { showValues ? "1" : "0", "" + low, "" + high }, MIStackListArgumentsInfo::new);
	}

	/**
	 * Only the values flag is sent, so gdb lists the arguments of every frame; CDT's command adds
	 * the frame's level as low and high bound to list that frame alone.
	 */
	public ICommand<MIStackListArgumentsInfo> createMIStackListArguments(IFrameDMContext frameDmc, boolean showValues) {
		return new MICommand<>(frameDmc, "-stack-list-arguments", new String[] { showValues ? "1" : "0" }, MIStackListArgumentsInfo::new);
	}

	public ICommand<MIStackListFramesInfo> createMIStackListFrames(IMIExecutionDMContext execDmc) {
		return new MICommand<>(execDmc, "-stack-list-frames", new String[0], MIStackListFramesInfo::new);
	}

	public ICommand<MIStackListFramesInfo> createMIStackListFrames(IMIExecutionDMContext execDmc, int low, int high) {
		return new MICommand<>(execDmc, "-stack-list-frames", new String[] { "" + low, "" + high }, MIStackListFramesInfo::new);
	}

	public ICommand<MIStackListLocalsInfo> createMIStackListLocals(IFrameDMContext frameCtx, boolean printValues) {
		return new MICommand<>(frameCtx, "-stack-list-locals", new String[] { printValues ? "1" : "0" }, MIStackListLocalsInfo::new);
	}

	public ICommand<MIInfo> createMIStackSelectFrame(IDMContext ctx, int frameNum) {
		return cmd(ctx, "-stack-select-frame", "" + frameNum);
	}

	public ICommand<MIInfo> createMITargetDetach(ICommandControlDMContext ctx, String groupId) {
		return cmd(ctx, "-target-detach", groupId);
	}

	public ICommand<MIInfo> createMITargetDetach(IMIContainerDMContext ctx) {
		return cmd(ctx, "-target-detach");
	}

	public ICommand<MIInfo> createMIThreadSelect(IDMContext ctx, int threadNum) {
		return cmd(ctx, "-thread-select", "" + threadNum);
	}

	public ICommand<MIInfo> createMIThreadSelect(IDMContext ctx, String threadNum) {
		return cmd(ctx, "-thread-select", threadNum);
	}

	public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressionDMContext dmc, String expression) {
		return new MICommand<>(dmc, "-var-create", new String[] { "-", "*", expression }, MIVarCreateInfo::new);
	}
	private static ICommand<MIInfo> cmd(IDMContext ctx, String operation, String... parameters) {
		return new MICommand<>(ctx, operation, parameters, MIInfo::new);
	}

	private static String[] join(String[] a, String[] b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}

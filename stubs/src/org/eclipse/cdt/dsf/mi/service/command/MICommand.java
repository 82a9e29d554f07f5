/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.commands.MICommand (not CDT code): an MI command for gdb,
 * with the context's thread (--thread) and frame (--frame) when it has them, and the MIInfo made from gdb's answer. */
package org.eclipse.cdt.dsf.mi.service.command;

import java.util.function.Function;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack.IFrameDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MICommand<V extends MIInfo> implements ICommand<V> {
	private final IDMContext fContext;
	private final String fOperation;
	private final String[] fParameters;
	private final Function<MIOutput, V> fResult;

	public MICommand(IDMContext ctx, String operation, String[] parameters, Function<MIOutput, V> result) {
		fContext = ctx;
		fOperation = operation;
		fParameters = parameters;
		fResult = result;
	}

	public IDMContext getContext() {
		return fContext;
	}

	public String getOperation() {
		return fOperation;
	}

	/** The command line sent to gdb (without token). */
	public String constructCommand() {
		StringBuilder sb = new StringBuilder(fOperation);
		IMIExecutionDMContext exec = DMContexts.getAncestorOfType(fContext, IMIExecutionDMContext.class);
		if (exec != null)
			sb.append(" --thread ").append(exec.getThreadId());
		IFrameDMContext frame = DMContexts.getAncestorOfType(fContext, IFrameDMContext.class);
		if (frame != null)
			sb.append(" --frame ").append(frame.getLevel());
		for (String p : fParameters) {
			boolean quote = p.isEmpty() || p.matches(".*[\\s\"\\\\].*");
			sb.append(' ').append(quote ? '"' + p.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : p);
		}
		return sb.toString();
	}

	public V getResult(MIOutput output) {
		return fResult.apply(output);
	}

	@Override
	public String toString() {
		return constructCommand();
	}
}

/* Stand-in for CDT's DSF memory block retrieval (org.eclipse.cdt.dsf.debug.model.DsfMemoryBlockRetrieval; not CDT code):
 * the execution contexts' IMemoryBlockRetrieval adapter; a block's bytes come from gdb's -data-read-memory-bytes. */
package org.eclipse.cdt.dsf.mi.service;

import java.lang.reflect.Proxy;
import java.math.BigInteger;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.command.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.mi.service.command.output.MIValue;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IMemoryBlockExtension;
import org.eclipse.debug.core.model.IMemoryBlockRetrievalExtension;
import org.eclipse.debug.core.model.MemoryByte;

public class MIMemoryBlockRetrieval implements IMemoryBlockRetrievalExtension {
	private final DsfSession fSession;

	public MIMemoryBlockRetrieval(DsfSession session) {
		fSession = session;
	}

	@Override
	public boolean supportsStorageRetrieval() {
		return true;
	}

	@Override
	public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		// The length argument is ignored; the returned block reports 0 from getLength, unlike a
		// block made for a fixed range.
		return getExtendedMemoryBlock(Long.toString(startAddress), null);
	}

	/** A block at the address the expression (a number) gives; only its base address, byte reads and dispose are served. */
	@Override
	public IMemoryBlockExtension getExtendedMemoryBlock(String expression, Object context) throws DebugException {
		// Only a decimal or 0x-prefixed hex number is accepted, and other text throws
		// NumberFormatException, unlike DSF, which evaluates any expression through the debugger.
		BigInteger base = expression.startsWith("0x") ? new BigInteger(expression.substring(2), 16) : new BigInteger(expression);
		return (IMemoryBlockExtension) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IMemoryBlockExtension.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getBigBaseAddress", "getMemoryBlockStartAddress" -> base;
				case "getExpression" -> expression;
				case "getBytesFromAddress" -> readBytes((BigInteger) args[0], (Long) args[1]);
				case "getBytesFromOffset" -> readBytes(base.add((BigInteger) args[0]), (Long) args[1]);
				case "getMemoryBlockRetrieval" -> this;
				case "getAddressableSize" -> 1;
				case "dispose" -> null; // nothing is held for a block
				case "hashCode" -> System.identityHashCode(proxy);
				case "equals" -> proxy == args[0];
				// Every other block method, such as getLength or setValue, does nothing and gives
				// false, 0 or null, unlike DSF's memory blocks.
				default -> method.getReturnType() == boolean.class ? false
						: method.getReturnType() == int.class ? 0 : method.getReturnType() == long.class ? 0L : null;
				});
	}

	private MemoryByte[] readBytes(BigInteger address, long length) throws DebugException {
		IGDBControl control = fSession.getService(IGDBControl.class);
		Query<MIInfo> query = new Query<MIInfo>() {
			@Override
			protected void execute(DataRequestMonitor<MIInfo> rm) {
				control.queueCommand(new MICommand<>(control.getContext(), "-data-read-memory-bytes",
						new String[] { address.toString(), Long.toString(length) }, MIInfo::new), rm);
			}
		};
		fSession.getExecutor().execute(query);
		String contents = null;
		try {
			MIInfo info = query.get();
			for (MIResult r : info.getMIOutput().getMIResultRecord().getMIResults())
				if (r.getVariable().equals("memory"))
					for (MIValue block : ((MIList) r.getMIValue()).getMIValues())
						for (MIResult field : ((MITuple) block).getMIResults())
							if (field.getVariable().equals("contents"))
								contents = ((MIConst) field.getMIValue()).getString();
		} catch (Exception e) {
			throw new DebugException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot read memory at " + address, e));
		}
		if (contents == null)
			throw new DebugException(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "Cannot read memory at " + address));
		MemoryByte[] bytes = new MemoryByte[contents.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = new MemoryByte((byte) Integer.parseInt(contents.substring(2 * i, 2 * i + 2), 16));
		return bytes;
	}
}

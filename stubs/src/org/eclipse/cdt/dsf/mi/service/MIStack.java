/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.MIStack (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.service.DsfSession;

/**
 * Only frame contexts are made here; unlike CDT's MIStack, no frames, arguments or locals are read
 * from gdb.
 */
public class MIStack implements IStack {
	public static class MIFrameDMC extends AbstractDMContext implements IFrameDMContext {
		private final int fLevel;

		public MIFrameDMC(String sessionId, IExecutionDMContext execDmc, int level) {
			super(sessionId, new IDMContext[] { execDmc });
			fLevel = level;
		}

		@Override
		public int getLevel() {
			return fLevel;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && ((MIFrameDMC) obj).fLevel == fLevel;
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fLevel;
		}
	}

	private final DsfSession fSession;

	public MIStack(DsfSession session) {
		fSession = session;
	}

	public IFrameDMContext createFrameDMContext(IExecutionDMContext execDmc, int level) {
		return new MIFrameDMC(fSession.getId(), execDmc, level);
	}
}

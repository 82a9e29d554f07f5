/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.service.IProcesses (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;

public interface IProcesses {
	interface IThreadDMContext extends IDMContext {
	}

	interface IProcessDMContext extends IThreadDMContext {
	}

	interface IThreadDMData {
	}

	void getProcessesBeingDebugged(IDMContext dmc, DataRequestMonitor<IDMContext[]> rm);

	void getExecutionData(IThreadDMContext dmc, DataRequestMonitor<IThreadDMData> rm);
}

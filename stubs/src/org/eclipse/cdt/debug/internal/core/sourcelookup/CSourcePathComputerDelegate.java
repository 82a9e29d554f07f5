/* Stand-in for CDT's C/C++ source path computer (not CDT code): the default source lookup path is empty. */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.sourcelookup.ISourceContainer;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputerDelegate;

public class CSourcePathComputerDelegate implements ISourcePathComputerDelegate {
	@Override
	public ISourceContainer[] computeSourceContainers(ILaunchConfiguration configuration, IProgressMonitor monitor) {
		// CDT gives the default C/C++ source containers here instead of none.
		return new ISourceContainer[0];
	}
}

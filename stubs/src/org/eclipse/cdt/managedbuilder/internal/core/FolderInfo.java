/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.FolderInfo (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class FolderInfo implements IResourceInfo {
	@Override
	public String getId() {
		return null;
	}

	@Override
	public String getBaseId() {
		return null;
	}

	public ITool[] getTools() {
		return new ITool[0];
	}

	public IToolChain getToolChain() {
		return null;
	}
}

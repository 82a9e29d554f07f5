/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.FolderInfo (not CDT code): the root folder of a configuration, its tool-chain and tools. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

/**
 * Reads everything from its configuration on each call; without a tool-chain, getTools gives an
 * empty array.
 */
public class FolderInfo implements IResourceInfo {
	final Configuration configuration;

	FolderInfo(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public String getId() {
		return configuration.getId();
	}

	@Override
	public String getBaseId() {
		return configuration.getBaseId();
	}

	@Override
	public IConfiguration getParent() {
		return configuration;
	}

	public ITool[] getTools() {
		return configuration.toolChain == null ? new ITool[0] : configuration.toolChain.getTools();
	}

	public IToolChain getToolChain() {
		return configuration.toolChain;
	}
}

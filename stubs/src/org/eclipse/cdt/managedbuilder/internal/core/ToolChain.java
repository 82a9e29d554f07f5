/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ToolChain (not CDT code): a tool-chain, its options and tools. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;

public class ToolChain extends HoldsOptions implements IToolChain {
	final List<Tool> tools = new ArrayList<>();

	ToolChain(String id, String name) {
		super(id, name);
	}

	@Override
	public ITool[] getTools() {
		return tools.toArray(new ITool[0]);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.Tool (not CDT code): a tool and its options. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.ITool;

public class Tool extends HoldsOptions implements ITool {
	Tool(String id, String name) {
		super(id, name);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.BuildObject (not CDT code): the id of a build object. */
package org.eclipse.cdt.managedbuilder.internal.core;

public abstract class BuildObject {
	final String id;

	BuildObject(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getBaseId() {
		return id;
	}
}

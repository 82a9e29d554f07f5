/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.BuildObject (not CDT code): the id and name of a build object. */
package org.eclipse.cdt.managedbuilder.internal.core;

public abstract class BuildObject {
	final String id;
	final String name;

	BuildObject(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getBaseId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

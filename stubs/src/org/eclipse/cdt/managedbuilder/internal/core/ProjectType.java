/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ProjectType (not CDT code): a project type of the build definitions. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IProjectType;

public class ProjectType implements IProjectType {
	final String id;
	final String name;

	ProjectType(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getBaseId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}

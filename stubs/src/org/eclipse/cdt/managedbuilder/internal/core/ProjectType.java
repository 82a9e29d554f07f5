/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ProjectType (not CDT code): a project type of the build definitions. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IProjectType;

public class ProjectType extends BuildObject implements IProjectType {
	ProjectType(String id, String name) {
		super(id, name);
	}
}

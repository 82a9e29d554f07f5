/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ResourceConfiguration (not CDT code): the build settings of one file, in memory. */
package org.eclipse.cdt.managedbuilder.internal.core;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;

/**
 * Holds one file's exclude flag; its id joins the configuration id and the path, so "cfg.1" and
 * "src/a.c" give "cfg.1.src/a.c".
 */
public class ResourceConfiguration implements IResourceConfiguration {
	final Configuration configuration;
	final String path;
	boolean excluded;

	ResourceConfiguration(Configuration configuration, String path) {
		this.configuration = configuration;
		this.path = path;
	}

	@Override
	public String getId() {
		return configuration.getId() + "." + path; //$NON-NLS-1$
	}

	@Override
	public String getBaseId() {
		return getId();
	}

	@Override
	public IConfiguration getParent() {
		return configuration;
	}

	@Override
	public void setExclude(boolean excluded) {
		this.excluded = excluded;
	}

	@Override
	public boolean isExcluded() {
		return excluded;
	}
}

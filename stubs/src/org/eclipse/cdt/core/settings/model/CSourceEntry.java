/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.CSourceEntry (not CDT code): a source folder and its
 * exclusion patterns, as CDataUtil.addExcludePaths makes them. */
package org.eclipse.cdt.core.settings.model;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;

public final class CSourceEntry implements ICSourceEntry {
	private final String name;
	private final IPath[] exclusions;

	public CSourceEntry(String name, IPath[] exclusions, int flags) {
		this.name = name;
		this.exclusions = exclusions == null ? new IPath[0] : exclusions.clone();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public IPath[] getExclusionPatterns() {
		return exclusions.clone();
	}

	@Override
	public String toString() {
		return name + " excluding " + Arrays.toString(exclusions);
	}
}

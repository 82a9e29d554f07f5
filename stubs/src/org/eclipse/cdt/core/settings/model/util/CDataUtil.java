/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.util.CDataUtil (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICMacroEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

public class CDataUtil {
	public static ICMacroEntry createCMacroEntry(String name, String value, int flags) {
		return new CMacroEntry(name, value, flags);
	}

	/** A copy of the entry whose exclusion patterns also hold the given paths (taken as they are). */
	public static ICSourceEntry addExcludePaths(ICSourceEntry entry, Collection<IPath> paths, boolean removePrefix) {
		Set<IPath> exclusions = new LinkedHashSet<>(Arrays.asList(entry.getExclusionPatterns()));
		exclusions.addAll(paths);
		return new CSourceEntry(entry.getName(), exclusions.toArray(new IPath[0]), 0);
	}
}

/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.util.CDataUtil (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model.util;

import java.util.Collection;
import org.eclipse.cdt.core.settings.model.ICMacroEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.core.runtime.IPath;

public class CDataUtil {
	public static ICMacroEntry createCMacroEntry(String name, String value, int flags) {
		return null;
	}

	public static ICSourceEntry addExcludePaths(ICSourceEntry entry, Collection<IPath> paths, boolean removePrefix) {
		return entry;
	}
}

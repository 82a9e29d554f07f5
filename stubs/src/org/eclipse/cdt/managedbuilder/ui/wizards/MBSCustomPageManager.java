/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.HashMap;
import java.util.Map;

public final class MBSCustomPageManager {
	private static final Map<String, Map<String, Object>> PAGE_PROPERTIES = new HashMap<>();

	public static void addPageProperty(String pageID, String key, Object value) {
		PAGE_PROPERTIES.computeIfAbsent(pageID, k -> new HashMap<>()).put(key, value);
	}

	public static Object getPageProperty(String pageID, String key) {
		Map<String, Object> properties = PAGE_PROPERTIES.get(pageID);
		return properties == null ? null : properties.get(key);
	}
}

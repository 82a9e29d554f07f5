/* Stand-in for CDT's org.eclipse.cdt.core.templateengine.SharedDefaults (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.templateengine;

import java.util.HashMap;
import java.util.Map;

public class SharedDefaults {
	private static final SharedDefaults INSTANCE = new SharedDefaults();
	private final Map<String, String> sharedDefaultsMap = new HashMap<>();

	public static SharedDefaults getInstance() {
		return INSTANCE;
	}

	public Map<String, String> getSharedDefaultsMap() {
		return sharedDefaultsMap;
	}

	public void updateShareDefaultsMap(Map<String, String> sharedDefaultsMap) {
	}
}

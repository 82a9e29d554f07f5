/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.CIncludePathEntry (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

public final class CIncludePathEntry implements ICLanguageSettingEntry {
	private final String name;

	public CIncludePathEntry(String name, int flags) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return name;
	}
}

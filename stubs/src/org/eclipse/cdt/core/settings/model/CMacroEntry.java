/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.CMacroEntry (not CDT code): a macro setting entry. */
package org.eclipse.cdt.core.settings.model;

public final class CMacroEntry implements ICMacroEntry {
	private final String name;
	private final String value;

	public CMacroEntry(String name, String value, int flags) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICMacroEntry (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

public interface ICMacroEntry extends ICLanguageSettingEntry {
}

/* Stand-in for CDT's org.eclipse.cdt.core.settings.model.ICLanguageSetting (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.core.settings.model;

import java.util.List;

public interface ICLanguageSetting {
	String getName();

	String getLanguageId();

	ICLanguageSettingEntry[] getSettingEntries(int kind);

	List<ICLanguageSettingEntry> getSettingEntriesList(int kind);

	void setSettingEntries(int kind, List<ICLanguageSettingEntry> entriesList);
}

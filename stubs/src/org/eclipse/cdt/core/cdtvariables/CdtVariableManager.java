/* Stand-in for CDT's build variable manager (not CDT code): resolves ${ProjName} of a configuration; other variables get the value given for unknown ones. */
package org.eclipse.cdt.core.cdtvariables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;

public class CdtVariableManager implements ICdtVariableManager {
	public static final CdtVariableManager INSTANCE = new CdtVariableManager();
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{(\\w+)\\}");

	@Override
	public String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter,
			ICConfigurationDescription cfg) throws CdtVariableException {
		if (value == null)
			return null;
		Matcher m = VARIABLE.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String v = nonexistentMacrosValue;
			if (cfg != null && m.group(1).equals("ProjName"))
				v = cfg.getProjectDescription().getProject().getName();
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

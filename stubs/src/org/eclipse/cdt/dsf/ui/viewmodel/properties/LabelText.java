/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelText (not CDT code): a label's text, the
 * MessageFormat pattern applied to the values of its properties (booleans as 1/0). A choice's nested formats are
 * quoted, so that java.text's ChoiceFormat keeps them whole; MessageFormat formats the chosen text again. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import java.text.MessageFormat;
import java.util.Map;

public class LabelText extends LabelAttribute {
	private final String fFormatPattern;

	public LabelText(String formatPattern, String[] propertyNames) {
		fFormatPattern = formatPattern;
		setPropertyNames(propertyNames);
	}

	public String format(Map<String, Object> properties) {
		String[] names = getPropertyNames();
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++)
			values[i] = getPropertyValue(names[i], properties);
		StringBuilder pattern = new StringBuilder();
		int depth = 0;
		for (char c : fFormatPattern.toCharArray()) {
			if (c == '{' && ++depth == 2)
				pattern.append('\'');
			pattern.append(c);
			if (c == '}' && depth-- == 2)
				pattern.append('\'');
		}
		return MessageFormat.format(pattern.toString(), values);
	}

	protected Object getPropertyValue(String propertyName, Map<String, Object> properties) {
		Object value = properties.get(propertyName);
		return value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value;
	}
}

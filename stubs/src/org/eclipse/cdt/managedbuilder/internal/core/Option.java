/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.Option (not CDT code): an option of a tool-chain or tool, value in memory (saved in .cproject once set). */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;

public class Option extends BuildObject implements IOption {
	final List<String[]> enumValues = new ArrayList<>(); // {id, name}
	final IManagedOptionValueHandler valueHandler;
	final String extraArgument;
	HoldsOptions holder;
	Object value;
	boolean set; // a value was set: saved in .cproject

	Option(String id, String name, Object value, IManagedOptionValueHandler valueHandler, String extraArgument) {
		super(id, name);
		this.value = value;
		this.valueHandler = valueHandler;
		this.extraArgument = extraArgument;
	}

	Option copy() {
		Option copy = new Option(id, name, value instanceof List ? new ArrayList<Object>((List<?>) value) : value,
				valueHandler, extraArgument);
		copy.enumValues.addAll(enumValues);
		return copy;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public boolean getBooleanValue() throws BuildException {
		return Boolean.TRUE.equals(value);
	}

	@Override
	public String getEnumeratedId(String name) throws BuildException {
		for (String[] e : enumValues) {
			if (e[1].equals(name)) {
				return e[0];
			}
		}
		return null;
	}

	@Override
	public String getEnumName(String enumId) throws BuildException {
		for (String[] e : enumValues) {
			if (e[0].equals(enumId)) {
				return e[1];
			}
		}
		return null;
	}

	/** The names of the enumerated values offered to the user: those the value handler finds appropriate. */
	@Override
	public String[] getApplicableValues() {
		List<String> names = new ArrayList<>();
		for (String[] e : enumValues) {
			if (valueHandler == null
					|| valueHandler.isEnumValueAppropriate(holder.folderInfo, holder, this, extraArgument, e[1])) {
				names.add(e[1]);
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	public IManagedOptionValueHandler getValueHandler() {
		return valueHandler;
	}

	@Override
	public String getValueHandlerExtraArgument() {
		return extraArgument;
	}

	@Override
	public void setValue(String value) throws BuildException {
		setValue((Object) value);
	}

	@Override
	public void setValue(Object v) {
		value = v;
		set = true;
	}
}

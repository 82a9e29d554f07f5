/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.HoldsOptions (not CDT code): the options of a tool-chain or tool. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;

/**
 * Both lookups, including the superclass-id one, match an option's own id exactly; addOption makes
 * this object the option's holder.
 */
public abstract class HoldsOptions extends BuildObject implements IHoldsOptions {
	final List<Option> options = new ArrayList<>();
	FolderInfo folderInfo;

	HoldsOptions(String id, String name) {
		super(id, name);
	}

	void addOption(Option option) {
		option.holder = this;
		options.add(option);
	}

	@Override
	public IOption[] getOptions() {
		return options.toArray(new IOption[0]);
	}

	@Override
	public IOption getOptionById(String optionId) {
		for (Option option : options) {
			if (option.id.equals(optionId)) {
				return option;
			}
		}
		return null;
	}

	@Override
	public IOption getOptionBySuperClassId(String optionId) {
		return getOptionById(optionId);
	}
}

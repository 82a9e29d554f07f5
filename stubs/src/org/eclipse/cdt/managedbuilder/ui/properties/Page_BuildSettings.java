/* Stand-in for CDT's "C/C++ Build > Settings" property page (not CDT code): for the chosen configuration, the options
 * of its tool-chain and tools; enumerated ones offer their applicable values, booleans are check boxes, the others are
 * shown read-only. Apply/OK set what changed with ManagedBuildManager.setOption and save the build information. */
package org.eclipse.cdt.managedbuilder.ui.properties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;

public class Page_BuildSettings extends PropertyPage {
	// the option widgets of each configuration shown so far (kept until the dialog closes, so edits survive a switch)
	private final Map<IConfiguration, Composite> areas = new HashMap<>();
	private final Map<IOption, Control> controls = new LinkedHashMap<>();
	private IProject project;
	private IManagedBuildInfo info;
	private Composite stack;

	@Override
	protected Control createContents(Composite parent) {
		noDefaultButton();
		project = Adapters.adapt(getElement(), IProject.class);
		info = ManagedBuildManager.getBuildInfo(project);
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(2, false));
		if (info == null) {
			new Label(page, SWT.NONE).setText("The project has no managed build information."); //$NON-NLS-1$
			return page;
		}
		IConfiguration[] configurations = info.getManagedProject().getConfigurations();
		new Label(page, SWT.NONE).setText("Configuration:"); //$NON-NLS-1$
		Combo combo = new Combo(page, SWT.READ_ONLY);
		for (IConfiguration cfg : configurations) {
			combo.add(cfg.getName());
		}
		stack = new Composite(page, SWT.NONE);
		stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		stack.setLayout(new StackLayout());
		combo.addListener(SWT.Selection, e -> show(configurations[combo.getSelectionIndex()]));
		combo.select(Math.max(0, Arrays.asList(configurations).indexOf(info.getDefaultConfiguration())));
		if (configurations.length > 0) {
			show(configurations[combo.getSelectionIndex()]);
		}
		return page;
	}

	private void show(IConfiguration cfg) {
		((StackLayout) stack.getLayout()).topControl = areas.computeIfAbsent(cfg, this::createArea);
		stack.layout();
	}

	// A group per tool-chain and tool: a check box for each boolean option, a combo for each enumerated one, a
	// read-only field for the others.
	private Composite createArea(IConfiguration cfg) {
		Composite area = new Composite(stack, SWT.NONE);
		area.setLayout(new GridLayout());
		for (IHoldsOptions holder : holders(cfg)) {
			Group group = new Group(area, SWT.NONE);
			group.setText(holder.getName());
			group.setLayout(new GridLayout(2, false));
			group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
			for (IOption option : holder.getOptions()) {
				Control control;
				if (option.getValue() instanceof Boolean) {
					control = new Button(group, SWT.CHECK);
					((Button) control).setText(option.getName());
				} else {
					new Label(group, SWT.NONE).setText(option.getName() + ":"); //$NON-NLS-1$
					control = option.getApplicableValues().length > 0 ? new Combo(group, SWT.READ_ONLY)
							: new Text(group, SWT.READ_ONLY | SWT.BORDER);
				}
				GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, control instanceof Button ? 2 : 1, 1);
				data.widthHint = 300;
				control.setLayoutData(data);
				controls.put(option, control);
				refresh(option, control);
			}
		}
		return area;
	}

	private static List<IHoldsOptions> holders(IConfiguration cfg) {
		List<IHoldsOptions> holders = new ArrayList<>();
		if (cfg.getToolChain() != null) {
			holders.add(cfg.getToolChain());
			holders.addAll(Arrays.asList(cfg.getToolChain().getTools()));
		}
		return holders;
	}

	// Shows the option's value in its widget.
	private static void refresh(IOption option, Control control) {
		Object value = option.getValue();
		if (control instanceof Button) {
			((Button) control).setSelection(Boolean.TRUE.equals(value));
		} else if (control instanceof Combo) {
			((Combo) control).setItems(option.getApplicableValues());
			try {
				((Combo) control).setText(String.valueOf(option.getEnumName((String) value)));
			} catch (BuildException e) {
				Platform.getLog(Page_BuildSettings.class).log(Status.error(e.getMessage(), e));
			}
		} else {
			((Text) control).setText(value instanceof List
					? ((List<?>) value).stream().map(String::valueOf).collect(Collectors.joining(", ")) //$NON-NLS-1$
					: String.valueOf(value));
		}
	}

	/** Sets the options whose widgets changed, in the order of the configurations, holders and options (the value
	 * handlers may change other options), shows the values now set and saves the build information. */
	@Override
	public boolean performOk() {
		if (info == null) {
			return true;
		}
		Map<IOption, Object> changed = new HashMap<>();
		try {
			for (Map.Entry<IOption, Control> e : controls.entrySet()) {
				Control control = e.getValue();
				Object value = control instanceof Button ? (Object) ((Button) control).getSelection()
						: control instanceof Combo ? e.getKey().getEnumeratedId(((Combo) control).getText()) : null;
				if (value != null && !value.equals(e.getKey().getValue())) {
					changed.put(e.getKey(), value);
				}
			}
		} catch (BuildException e) {
			Platform.getLog(getClass()).log(Status.error(e.getMessage(), e));
		}
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			for (IHoldsOptions holder : holders(cfg)) {
				for (IOption option : holder.getOptions()) {
					Object value = changed.get(option);
					if (value instanceof Boolean) {
						ManagedBuildManager.setOption(cfg.getRootFolderInfo(), holder, option, (Boolean) value);
					} else if (value != null) {
						ManagedBuildManager.setOption(cfg, holder, option, (String) value);
					}
				}
			}
		}
		controls.forEach(Page_BuildSettings::refresh);
		ManagedBuildManager.saveBuildInfo(project, true);
		return true;
	}
}

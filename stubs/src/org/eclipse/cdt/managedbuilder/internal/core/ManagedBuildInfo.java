/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo and ManagedProject (not CDT code):
 * a project's build information in memory, made from the build definitions of the extension registry or read from
 * the <configuration> elements of the project's .cproject file. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagedBuildInfo implements IManagedBuildInfo, IManagedProject {
	public static final String BUILD_DEFINITIONS = "org.eclipse.cdt.managedbuilder.core.buildDefinitions"; //$NON-NLS-1$
	public static final int EVENT_SETDEFAULT = 3;
	public static final int EVENT_APPLY = 4;
	public static final int EVENT_LOAD = 5;

	final IProject project;
	final List<Configuration> configurations = new ArrayList<>();
	Configuration defaultConfiguration;

	ManagedBuildInfo(IProject project) {
		this.project = project;
	}

	/** The project types of the build definitions. */
	public static List<ProjectType> projectTypes() {
		List<ProjectType> types = new ArrayList<>();
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(BUILD_DEFINITIONS)) {
			if (e.getName().equals("projectType")) { //$NON-NLS-1$
				types.add(new ProjectType(e.getAttribute("id"), e.getAttribute("name"))); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return types;
	}

	/** New build information for a project of the given project type; the value handlers get the set-default event. */
	public static ManagedBuildInfo create(IProject project, String projectTypeId) {
		ManagedBuildInfo info = new ManagedBuildInfo(project);
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(BUILD_DEFINITIONS)) {
			if (e.getName().equals("projectType") && e.getAttribute("id").equals(projectTypeId)) { //$NON-NLS-1$ //$NON-NLS-2$
				for (IConfigurationElement c : e.getChildren("configuration")) { //$NON-NLS-1$
					info.add(c, c.getAttribute("id"), c.getAttribute("name"), c.getAttribute("artifactName")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		info.fireEvent(EVENT_SETDEFAULT);
		return info;
	}

	/** Build information read from the <configuration> elements (id, name, artifactName, parent) of a .cproject file;
	 * a configuration whose parent or id names a defined configuration gets its tool-chain, and the load event. */
	public static ManagedBuildInfo read(IProject project, IFile cproject) throws Exception {
		ManagedBuildInfo info = new ManagedBuildInfo(project);
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(cproject.getLocation().toFile()).getElementsByTagName("configuration"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element c = (Element) list.item(i);
			String id = c.getAttribute("id"); //$NON-NLS-1$
			if (!id.isEmpty()) {
				String artifactName = c.getAttribute("artifactName"); //$NON-NLS-1$
				info.add(definedConfiguration(c.getAttribute("parent").isEmpty() ? id : c.getAttribute("parent")), //$NON-NLS-1$ //$NON-NLS-2$
						id, c.getAttribute("name"), artifactName.isEmpty() ? null : artifactName); //$NON-NLS-1$
			}
		}
		info.fireEvent(EVENT_LOAD);
		return info;
	}

	private static IConfigurationElement definedConfiguration(String id) {
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(BUILD_DEFINITIONS)) {
			for (IConfigurationElement c : e.getName().equals("projectType") ? e.getChildren("configuration") //$NON-NLS-1$ //$NON-NLS-2$
					: new IConfigurationElement[0]) {
				if (id.equals(c.getAttribute("id")) || id.startsWith(c.getAttribute("id") + ".")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					return c;
				}
			}
		}
		return null;
	}

	private void add(IConfigurationElement definition, String id, String name, String artifactName) {
		ProjectType type = null;
		if (definition != null) {
			IConfigurationElement t = (IConfigurationElement) definition.getParent();
			type = new ProjectType(t.getAttribute("id"), t.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
			if (artifactName == null) {
				artifactName = definition.getAttribute("artifactName"); //$NON-NLS-1$
			}
		}
		Configuration cfg = new Configuration(this, id, name, artifactName, type);
		if (definition != null && definition.getChildren("toolChain").length > 0) { //$NON-NLS-1$
			cfg.toolChain = toolChain(definition.getChildren("toolChain")[0], cfg); //$NON-NLS-1$
		}
		configurations.add(cfg);
		if (defaultConfiguration == null) {
			defaultConfiguration = cfg;
		}
	}

	// A configuration's tool-chain: the one its superClass names (or itself), with its options and tools.
	private static ToolChain toolChain(IConfigurationElement element, Configuration cfg) {
		String superClass = element.getAttribute("superClass"); //$NON-NLS-1$
		if (superClass != null) {
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(BUILD_DEFINITIONS)) {
				if (e.getName().equals("toolChain") && superClass.equals(e.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
					element = e;
				}
			}
		}
		ToolChain toolChain = new ToolChain(element.getAttribute("id"), element.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
		toolChain.folderInfo = cfg.rootFolderInfo;
		addOptions(toolChain, element);
		for (IConfigurationElement t : element.getChildren("tool")) { //$NON-NLS-1$
			Tool tool = new Tool(t.getAttribute("id"), t.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
			tool.folderInfo = cfg.rootFolderInfo;
			addOptions(tool, t);
			toolChain.tools.add(tool);
		}
		return toolChain;
	}

	// Options with their default values: boolean, string, enumerated (the enumeration id), or a list of strings.
	private static void addOptions(HoldsOptions holder, IConfigurationElement element) {
		for (IConfigurationElement o : element.getChildren("option")) { //$NON-NLS-1$
			String type = o.getAttribute("valueType") == null ? "string" : o.getAttribute("valueType"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String value = o.getAttribute("value") != null ? o.getAttribute("value") : o.getAttribute("defaultValue"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Object v;
			if (type.equals("boolean")) { //$NON-NLS-1$
				v = Boolean.valueOf(value);
			} else if (type.equals("string") || type.equals("enumerated")) { //$NON-NLS-1$ //$NON-NLS-2$
				v = value == null ? "" : value; //$NON-NLS-1$
			} else {
				ArrayList<String> l = new ArrayList<>();
				for (IConfigurationElement lv : o.getChildren("listOptionValue")) { //$NON-NLS-1$
					l.add(lv.getAttribute("value")); //$NON-NLS-1$
				}
				v = l;
			}
			IManagedOptionValueHandler handler = null;
			if (o.getAttribute("valueHandler") != null) { //$NON-NLS-1$
				try {
					handler = (IManagedOptionValueHandler) o.createExecutableExtension("valueHandler"); //$NON-NLS-1$
				} catch (CoreException e) {
					Platform.getLog(ManagedBuildInfo.class).log(e.getStatus());
				}
			}
			Option option = new Option(o.getAttribute("id"), o.getAttribute("name"), v, handler, //$NON-NLS-1$ //$NON-NLS-2$
					o.getAttribute("valueHandlerExtraArgument")); //$NON-NLS-1$
			for (IConfigurationElement ev : o.getChildren("enumeratedOptionValue")) { //$NON-NLS-1$
				option.enumValues.add(new String[] { ev.getAttribute("id"), ev.getAttribute("name") }); //$NON-NLS-1$ //$NON-NLS-2$
				if (value == null && (option.value.equals("") || "true".equals(ev.getAttribute("isDefault")))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					option.value = ev.getAttribute("id"); //$NON-NLS-1$
				}
			}
			holder.addOption(option);
		}
	}

	// Hands each option that has a value handler to it, as CDT does when a configuration is created or loaded.
	private void fireEvent(int event) {
		for (Configuration cfg : configurations) {
			if (cfg.toolChain != null) {
				List<HoldsOptions> holders = new ArrayList<>(cfg.toolChain.tools);
				holders.add(0, cfg.toolChain);
				for (HoldsOptions holder : holders) {
					for (Option option : holder.options) {
						if (option.valueHandler != null) {
							option.valueHandler.handleValue(cfg.rootFolderInfo, holder, option, option.extraArgument, event);
						}
					}
				}
			}
		}
	}

	@Override
	public IManagedProject getManagedProject() {
		return this;
	}

	@Override
	public IConfiguration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	@Override
	public boolean setDefaultConfiguration(IConfiguration configuration) {
		defaultConfiguration = (Configuration) configuration;
		return true;
	}

	@Override
	public String getBuildArtifactName() {
		return defaultConfiguration == null ? "${ProjName}" : defaultConfiguration.getArtifactName(); //$NON-NLS-1$
	}

	@Override
	public IConfiguration[] getConfigurations() {
		return configurations.toArray(new IConfiguration[0]);
	}

	@Override
	public IResource getOwner() {
		return project;
	}

	@Override
	public String getId() {
		return project.getName();
	}

	@Override
	public String getBaseId() {
		return project.getName();
	}
}

/* Stand-in for CDT's org.eclipse.cdt.managedbuilder.internal.core.ManagedBuildInfo and ManagedProject (not CDT code):
 * a project's build information in memory, made from the build definitions of the extension registry or read from
 * the <configuration> elements of the project's .cproject file, and saved there. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.settings.model.CProjectDescriptionStore;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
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
	 * a configuration whose parent or id names a defined configuration gets its tool-chain, the option values and
	 * excluded files saved in its <option> and <resource> children, and the load event. */
	public static ManagedBuildInfo read(IProject project, IFile cproject) throws Exception {
		ManagedBuildInfo info = new ManagedBuildInfo(project);
		NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(cproject.getLocation().toFile()).getElementsByTagName("configuration"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element c = (Element) list.item(i);
			String id = c.getAttribute("id"); //$NON-NLS-1$
			if (!id.isEmpty()) {
				String artifactName = c.getAttribute("artifactName"); //$NON-NLS-1$
				load(info.add(definedConfiguration(c.getAttribute("parent").isEmpty() ? id : c.getAttribute("parent")), //$NON-NLS-1$ //$NON-NLS-2$
						id, c.getAttribute("name"), artifactName.isEmpty() ? null : artifactName), c); //$NON-NLS-1$
			}
		}
		info.fireEvent(EVENT_LOAD);
		return info;
	}

	// The option values and resource configurations saved in the configuration's element.
	private static void load(Configuration cfg, Element c) {
		NodeList options = c.getElementsByTagName("option"); //$NON-NLS-1$
		for (int i = 0; i < options.getLength(); i++) {
			Element o = (Element) options.item(i);
			Option option = option(cfg, o.getAttribute("id")); //$NON-NLS-1$
			if (option != null && option.value instanceof List) {
				List<String> values = new ArrayList<>();
				NodeList l = o.getElementsByTagName("listOptionValue"); //$NON-NLS-1$
				for (int j = 0; j < l.getLength(); j++) {
					values.add(((Element) l.item(j)).getAttribute("value")); //$NON-NLS-1$
				}
				option.setValue(values);
			} else if (option != null) {
				String value = o.getAttribute("value"); //$NON-NLS-1$
				option.setValue(option.value instanceof Boolean ? Boolean.valueOf(value) : value);
			}
		}
		NodeList resources = c.getElementsByTagName("resource"); //$NON-NLS-1$
		for (int i = 0; i < resources.getLength(); i++) {
			Element r = (Element) resources.item(i);
			ResourceConfiguration rc = new ResourceConfiguration(cfg, r.getAttribute("path")); //$NON-NLS-1$
			rc.excluded = Boolean.parseBoolean(r.getAttribute("excluded")); //$NON-NLS-1$
			cfg.resourceConfigurations.put(rc.path, rc);
		}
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

	// The option of the configuration's tool-chain or tools with this id.
	private static Option option(Configuration cfg, String id) {
		for (HoldsOptions holder : holders(cfg)) {
			if (holder.getOptionById(id) != null) {
				return (Option) holder.getOptionById(id);
			}
		}
		return null;
	}

	// The configuration's tool-chain and its tools: the holders of its options.
	private static List<HoldsOptions> holders(Configuration cfg) {
		List<HoldsOptions> holders = new ArrayList<>();
		if (cfg.toolChain != null) {
			holders.add(cfg.toolChain);
			holders.addAll(cfg.toolChain.tools);
		}
		return holders;
	}

	private Configuration add(IConfigurationElement definition, String id, String name, String artifactName) {
		ProjectType type = null;
		if (definition != null) {
			IConfigurationElement t = (IConfigurationElement) definition.getParent();
			type = new ProjectType(t.getAttribute("id"), t.getAttribute("name")); //$NON-NLS-1$ //$NON-NLS-2$
			if (artifactName == null) {
				artifactName = definition.getAttribute("artifactName"); //$NON-NLS-1$
			}
		}
		Configuration cfg = new Configuration(this, id, name, artifactName, type);
		cfg.parent = definition == null ? null : definition.getAttribute("id"); //$NON-NLS-1$
		if (definition != null && definition.getChildren("toolChain").length > 0) { //$NON-NLS-1$
			cfg.toolChain = toolChain(definition.getChildren("toolChain")[0], cfg); //$NON-NLS-1$
		}
		configurations.add(cfg);
		if (defaultConfiguration == null) {
			defaultConfiguration = cfg;
		}
		return cfg;
	}

	/** Writes the project's .cproject, as read above: each configuration with the option values that were set and its
	 * resource configurations, then what its project description adds (include paths, macros, source entries). */
	public void save() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element settings = child(child(doc, "cproject"), "storageModule"); //$NON-NLS-1$ //$NON-NLS-2$
		settings.setAttribute("moduleId", "org.eclipse.cdt.core.settings"); //$NON-NLS-1$ //$NON-NLS-2$
		for (Configuration cfg : configurations) {
			Element cconfiguration = child(settings, "cconfiguration"); //$NON-NLS-1$
			cconfiguration.setAttribute("id", cfg.id); //$NON-NLS-1$
			Element module = child(cconfiguration, "storageModule"); //$NON-NLS-1$
			module.setAttribute("moduleId", "cdtBuildSystem"); //$NON-NLS-1$ //$NON-NLS-2$
			Element c = child(module, "configuration"); //$NON-NLS-1$
			c.setAttribute("id", cfg.id); //$NON-NLS-1$
			c.setAttribute("name", cfg.name); //$NON-NLS-1$
			c.setAttribute("artifactName", cfg.artifactName); //$NON-NLS-1$
			if (cfg.parent != null) {
				c.setAttribute("parent", cfg.parent); //$NON-NLS-1$
			}
			for (HoldsOptions holder : holders(cfg)) {
				for (Option option : holder.options) {
					if (option.set) {
						Element o = child(c, "option"); //$NON-NLS-1$
						o.setAttribute("id", option.id); //$NON-NLS-1$
						if (option.value instanceof List) {
							for (Object value : (List<?>) option.value) {
								child(o, "listOptionValue").setAttribute("value", String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$
							}
						} else {
							o.setAttribute("value", String.valueOf(option.value)); //$NON-NLS-1$
						}
					}
				}
			}
			for (ResourceConfiguration rc : cfg.resourceConfigurations.values()) {
				Element r = child(c, "resource"); //$NON-NLS-1$
				r.setAttribute("path", rc.path); //$NON-NLS-1$
				r.setAttribute("excluded", String.valueOf(rc.excluded)); //$NON-NLS-1$
			}
			CProjectDescriptionStore.write(project, cfg.id, c);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		transformer.transform(new DOMSource(doc), new StreamResult(out));
		IFile file = project.getFile(".cproject"); //$NON-NLS-1$
		if (file.exists()) {
			file.setContents(new ByteArrayInputStream(out.toByteArray()), IResource.FORCE, null);
		} else {
			file.create(new ByteArrayInputStream(out.toByteArray()), IResource.FORCE, null);
		}
	}

	private static Element child(Node parent, String name) {
		Document doc = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		return (Element) parent.appendChild(doc.createElement(name));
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
			for (HoldsOptions holder : holders(cfg)) {
				for (Option option : holder.options) {
					if (option.valueHandler != null) {
						option.valueHandler.handleValue(cfg.rootFolderInfo, holder, option, option.extraArgument, event);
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

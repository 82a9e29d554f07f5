/* Stand-in host (not CDT code) for the project descriptions that CDT's CoreModel hands out: kept in memory per
 * project (dropped when the project is closed or deleted), one configuration description per configuration of the
 * project's build information, each with a root folder holding the GNU C language setting and one source entry (the
 * project); their include paths, macros and source entries are saved in the project's .cproject and read back. */
package org.eclipse.cdt.core.settings.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CProjectDescriptionStore {
	private static final Map<String, ProjectDescription> descriptions = new ConcurrentHashMap<>();

	static {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				event -> descriptions.remove(event.getResource().getName()),
				IResourceChangeEvent.PRE_DELETE | IResourceChangeEvent.PRE_CLOSE);
	}

	/**
	 * Every call returns the one shared, writable description of the project, so a change shows at
	 * once; in CDT, descriptions are read-only or are private copies until setProjectDescription
	 * is called.
	 */
	public static ICProjectDescription get(IProject project) {
		ProjectDescription des = descriptions.computeIfAbsent(project.getName(), name -> new ProjectDescription(project));
		des.update();
		return des;
	}

	public static void set(IProject project, ICProjectDescription des) {
		descriptions.put(project.getName(), (ProjectDescription) des);
	}

	/** Adds the include paths, macros and source entries of the project's configuration description with this id to
	 * the configuration's element of the .cproject being saved. */
	public static void write(IProject project, String id, Element c) {
		// The includePath, macro and sourceEntry elements are this stub's own layout, which only
		// its load method reads back; CDT itself writes these settings in a different .cproject
		// layout.
		ConfigurationDescription des = ((ProjectDescription) get(project)).configurations.get(id);
		if (des == null) {
			return;
		}
		for (ICLanguageSettingEntry e : des.languageSettings[0].getSettingEntries(1)) {
			child(c, "includePath").setAttribute("value", e.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (ICLanguageSettingEntry e : des.languageSettings[0].getSettingEntries(4)) {
			Element macro = child(c, "macro"); //$NON-NLS-1$
			macro.setAttribute("name", e.getName()); //$NON-NLS-1$
			macro.setAttribute("value", e.getValue()); //$NON-NLS-1$
		}
		for (ICSourceEntry e : des.getSourceEntries()) {
			Element source = child(c, "sourceEntry"); //$NON-NLS-1$
			source.setAttribute("name", e.getName()); //$NON-NLS-1$
			for (IPath path : e.getExclusionPatterns()) {
				child(source, "exclude").setAttribute("path", path.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	private static Element child(Element parent, String name) {
		return (Element) parent.appendChild(parent.getOwnerDocument().createElement(name));
	}

	// The <configuration> elements of the project's .cproject by id.
	private static Map<String, Element> saved(IProject project) {
		Map<String, Element> saved = new HashMap<>();
		IFile file = project.getFile(".cproject"); //$NON-NLS-1$
		if (file.exists()) {
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(file.getLocation().toFile()).getElementsByTagName("configuration"); //$NON-NLS-1$
				for (int i = 0; i < list.getLength(); i++) {
					saved.put(((Element) list.item(i)).getAttribute("id"), (Element) list.item(i)); //$NON-NLS-1$
				}
			} catch (Exception e) {
				Platform.getLog(CProjectDescriptionStore.class).log(Status.error("Cannot read " + file, e)); //$NON-NLS-1$
			}
		}
		return saved;
	}

	private static final class ProjectDescription implements ICProjectDescription {
		private final IProject project;
		private Map<String, ConfigurationDescription> configurations = new LinkedHashMap<>();
		private String activeId;

		ProjectDescription(IProject project) {
			this.project = project;
		}

		/* follow the configurations of the project's build information */
		synchronized void update() {
			IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
			if (info == null || info.getManagedProject() == null)
				return;
			Map<String, ConfigurationDescription> current = new LinkedHashMap<>();
			Map<String, Element> saved = null;
			for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
				ConfigurationDescription des = configurations.get(cfg.getId());
				if (des == null) {
					des = new ConfigurationDescription(this, cfg.getId(), cfg.getName());
					saved = saved == null ? saved(project) : saved;
					des.load(saved.get(cfg.getId()));
				}
				current.put(cfg.getId(), des);
			}
			configurations = current;
			activeId = info.getDefaultConfiguration() == null ? null : info.getDefaultConfiguration().getId();
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public synchronized ICConfigurationDescription getActiveConfiguration() {
			ConfigurationDescription active = configurations.get(activeId);
			return active != null || configurations.isEmpty() ? active : configurations.values().iterator().next();
		}

		@Override
		public synchronized ICConfigurationDescription[] getConfigurations() {
			return configurations.values().toArray(new ICConfigurationDescription[0]);
		}
	}

	private static final class ConfigurationDescription implements ICConfigurationDescription, ICFolderDescription {
		private final ProjectDescription owner;
		private final String id;
		private final String name;
		/**
		 * Each configuration here has only a GNU C language setting, whereas CDT's root folder
		 * holds one language setting for each language of the tool-chain.
		 */
		private final ICLanguageSetting[] languageSettings = { new LanguageSetting() };
		private ICSourceEntry[] sourceEntries;

		ConfigurationDescription(ProjectDescription owner, String id, String name) {
			this.owner = owner;
			this.id = id;
			this.name = name;
			this.sourceEntries = new ICSourceEntry[] { new CSourceEntry(owner.project.getFullPath().toString(), null, 0) };
		}

		@Override
		public ICProjectDescription getProjectDescription() {
			return owner;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public ICFolderDescription getRootFolderDescription() {
			return this;
		}

		@Override
		public ICLanguageSetting[] getLanguageSettings() {
			return languageSettings.clone();
		}

		@Override
		public synchronized ICSourceEntry[] getSourceEntries() {
			return sourceEntries.clone();
		}

		@Override
		public synchronized void setSourceEntries(ICSourceEntry[] entries) {
			sourceEntries = entries.clone();
		}

		// The include paths, macros and source entries saved in the configuration's element, if any.
		void load(Element c) {
			if (c == null) {
				return;
			}
			List<ICLanguageSettingEntry> includes = new ArrayList<>();
			NodeList list = c.getElementsByTagName("includePath"); //$NON-NLS-1$
			for (int i = 0; i < list.getLength(); i++) {
				includes.add(new CIncludePathEntry(((Element) list.item(i)).getAttribute("value"), 0)); //$NON-NLS-1$
			}
			languageSettings[0].setSettingEntries(1, includes);
			List<ICLanguageSettingEntry> macros = new ArrayList<>();
			list = c.getElementsByTagName("macro"); //$NON-NLS-1$
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				macros.add(new CMacroEntry(e.getAttribute("name"), e.getAttribute("value"), 0)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			languageSettings[0].setSettingEntries(4, macros);
			list = c.getElementsByTagName("sourceEntry"); //$NON-NLS-1$
			if (list.getLength() > 0) {
				sourceEntries = new ICSourceEntry[list.getLength()];
			}
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				NodeList excludes = e.getElementsByTagName("exclude"); //$NON-NLS-1$
				IPath[] paths = new IPath[excludes.getLength()];
				for (int j = 0; j < paths.length; j++) {
					paths[j] = new Path(((Element) excludes.item(j)).getAttribute("path")); //$NON-NLS-1$
				}
				sourceEntries[i] = new CSourceEntry(e.getAttribute("name"), paths, 0); //$NON-NLS-1$
			}
		}
	}

	/* GNU C; setting entries by kind (1 include paths, 4 macros) */
	private static final class LanguageSetting implements ICLanguageSetting {
		private final Map<Integer, List<ICLanguageSettingEntry>> entries = new HashMap<>();

		@Override
		public String getName() {
			return "C Source File";
		}

		@Override
		public String getLanguageId() {
			return "org.eclipse.cdt.core.gcc";
		}

		@Override
		public ICLanguageSettingEntry[] getSettingEntries(int kind) {
			return getSettingEntriesList(kind).toArray(new ICLanguageSettingEntry[0]);
		}

		@Override
		public synchronized List<ICLanguageSettingEntry> getSettingEntriesList(int kind) {
			return new ArrayList<>(entries.getOrDefault(kind, List.of()));
		}

		@Override
		public synchronized void setSettingEntries(int kind, List<ICLanguageSettingEntry> entriesList) {
			entries.put(kind, new ArrayList<>(entriesList));
		}
	}
}

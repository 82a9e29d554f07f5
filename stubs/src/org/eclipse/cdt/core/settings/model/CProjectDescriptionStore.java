/* Stand-in host (not CDT code) for the project descriptions that CDT's CoreModel hands out: kept in memory per
 * project (dropped when the project is deleted), one configuration description per configuration of the project's
 * build information, each with a root folder holding the GNU C language setting and one source entry (the project). */
package org.eclipse.cdt.core.settings.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;

public final class CProjectDescriptionStore {
	private static final Map<String, ProjectDescription> descriptions = new ConcurrentHashMap<>();

	static {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				event -> descriptions.remove(event.getResource().getName()), IResourceChangeEvent.PRE_DELETE);
	}

	public static ICProjectDescription get(IProject project) {
		ProjectDescription des = descriptions.computeIfAbsent(project.getName(), name -> new ProjectDescription(project));
		des.update();
		return des;
	}

	public static void set(IProject project, ICProjectDescription des) {
		descriptions.put(project.getName(), (ProjectDescription) des);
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
			for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
				ConfigurationDescription des = configurations.get(cfg.getId());
				current.put(cfg.getId(), des != null ? des : new ConfigurationDescription(this, cfg.getId(), cfg.getName()));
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

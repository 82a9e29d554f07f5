/*
 * Copies FT9xx library folders and files from a library store into an Eclipse project, then adds
 * that library's CDT build settings to the project. copyLibraries reads directory and file pairs
 * from the store and passes each one to copyFolder or copyFile. When a destination already exists,
 * those methods ask the user on the UI thread whether to overwrite or skip it. A fileAction value
 * is passed into every call and returned from it: none means ask, overwrite or skip is applied to
 * later existing targets, and cancel makes later calls copy no files. setupLibraries is called on
 * its own and adds include paths, macros and source exclusions to each build configuration.
 */
package com.elnovik.ft9xx.examples;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CIncludePathEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICFolderDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Has only static helpers, so copy calls share no fields; the fileAction value passed in and
 * returned is the only state they share.
 */
public class FT9xxWizardCopy {

	/**
	 * Decision for an existing destination: none shows a prompt, overwrite and skip are applied
	 * without one, and cancel ends the copying.
	 */
	public static enum fileAction {
		none,
		overwrite,
		skip,
		cancel
	}
	
	/**
	 * Recursively copy a folder
	 * 
	 * @param src Source location
	 * @param dest Destination location.
	 * @param skipExistingFile Action to apply to all existing files, or none to ask.
	 * @return Returns the action to apply to all remaining files.
	 * @throws IOException
	 */
	public static fileAction copyFolder(File src, File dest,
			fileAction skipExistingFile) throws IOException {
		// The destination path itself is shown as the location in any prompt.
		return copyFolder(src, dest, skipExistingFile, dest.getPath());
	}
	
	/**
	 * Returns the decision for the caller's remaining items: cancel if anything below was
	 * cancelled, otherwise the starting value or an "all" choice made here. A choice made only for
	 * this folder is not returned, and workspacePath is used only in the prompt text.
	 */
	public static fileAction copyFolder(File src, File dest,
			fileAction skipExistingFile, String workspacePath) throws IOException {
		fileAction action = skipExistingFile;
		// Read before mkdirs, so the test below still knows whether the folder was new.
		boolean destExists = dest.exists();
		if (!destExists) {
			dest.mkdirs();
		} else if (skipExistingFile == fileAction.none) {
			// A one-element array lets the anonymous Runnable hand back the reply, and syncExec
			// blocks until the dialog closes, so result[0] is set before it is read.
			final int[] result = new int[1];
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog msgDialog = new MessageDialog(getShell(),
							Messages.WizardCopyDir,
							null,
							MessageFormat.format(Messages.WizardCopyDirExists,
									new Object[] {dest.getName(), workspacePath}),
							MessageDialog.CONFIRM,
							new String[] {
								Messages.WizardCopyChoose,
								Messages.WizardCopyOverwrite,
								Messages.WizardCopyOverwriteAll,
								Messages.WizardCopySkip,
								Messages.WizardCopySkipAll
							},
							0);
					
					int reply = msgDialog.open();
					result[0] = reply;
					
					System.out.println(reply);
				}
			});
			
			// Button indexes follow the label order. 0 (choose) keeps none, so each existing item
			// inside gets its own prompt. 1 and 3 affect only this folder's contents, 2 and 4 also
			// set the returned action, and any other return value cancels.
			if (result[0] == 1) {
				skipExistingFile = fileAction.overwrite;
			} else if (result[0] == 2) {
				skipExistingFile = fileAction.overwrite;
				action = fileAction.overwrite;
			} else if (result[0] == 3) {
				skipExistingFile = fileAction.skip;
			} else if (result[0] == 4) {
				skipExistingFile = fileAction.skip;
				action = fileAction.skip;
			} else if (result[0] != 0) {
				action = fileAction.cancel;
			}
		}
		if (action == fileAction.cancel) {
			return action;
		}

		// A new folder is always filled. An existing one is left alone only when its decision is
		// skip, for example after button 3 or when the caller passed skip.
		if (!destExists || skipExistingFile != fileAction.skip) {
			File[] contents = src.listFiles();
			// listFiles gives null when src is not a readable directory, and then nothing is
			// copied.
			if (contents != null) {
				for (File f : contents) {
					File newFile = new File(dest.getAbsolutePath() + "/" + f.getName());
					if (f.isDirectory()) {
						// Each child's returned decision is passed to the next child, so an "all"
						// choice or a cancel made deeper down applies to the remaining siblings.
						skipExistingFile = copyFolder(f, newFile, skipExistingFile,
								workspacePath);
						
					} else {
						skipExistingFile = copyFile(f, newFile, skipExistingFile,
								workspacePath);
					}
				}
			}
		}
		// Example: the user picks Overwrite (1) here, so the children run with overwrite, but
		// action is still none and none is returned, and the parent asks again at its next
		// existing item.
		return skipExistingFile == fileAction.cancel ? skipExistingFile : action;
	}

	/**
	 * Copy a file
	 * 
	 * @param src Source location
	 * @param dest Destination location.
	 * @param skipExistingFile Skip or overwrite existing files if set, else (none) ask
	 *            for action.
	 * @return Returns the action to apply to all remaining files.
	 * @throws IOException
	 */
	public static fileAction copyFile(File src, File dest,
			fileAction skipExistingFile) throws IOException {
		return copyFile(src, dest, skipExistingFile, dest.getPath());
	}
	
	public static fileAction copyFile(File src, File dest,
			fileAction skipExistingFile, String workspacePath) throws IOException {
		// Parent directories are created first so that Files.copy can write into a folder that
		// does not exist yet.
		if (!dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		fileAction action = skipExistingFile;
		if (dest.exists()) {
			if (skipExistingFile == fileAction.none) {
				final int[] result = new int[1];
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run() {
						MessageDialog msgDialog = new MessageDialog(getShell(),
								Messages.WizardCopyFile,
								null,
								MessageFormat.format(Messages.WizardCopyFileExists,
										new Object[] {dest.getName(), workspacePath}),
								MessageDialog.CONFIRM,
								new String[] {Messages.WizardCopyOverwrite,
											Messages.WizardCopyOverwriteAll,
											Messages.WizardCopySkip,
											Messages.WizardCopySkipAll},
								0);
						
						int reply = msgDialog.open();
						result[0] = reply;
						
						System.out.println(reply);
					}
				});
				
				// Button indexes follow the label order: 0 and 2 affect only this file, while 1
				// and 3 also set the returned decision. Any other return value sets cancel and
				// leaves action at none.
				if (result[0] == 0) {
					action = fileAction.overwrite;
				} else if (result[0] == 1) {
					action = fileAction.overwrite;
					skipExistingFile = fileAction.overwrite;
				} else if (result[0] == 2) {
					action = fileAction.skip;
				} else if (result[0] == 3) {
					action = fileAction.skip;
					skipExistingFile = fileAction.skip;
				} else {
					skipExistingFile = fileAction.cancel;
				}
			}
			// After a one-time skip this returns none, so the next existing file gets a prompt
			// again.
			if (action == fileAction.skip) {
				return skipExistingFile;
			}
		}
		// Cancel can come from the dialog or from a caller that already cancelled; in both cases
		// nothing is copied, even when dest does not exist.
		if (skipExistingFile == fileAction.cancel) {
			return skipExistingFile;
		}
		// REPLACE_EXISTING is needed because an overwrite decision reaches this line while dest
		// still exists.
		Files.copy(src.toPath(), dest.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return skipExistingFile;
	}
	

	/**
	 * Copy FT9xx library files
	 * 
	 * @param project Project to copy the library into
	 * @param libraryName
	 * @param pageStore Library store describing the files and directories
	 * @param action Action to apply to existing files, or none to ask
	 * @throws IOException
	 */
	public static fileAction copyLibraries(IProject project, String libraryName,
			FT9xxLibraryStore pageStore, fileAction action)
			throws IOException {

		// Real paths are built from the project's file-system location, while libraryPath, which
		// is only shown in prompts, has the form project-name/dest.
		String projectFolder = project.getLocation().toString();

		System.out.println("Adding Library " + libraryName);
		
		// Each pair holds the store-relative source at index 0 and the project-relative
		// destination at index 1.
		ArrayList<ArrayList<String>> dirsList =
				pageStore.findpairs(libraryName, "dir", "src", "dest");

		for (ArrayList<String> dirList: dirsList) {
			File src = new File(
					pageStore.getPath() + File.separator + dirList.get(0));
			File dest = new File(
					projectFolder + File.separator + dirList.get(1));
			String libraryPath =
					project.getName() + "/" + dirList.get(1);
			
			System.out.println("Directory: " + src + " -> " + dest);
			try {
				// The decision from the previous pair is passed in, so an "all" choice covers
				// every directory and then every file of the library.
				action = copyFolder(src, dest, action, libraryPath);
			} catch (IOException ex) {
				System.out.println(pageStore + " library directory copy error.");
				// Logged and rethrown, so pairs after the failing one are not copied.
				throw ex;
			}
			if (action == fileAction.cancel) {
				break;
			}
		}

		// Files are copied after all directories, and not at all after a cancel.
		if (action != fileAction.cancel) {
			ArrayList<ArrayList<String>> filesList =
					pageStore.findpairs(libraryName, "file", "src", "dest");

			for (ArrayList<String> fileList: filesList) {
				File src = new File(
						pageStore.getPath() + File.separator + fileList.get(0));
				File dest = new File(
						projectFolder + File.separator + fileList.get(1));
				String libraryPath = 
						project.getName() + "/" + fileList.get(1);

				System.out.println("File: " + src + " -> " + dest);
				try {
					action = copyFile(src, dest, action, libraryPath);
				} catch (IOException ex) {
					System.out.println(pageStore + " library file copy error.");
					throw ex;
				}
				if (action == fileAction.cancel) {
					break;
				}
			}
		}
		// Returned so that the caller can pass the decision on to later copying.
		return action;
	}

	/**
	 * Returns the current shell instance.
	 */
	protected static Shell getShell() {
		// Called here from inside the syncExec runnables, so it runs on the UI thread and gives
		// the prompts the active workbench window as their parent.
		return PlatformUI.getWorkbench()
			.getActiveWorkbenchWindow().getShell();
	}	
	
	/**
	 * Set up include paths, define symbols and exclude paths for an FT9xx library
	 * 
	 * @param project Project to set up
	 * @param libraryName
	 * @param pageStore Library store describing the settings
	 * @throws CoreException
	 */
	public static void setupLibraries(IProject project, String libraryName,
			FT9xxLibraryStore pageStore) throws CoreException {
		System.out.println("Setting up Library " + libraryName);

		{
			// Add include paths
			ArrayList<String> newIncludePathList =
					pageStore.findattrs(libraryName, "include");
			ArrayList<String> newDefineSymbolList =
					pageStore.findattrs(libraryName, "define");
			
			ArrayList<ICLanguageSettingEntry> includeList;
			ArrayList<ICLanguageSettingEntry> defineList;
			boolean doEntry;
	
			// Passing true gives a writable description; every edit below stays in it until
			// setProjectDescription stores it at the end.
			ICProjectDescription projectDescription =
					CoreModel.getDefault().getProjectDescription(project, true);
	
			ICConfigurationDescription[] configDescriptions =
					projectDescription.getConfigurations();
			for (ICConfigurationDescription configDescription: configDescriptions) {
				ICFolderDescription projectRoot = configDescription.getRootFolderDescription();
				ICLanguageSetting[] settings = projectRoot.getLanguageSettings();
	
				for (ICLanguageSetting setting: settings) {
					String languageId = setting.getLanguageId();
					// Only the GNU gcc language setting of each configuration's root folder is
					// changed.
					if (!"org.eclipse.cdt.core.gcc".equals(languageId))
						continue;
	
					// Language is GNU gcc
					includeList = new ArrayList<ICLanguageSettingEntry>();
					// Existing kind 1 entries are copied first, so the new include paths are added
					// after them and do not replace them.
					includeList.addAll(setting.getSettingEntriesList(1));
	
					for (String newIncludePath: newIncludePathList) {
						doEntry = true;
						System.out.println("Include path: " + newIncludePath);
						
						for (int i = 0; i < includeList.size(); i++) {
							String entryString = includeList.get(i).getValue();
							// A new path is blocked when any existing value contains it, which
							// already covers the equality test below. For example, "inc" is not
							// added while "/lib/inc/sub" is listed.
							if (entryString.indexOf(newIncludePath) >= 0) {
								doEntry = false;
							}
							if (entryString.compareTo(newIncludePath) == 0) {
								doEntry = false;
							}
						}
						if (doEntry) {
							includeList.add(
									new CIncludePathEntry(newIncludePath, 8));
						}
					}
					setting.setSettingEntries(1, includeList);
					
					// Add define symbols
					defineList = new ArrayList<ICLanguageSettingEntry>();
					defineList.addAll(setting.getSettingEntriesList(4));
					
					String newDefineName, newDefineValue;
					for (String newDefineSymbol: newDefineSymbolList) {
						doEntry = true;
						newDefineName = null;
						newDefineValue = "";
						// The string is split at the first '=' only when that '=' is not at index
						// 0. "BAUD=9600" gives BAUD and 9600, "MSG = hi there" gives name "MSG "
						// and a quoted "hi there", "A=" gives an empty value, and "=X" becomes a
						// name with no value.
						int equalsIndex = newDefineSymbol.indexOf('=');
						if (equalsIndex > 0) {
							newDefineName = newDefineSymbol.substring(0, equalsIndex);
							if (newDefineSymbol.length() > equalsIndex + 1) {
								newDefineValue = newDefineSymbol.substring(equalsIndex + 1);
								newDefineValue = newDefineValue.trim();
								// A value that starts with backslash-quote gets one closing quote
								// appended. A value that contains a space and does not already
								// start with a quote is wrapped in quotes.
								if (newDefineValue.startsWith("\\\"")) {
									newDefineValue = newDefineValue.concat("\"");
								} else if ((newDefineValue.contains(" ")) &&
										   !newDefineValue.startsWith("\"")){
									newDefineValue = "\"" + newDefineValue + "\"";
								}
							}
						} else {
							newDefineName = newDefineSymbol;
						}
						
						System.out.println("Define symbol: " + newDefineName);
						for (int i = 0; i < defineList.size(); i++) {
							String entryString = defineList.get(i).getName();
							// Names are matched exactly, so an existing macro with the same name
							// keeps its old value.
							if (entryString.compareTo(newDefineName) == 0) {
								doEntry = false;
							}
						}
						if (doEntry) {
							defineList.add(CDataUtil.createCMacroEntry(newDefineName, newDefineValue,
									0));
						}	
					}
					setting.setSettingEntries(4, defineList);
				}
			}

			// Add exclude paths
			{
				// Exclusions are added to every source entry of every configuration, not just to
				// the gcc settings.
				ArrayList<String> excludePathList =
						pageStore.findattrs(libraryName, "exclude");
				
				Collection<IPath> collectionPath = new ArrayList<IPath>();
				for (String excludePath: excludePathList) {
					IPath excludeDirPath = new Path(excludePath);
					collectionPath.add(excludeDirPath);
				}
				// With no exclude attributes, the source entries and build info are left
				// untouched.
				if (collectionPath.size() > 0) {
					try {
						for (ICConfigurationDescription configDescription:
								configDescriptions) {
							ICSourceEntry[] sourceEntries =
									configDescription.getSourceEntries();
							for (int i = 0; i < sourceEntries.length; i++) {
								ICSourceEntry sourceEntry = sourceEntries[i];
								System.out.println("Exclude path: " + sourceEntry.toString());
								sourceEntry =
										CDataUtil.addExcludePaths(sourceEntry, collectionPath, false);
								sourceEntries[i] = sourceEntry;
							}
							configDescription.setSourceEntries(sourceEntries);
						}
	
						// Update exclude paths
						ManagedBuildManager.saveBuildInfo(project, true);
					} catch (CoreException ex) {
						System.out.println("Unable to add exclude paths for " + libraryName +
								" driver.");
						throw ex;
					}
				}
			}

			// Stores the one description that holds the include, define and source-entry edits for
			// all configurations; a failure is logged and rethrown.
			try {
				CoreModel.getDefault().setProjectDescription(project, projectDescription);
			} catch (CoreException ex) {
				System.out.println("Unable update project description for " +
						libraryName + " driver.");
				throw ex;
			}
		}
	}
	
}

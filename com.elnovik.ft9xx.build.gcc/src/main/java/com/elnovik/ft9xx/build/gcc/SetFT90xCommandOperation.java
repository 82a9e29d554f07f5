/*
 * Sets up a newly created cross-compile project after the CDT wizard has made it, using the
 * command prefix, tool path and library list entered on the wizard page. For every build
 * configuration it stores the prefix and path as toolchain options and prefixes each
 * scanner-discovery specs command with the prefix. It also clears the entries discovered earlier
 * for each context. During the first configuration pass only, the project type's base id picks
 * which startup file, main.c, linker script and library trees are copied from the directory named
 * by the FT9XX_TOOLCHAIN environment variable. The library helpers copy folders into lib through
 * addFilesRecursive and then set per-configuration build exclusion through excludeFilesFromBuild.
 * The run ends by saving build info and rerunning scanner discovery for each configuration.
 */
package com.elnovik.ft9xx.build.gcc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.build.core.scannerconfig.ScannerConfigBuilder;
import org.eclipse.cdt.build.internal.core.scannerconfig.CfgDiscoveredPathManager;
import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.core.templateengine.SharedDefaults;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollector;
import org.eclipse.cdt.make.core.scannerconfig.IScannerInfoCollectorCleaner;
import org.eclipse.cdt.make.core.scannerconfig.InfoContext;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredPathInfo;
import org.eclipse.cdt.make.internal.core.scannerconfig.DiscoveredScannerInfoStore;
import org.eclipse.cdt.make.internal.core.scannerconfig2.SCProfileInstance;
import org.eclipse.cdt.make.internal.core.scannerconfig2.ScannerConfigProfileManager;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SetFT90xCommandOperation implements IRunnableWithProgress {

	/**
	 * Semicolon-separated library names from the wizard page, lowercased in run and read by
	 * addAddOnLibraries, so run must set it before any create*Project helper is called; a null
	 * value means no libraries were chosen.
	 */
	private String addOnLibraries = "";

	/**
	 * These values index the configFile array in addIoTLibrary: 0 selects iot_config.h, and 1 to 3
	 * select the service-specific header that is copied in under the name iot_config.h.
	 */
	private final int IOT_UNKNOWN = 0;
	private final int IOT_AWS     = 1;
	private final int IOT_GCP     = 2;
	private final int IOT_AZURE   = 3;

	/**
	 * Throws InvocationTargetException only from the copy step; that also skips the final
	 * build-info save and scanner rebuild, leaving any configurations already updated as they are.
	 */
	@SuppressWarnings({ "deprecation", "restriction" })
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		// Obtain the parameters from the MBS Wizard
		boolean isFilesCopied = false;
		// These streams stay null for project types that don't use that template, and the copy
		// steps below test for null before creating the file.
		InputStream inCrt0 = null;
		InputStream inMain = null;
		InputStream inLdscript = null;

		String projectName = (String)MBSCustomPageManager.getPageProperty(
			"com.elnovik.managedbuild.gnu.cross.ft90x.build.setcFT90xCommandWizardPage",
			"crossProjectName");
		String prefix = (String)MBSCustomPageManager.getPageProperty(
			"com.elnovik.managedbuild.gnu.cross.ft90x.build.setcFT90xCommandWizardPage",
			"crossCommandPrefix");
		String path = (String)MBSCustomPageManager.getPageProperty(
			"com.elnovik.managedbuild.gnu.cross.ft90x.build.setcFT90xCommandWizardPage",
			"crossCommandPath");
		addOnLibraries = (String)MBSCustomPageManager.getPageProperty(
				"com.elnovik.managedbuild.gnu.cross.ft90x.build.setcFT90xCommandWizardPage",
				"Libraries");
		
		// If the page supplied no Libraries value, the NullPointerException is swallowed here and
		// addOnLibraries stays null, which addAddOnLibraries treats as an empty list.
		try {
			addOnLibraries = addOnLibraries.toLowerCase();
		}
		catch (Exception exc) {}

		// Extract the configured SDK Path and Command Prefix, then store it within the Eclipse
		// SharedDefaults.
		SharedDefaults.getInstance().getSharedDefaultsMap().put("path", path);
		SharedDefaults.getInstance().getSharedDefaultsMap().put("prefix", prefix);
		// The same map instance is handed back after both puts, so the path and prefix are
		// committed together.
		SharedDefaults.getInstance().updateShareDefaultsMap(SharedDefaults.getInstance().getSharedDefaultsMap());

		// Obtain a handle to the project as created by the CDT framework.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

		// Abort if the project cannot be found
		if (!project.exists()) {
			// The shared defaults above are already written even when the operation stops here.
			return;
		}

		// Obtain a build information
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);

		// Abort if no build info is available
		if (info == null) {
			return;
		}

		// Fetch all available configuration items from the project, then iterate through each available
		// configuration and do the same
		IConfiguration configs[] = info.getManagedProject().getConfigurations();
		// Through isFilesCopied, the template copying happens only in the first iteration and uses
		// that configuration's project type and toolchain, while the option and scanner updates
		// run for every configuration.
		for (IConfiguration config : configs) {

	    IToolChain toolchain = config.getToolChain();

	    // Modify the Prefix
			IOption option = toolchain.getOptionBySuperClassId(
					"com.elnovik.managedbuild.gnu.cross.ft90x.option.prefix");
			ManagedBuildManager.setOption(config, toolchain, option, prefix);

			// Modify the Path
			option = toolchain.getOptionBySuperClassId(
					"com.elnovik.managedbuild.gnu.cross.ft90x.option.path");
			ManagedBuildManager.setOption(config, toolchain, option, path);

			// Fetch the scanner configuration build information. This is required so that we can
			// force the Eclipse scanner configuration to reparse the new compiler.
			ICfgScannerConfigBuilderInfo2Set cbi =
				CfgScannerConfigProfileManager.getCfgScannerConfigBuildInfo(config);

			// Obtain a map of available scanner configurations and their associated builder information
			Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = cbi.getInfoMap();

			// Iterate over each available scanner configuration and process it
			Iterator<CfgInfoContext> i = map.keySet().iterator();
			while (i.hasNext()) {

				// Fetch the context
				CfgInfoContext ctx = i.next();

				// Fetch the info for this context and update the C compiler path so that it
				// matches our prefix. This allows the specs file to be scanned properly.
				IScannerConfigBuilderInfo2 builderInfo = map.get(ctx);

				String providerId = "specsFile";
				String oldCommand = builderInfo.getProviderRunCommand(providerId);
				// No separator is added: prefix "x-" and old command "gcc -E" give "x-gcc -E", so
				// the prefix must end exactly where the compiler name begins.
				String command = prefix + oldCommand;
				builderInfo.setProviderRunCommand(providerId, command);

				// Save back the changes
				try {
					// A failed save is logged and processing continues with the cache clearing for
					// the same context.
					builderInfo.save();
				} catch (CoreException e) {
					Activator.log(e);
				}

				// Clear out any existing discovered paths. This is analogous to the user clicking
				// on the `Clear discovered entries` button in the scanner discovery settings page
				DiscoveredPathInfo pathInfo = new DiscoveredPathInfo(project);
				InfoContext infoContext = ctx.toInfoContext();
				DiscoveredScannerInfoStore dsiStore = DiscoveredScannerInfoStore.getInstance();
				try {
					dsiStore.saveDiscoveredScannerInfoToState(project, infoContext, pathInfo);
				} catch (CoreException e) {
					e.printStackTrace();
				}

				// Finally, clear the scanner configuration cache
				CfgDiscoveredPathManager cdpManager =
						CfgDiscoveredPathManager.getInstance();
				cdpManager.removeDiscoveredInfo(project, ctx);

				// Now, make the Eclipse CDT environment forget about any previous
				// discovered entries
				IScannerConfigBuilderInfo2 buildInfo = map.get(ctx);
				if (buildInfo != null) {
					ScannerConfigProfileManager scpManager = ScannerConfigProfileManager
							.getInstance();
					String selectedProfileId = buildInfo.getSelectedProfileId();
					SCProfileInstance profileInstance = scpManager.getSCProfileInstance(
							project, infoContext, selectedProfileId);
					
					// This is the point where the Eclipse CDT framework actually uses our
					// scanner configuration for the code formatter, etc. At this point the
					// new scanner configuration has been applied, thus we should tell Eclipse
					// to forget about the old discovered compiler switches.
					IScannerInfoCollector collector = profileInstance.getScannerInfoCollector();
					// Only collectors that implement IScannerInfoCollectorCleaner can have their
					// entries deleted; other collectors are left as they are.
					if (collector instanceof IScannerInfoCollectorCleaner) {
						((IScannerInfoCollectorCleaner)collector).deleteAll(project);
					}
				}
			}

			// Getting a folder or file handle creates nothing, so each folder is created below
			// only if it is not there yet.
			if (!isFilesCopied) {
				IProjectType projectType = config.getProjectType();
				IFolder incFolder = project.getFolder("Includes");
				IFolder srcFolder = project.getFolder("Sources");
				IFolder scriptFolder = project.getFolder("Scripts");
				IFolder libFolder = project.getFolder("lib");
				
				IFile crt0File = srcFolder.getFile("crt0.S");
				IFile mainFile = srcFolder.getFile("main.c");
				IFile ldscriptFile = scriptFolder.getFile("ldscript.ld");

				try {

					// Create the Includes, Sources, Scripts, etc. folders
					if (!incFolder.exists()) incFolder.create(2, true, null);
					if (!srcFolder.exists()) srcFolder.create(2, true, null);
					if (!scriptFolder.exists()) scriptFolder.create(2, true, null);
					if (!libFolder.exists()) libFolder.create(2, true, null);

					// If FT9XX_TOOLCHAIN is unset, get returns null and string concatenation
					// yields paths starting with "null", so the first FileInputStream throws
					// FileNotFoundException, which leaves run as InvocationTargetException.
					String templatePath = System.getenv().get("FT9XX_TOOLCHAIN");
					templatePath += "/eclipse templates";

					String thirdpartyPath = System.getenv().get("FT9XX_TOOLCHAIN");
					thirdpartyPath += "/3rdparty";

					// Branch order matters: any id containing ".d2xx", in any letter case, wins
					// first, then the exact DLOG or custom ids, FreeRTOS, any id starting with the
					// iot prefix, and the base id; every other id gets only main.c.
					if (projectType.getBaseId().toLowerCase().contains(".d2xx")) {
						inCrt0 = new FileInputStream( new File( templatePath + "/crt0_D2XX.S" ) );
						inMain = new FileInputStream( new File( templatePath + "/main_D2XX.c" ) );
						createD2XXProject(project, configs, toolchain, templatePath, thirdpartyPath,
								incFolder, libFolder);
					} else if (projectType.getBaseId().equals("com.elnovik.managedbuild.target.gnu.cross.ft90x.dlog.exe") ||
					           projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.custom.base")) {
						inCrt0 = new FileInputStream( new File( templatePath + "/crt0_DLOG.S" ) );
						inMain = new FileInputStream( new File( templatePath + "/main_DLOG.c" ) );
						createDLOGProject(project, configs, toolchain, templatePath, thirdpartyPath,
								incFolder, libFolder);
					} else if (projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.freertos")) {
						// No crt0 stream is opened for FreeRTOS projects, so they get a linker
						// script below but no crt0.S.
						inMain = new FileInputStream( new File( templatePath + "/main_FreeRTOS.c" ) );
						createFreeRTOSProject(project, configs, toolchain, templatePath, thirdpartyPath,
								incFolder, libFolder, scriptFolder);
					} else if (projectType.getBaseId().startsWith("com.elnovik.ft9xx.build.gcc.proj.iot")) {
						inCrt0 = new FileInputStream( new File( templatePath + "/crt0_FreeRTOS.S" ) );
						inMain = new FileInputStream( new File( templatePath + "/main_IoT.c" ) );
						// An iot id that matches none of the three service ids still gets crt0 and
						// main streams, but createIoTProject is not called for it.
						if(projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.iot.aws")) {
							createIoTProject(project, configs, toolchain, templatePath, thirdpartyPath,
									incFolder, libFolder, scriptFolder, monitor, IOT_AWS);
						}
						else if(projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.iot.gcp")) {
							createIoTProject(project, configs, toolchain, templatePath, thirdpartyPath,
									incFolder, libFolder, scriptFolder, monitor, IOT_GCP);
						}
						else if(projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.iot.azure")) {
							createIoTProject(project, configs, toolchain, templatePath, thirdpartyPath,
									incFolder, libFolder, scriptFolder, monitor, IOT_AZURE);
						}
					} else if (projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.ft9xxproj.base")) {
						inMain = new FileInputStream( new File( templatePath + "/main.c" ) );
						createBaseProject(project, configs, toolchain, templatePath, thirdpartyPath,
								incFolder, libFolder);
					} else {
						inMain = new FileInputStream( new File( templatePath + "/main.c" ) );
					}

					// Plain executable and base projects get no startup code or linker script.
					if (!projectType.getBaseId().equals("com.elnovik.managedbuild.target.gnu.cross.ft90x.exe") &&
							!projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.ft9xxproj.base")) {
						if (inCrt0 != null) {
							crt0File = srcFolder.getFile("crt0.S");
							if (!crt0File.exists()) {
								crt0File.create(inCrt0, IResource.NONE, null);
							}
						}
						// The FreeRTOS, any iot, and the specs-detector ids use freertos.ld; every
						// other type that reaches this point uses ldscript.ld.
						String ld_script = "ldscript.ld";
						if (projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.freertos") ||
								projectType.getBaseId().startsWith("com.elnovik.ft9xx.build.gcc.proj.iot") ||
								projectType.getBaseId().equals("com.elnovik.ft9xx.build.gcc.proj.FT90xCrossGCCBuiltinSpecsDetector")) {
							ld_script = "freertos.ld";
						}
						inLdscript = new FileInputStream( new File( templatePath + "/" + ld_script ) );
						// ldscriptFile still points at Scripts/ldscript.ld, so if that file
						// already exists no script is created even when freertos.ld was chosen;
						// otherwise the chosen script is created only if it is absent.
						if (!ldscriptFile.exists()) {
							ldscriptFile = scriptFolder.getFile(ld_script);
							if (!ldscriptFile.exists()) {
								ldscriptFile.create(inLdscript, IResource.NONE, null);
							}
						}
					}

					// Create main.c unless it already exists
					if(inMain != null && !mainFile.exists()) {
						// An existing main.c is never overwritten, and the date stamping happens
						// only for a newly created file.
						createMainFile(mainFile, inMain);
					}

					// Set only after all copying has succeeded; any exception above leaves run
					// through the throw, so no later configuration tries the copy again.
					isFilesCopied = true;
					
					// For IoT projects, an external tool builder is placed first in the build
					// spec, ahead of the existing builders, so that the launch configuration
					// copied into .externalToolBuilders by createIoTProject runs on full,
					// incremental and clean builds before them.
					if (projectType.getBaseId().startsWith("com.elnovik.ft9xx.build.gcc.proj.iot")) {
					    IProjectDescription desc = project.getDescription();
					    ICommand  newCommand = desc.newCommand();
					    newCommand.setBuilding(IncrementalProjectBuilder.FULL_BUILD, true);
					    newCommand.setBuilding(IncrementalProjectBuilder.INCREMENTAL_BUILD, true);
					    newCommand.setBuilding(IncrementalProjectBuilder.CLEAN_BUILD, true);
					    newCommand.setBuilderName("org.eclipse.ui.externaltools.ExternalToolBuilder"); //$NON-NLS-N$
					    Map<String, String> arguments = new HashMap<String, String>();
					    arguments.put("LaunchConfigHandle", "<project>/.externalToolBuilders/Certificate Builder.launch"); //$NON-NLS-N$
					    newCommand.setArguments(arguments);
					    List<ICommand> allCommands = new ArrayList<ICommand>();
					    allCommands.add(newCommand);
					    for (ICommand command : desc.getBuildSpec()) {
					        allCommands.add(command);
					    }
					    ICommand commandArray[] = allCommands.toArray(new ICommand[allCommands.size()]);
					    desc.setBuildSpec(commandArray);
					    // setBuildSpec replaces the whole list, which is why every existing
					    // command was copied into allCommands after the new one.
					    project.setDescription(desc, null);
					}
				} catch (CoreException|IOException e) {
					e.printStackTrace();
					throw new InvocationTargetException(e);
				}
			}
	  }

		// Request a re-build of the scanner configuration
		ManagedBuildManager.saveBuildInfo(project, true);
		for (IConfiguration config : configs) {
			ScannerConfigBuilder.build(config, 1, new NullProgressMonitor());
		}
	}

	// Creates main.c and replaces the {DATE} placeholder with the current date
	private void createMainFile(IFile mainFile, InputStream inMain) throws CoreException, IOException {

		// The template is first written unchanged, then read back through the workspace as UTF-8
		// in 1024-byte chunks and rewritten with setContents; create fails if the file already
		// exists, which run checks before calling.
		mainFile.create(inMain, IResource.NONE, null);
		InputStream is = mainFile.getContents();

		Charset charset = StandardCharsets.UTF_8;
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = is.read(buffer)) != -1) {
		    result.write(buffer, 0, length);
		}
		is.close();
		String content = result.toString("UTF-8");
		// replaceAll takes a regular expression, so the braces are escaped; every {DATE} becomes
		// the local date in the year-month-day form that LocalDate.toString produces.
		content = content.replaceAll("\\{DATE\\}", LocalDateTime.now().toLocalDate().toString());

		is = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
		mainFile.setContents(is, IResource.NONE, null);
		is.close();
	}

	/**
	 * Copies a directory from disk into the project folder libFolder + newLibFolder, creating that
	 * folder if needed. Existing files are overwritten with FORCE, and subdirectories are handled
	 * by recursion. directoryName must name an existing directory, because listFiles returns null
	 * otherwise and the loop throws. thirdpartyPathLen is the length of the root path whose
	 * remainder gives the project subfolder names, and only the top-level listing is returned.
	 */
	private File[] addFilesRecursive(IProject project,
		int thirdpartyPathLen,
		String directoryName,
		String libFolder,
		String newLibFolder) throws CoreException, FileNotFoundException {

		File directory = new File(directoryName);

		IFolder fFolder = project.getFolder(libFolder + newLibFolder);

		if (!fFolder.exists()) fFolder.create(2, true, null);

		// get all the files from a directory
		File[] fileList = directory.listFiles();
		for (File file : fileList) {
			if (file.isFile()) {
				InputStream sFile = new FileInputStream(file);
				IFile fFile = fFolder.getFile(file.getName());
				if (!fFile.exists()) {
					fFile.create(sFile, IResource.FORCE, null);
				} else {
					fFile.setContents(sFile, IResource.FORCE, null);
				}
			} else if (file.isDirectory()) {
				// Example: root "/tc/3rdparty" (12 characters), newLibFolder "/lwIP" and
				// subdirectory "/tc/3rdparty/lwIP/src"; substring(12) gives "/lwIP/src", dropping
				// the 5 characters of "/lwIP" leaves "/src", so xfolder is "/lwIP/src" and its
				// files land in lib/lwIP/src. Backslashes are turned into slashes so that Windows
				// paths work.
				String xfolder = newLibFolder +
					file.getAbsolutePath().substring(thirdpartyPathLen).
					          substring(newLibFolder.length()).replace('\\', '/');

				addFilesRecursive(project, thirdpartyPathLen, file.getAbsolutePath(),
					libFolder, xfolder);
			}
		}

		return fileList;
	}

	/**
	 * Walks the on-disk copy of the project folder item under the project location and sets every
	 * file's resource configuration to excluded or included in every configuration. Subdirectories
	 * recurse with their name appended to item. Any entry, file or directory, whose name contains
	 * ".zip" is skipped. The folder must exist on disk, so the matching addFilesRecursive call has
	 * to come first.
	 */
	private void excludeFilesFromBuild(IProject project,
		IConfiguration configs[],
		String item,
		boolean exclude
	) {

		String directoryName = project.getLocationURI().getPath() + "/" + item;

		File directory = new File(directoryName);

		IFolder fFolder = project.getFolder(item);

		File[] fileList = directory.listFiles();
		for (File file : fileList) {
			if (!file.getName().contains(".zip")) {
				if (!file.isDirectory()) {
					IFile fFile = fFolder.getFile(file.getName());
					for (IConfiguration config : configs) {
						IResourceConfiguration ResConfig = config.createResourceConfiguration(fFile);
						// When no resource configuration is returned, that file's build status is
						// left unchanged without any error.
						if(ResConfig != null) {
							ResConfig.setExclude(exclude);
						}
					}
				} else {
					String xfolder = item + "/" + file.getName();
					excludeFilesFromBuild(project, configs, xfolder, exclude);
				}
			}
		}
	}

	/**
	 * Copies the tinyprintf tree from the third-party root into lib/tinyprintf; of its parameters
	 * only project, thirdpartyPath and libFolder are used.
	 */
	private void addTinyprintfLibrary(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder
	) throws CoreException, FileNotFoundException {

		String folderName = "/tinyprintf";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);
	}

	/**
	 * Copies FreeRTOS into lib/FreeRTOS and excludes its License subtree from every configuration.
	 * It then copies FreeRTOSConfig.h into the Includes folder only if that file is absent, so a
	 * header already there is kept.
	 */
	private void addFreeRTOSLibrary(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder,
		IFolder scriptFolder
	) throws CoreException, FileNotFoundException {

		String folderName = "/FreeRTOS";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);

		String[] excludeFolderItems = {
				"/License"
		};
		for (String item : excludeFolderItems) {
			excludeFilesFromBuild(project, configs, libFolder.getName() + folderName + item, true);
		}

		String[] includeConfigFileItems = {
				"FreeRTOSConfig.h"
		};

		// Parallel to includeConfigFileItems: entry i is the target folder for file i, so the two
		// arrays must have the same length.
		IFolder[] includeConfigFileItemsFolder = {
				incFolder
		};

		for (int i = 0; i < includeConfigFileItems.length; i++) {
			InputStream sFile = new FileInputStream(
			new File(templatePath + "/" + includeConfigFileItems[i]));

			IFile fFile = includeConfigFileItemsFolder[i].getFile(includeConfigFileItems[i]);
			if (!fFile.exists()) {
				fFile.create(sFile, IResource.NONE, null);
			}
		}
	}

	/**
	 * Copies lwIP into lib/lwIP, excludes the listed subtrees, and adds lwipopts.h only if it is
	 * absent; addIoTLibrary later turns three folders under src/apps back on, so this must run
	 * before it.
	 */
	private void addLWIPLibrary(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder
	) throws CoreException, FileNotFoundException {

		String folderName = "/lwIP";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);

		String[] excludeFolderItems = {
			"/doc",
			"/test",
			"/src/apps",
			"/src/core/ipv6",
			"/src/netif/ppp"
		};

		long timeStart = System.currentTimeMillis();

		for (String item : excludeFolderItems) {
			excludeFilesFromBuild(project, configs, libFolder.getName() + folderName + item, true);
		}

		// Prints how long the exclusion loop took to standard output, in the form "/lwIP 1234 ms".
		System.out.printf("%s %d ms\n", folderName, System.currentTimeMillis() - timeStart);

		String[] includeConfigFileItems = {
				"lwipopts.h"
		};

		for (String item : includeConfigFileItems) {
			InputStream sFile = new FileInputStream(
			new File(templatePath + "/" + item));

			IFile fFile = incFolder.getFile(item);
			if (!fFile.exists()) {
				fFile.create(sFile, IResource.NONE, null);
			}
		}
	}

	/**
	 * Only copies the FatFs tree into lib/FatFs, with no exclusions and no configuration header.
	 */
	private void addFatFSLibrary(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder
	) throws CoreException, FileNotFoundException {

		String folderName = "/FatFs";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);
	}

	/**
	 * Copies mbedTLS into lib/mbedTLS, excludes the tooling, test and documentation subtrees from
	 * every configuration, and adds mbedtls_config.h only if it is absent.
	 */
	private void addMbedTLSLibrary(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder
	) throws CoreException, FileNotFoundException {

		String folderName = "/mbedTLS";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);

		String[] excludeFolderItems = {
			"/.github",
			"/configs",
			"/doxygen",
			"/programs",
			"/scripts",
			"/tests",
			"/visualc"
		};

		long timeStart = System.currentTimeMillis();

		for (String item : excludeFolderItems) {
			excludeFilesFromBuild(project, configs, libFolder.getName() + folderName + item, true);
		}

		System.out.printf("%s %d ms\n", folderName, System.currentTimeMillis() - timeStart);

		String[] includeConfigFileItems = {
				"mbedtls_config.h"
		};

		for (String item : includeConfigFileItems) {
			InputStream sFile = new FileInputStream(
			new File(templatePath + "/" + item));

			IFile fFile = incFolder.getFile(item);
			if (!fFile.exists()) {
				fFile.create(sFile, IResource.NONE, null);
			}
		}
	}

	/**
	 * Here thirdpartyPath is the hardware root passed by createIoTProject, so the iot tree is
	 * copied from there into lib/iot. Unlike the other helpers, it deletes and recreates the three
	 * shared headers from the IoT templates, so its versions replace those added earlier by the
	 * FreeRTOS, lwIP and mbedTLS helpers.
	 */
	private void addIoTLibrary(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder,
			int iot_type) throws CoreException, FileNotFoundException {

		String folderName = "/iot";

		addFilesRecursive(project, thirdpartyPath.length(),
			thirdpartyPath + folderName, libFolder.getName(), folderName);

		String[] includeConfigFileItems = {
			"FreeRTOSConfig.h",
			"lwipopts.h",
			"mbedtls_config.h"
		};
		for (String item : includeConfigFileItems) {
			InputStream sFile = new FileInputStream(
			new File(templatePath + "/templates_iot/Includes/" + item));

			IFile fFile = incFolder.getFile(item);
			if(fFile.exists()) {
			  // If force overwrite
			  fFile.delete(true, false, null);
			}

			fFile.create(sFile, IResource.NONE, null);
		}

		// iot_type must be 0 to 3: for example, IOT_GCP (2) copies iot_config_gcp.h under the name
		// iot_config.h, 0 copies iot_config.h itself, and any other value makes the array index
		// throw.
		String[] configFile = { "iot_config.h", "iot_config_aws.h", "iot_config_gcp.h", "iot_config_azure.h" };
		InputStream sFile = new FileInputStream(
				new File(templatePath + "/templates_iot/Includes/" + configFile[iot_type]));

		IFile fFile = incFolder.getFile("iot_config.h");
		if(fFile.exists()) {
		  // If force overwrite
		  fFile.delete(true, false, null);
		}
		fFile.create(sFile, IResource.NONE, null);

		// Passing false turns build inclusion back on for folders that addLWIPLibrary excluded
		// through "/src/apps"; these paths are relative to lib, not lib/iot.
		String[] excludeFolderItems = {
				"/lwIP/src/apps/altcp_tls",
				"/lwIP/src/apps/mqtt",
				"/lwIP/src/apps/sntp"
			};

		for (String item : excludeFolderItems) {
			excludeFilesFromBuild(project, configs, libFolder.getName() + item, false);
		}
	}

	/**
	 * Splits addOnLibraries on ";" and matches each entry by its start: "lwip;fatfs" calls
	 * addLWIPLibrary, then addFatFSLibrary. Entries are not trimmed, so " lwip" matches nothing,
	 * and an empty string yields one empty entry that does nothing. A library the project helper
	 * already added is copied again, overwriting its files but keeping its headers. Any failure is
	 * wrapped in a CoreException.
	 */
	private void addAddOnLibraries(IProject project,
		IConfiguration configs[],
		IToolChain toolchain,
		String templatePath,
		String thirdpartyPath,
		IFolder incFolder,
		IFolder libFolder,
		IFolder scriptFolder
	) throws CoreException {

		try {
			String[] strsAddOnLibraries = addOnLibraries == null ? new String[0] : addOnLibraries.split(";");
			if (strsAddOnLibraries == null ||
				strsAddOnLibraries.length == 0) {
				return;
			}

			for (String s : strsAddOnLibraries) {
				if (s.startsWith("tinyprintf")) {
					addTinyprintfLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
						incFolder, libFolder);
				} else if (s.startsWith("lwip")) {
					addLWIPLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
						incFolder, libFolder);
				} else if (s.startsWith("fatfs")) {
					addFatFSLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
						incFolder, libFolder);
				} else if (s.startsWith("freertos")) {
					addFreeRTOSLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
						incFolder, libFolder, scriptFolder);
				} else if (s.startsWith("mbedtls")) {
					addMbedTLSLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
							incFolder, libFolder);
				}
			}
		}
		catch (Exception exc) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Cannot add the selected libraries", exc));
		}
	}

	/**
	 * Base projects get only the libraries chosen on the wizard page.
	 */
	private void createBaseProject(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder) throws FileNotFoundException, CoreException {

		addAddOnLibraries(project, configs, toolchain, templatePath, thirdpartyPath,
				incFolder, libFolder, null);

	}
	/**
	 * Copies the two default .inc configuration files into Includes only when they are absent,
	 * then adds tinyprintf and the chosen libraries.
	 */
	private void createD2XXProject(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder
		) throws FileNotFoundException, CoreException {

		InputStream inInc900 = new FileInputStream( new File( templatePath + "/ft900_d2xx_default_config.inc" ) );
		InputStream inInc930 = new FileInputStream( new File( templatePath + "/ft930_d2xx_default_config.inc" ) );

		IFile Inc900File = incFolder.getFile("ft900_d2xx_default_config.inc");
		IFile Inc930File = incFolder.getFile("ft930_d2xx_default_config.inc");

		if (!Inc900File.exists()) {
			Inc900File.create(inInc900, IResource.NONE, null);
		}
		if (!Inc930File.exists()) {
			Inc930File.create(inInc930, IResource.NONE, null);
		}

		addTinyprintfLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
			incFolder, libFolder);

		addAddOnLibraries(project, configs, toolchain, templatePath, thirdpartyPath,
				incFolder, libFolder, null);
	}

	/**
	 * DLOG and custom projects get tinyprintf plus the chosen libraries.
	 */
	private void createDLOGProject(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder
		) throws FileNotFoundException, CoreException {

		addTinyprintfLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
			incFolder, libFolder);

		addAddOnLibraries(project, configs, toolchain, templatePath, thirdpartyPath,
				incFolder, libFolder, null);
	}

	/**
	 * Adds tinyprintf and FreeRTOS, then the chosen libraries; a chosen "freertos" entry copies
	 * the FreeRTOS tree a second time.
	 */
	private void createFreeRTOSProject(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder,
			IFolder scriptFolder
		) throws FileNotFoundException, CoreException {

		addTinyprintfLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
			incFolder, libFolder);

		addFreeRTOSLibrary(project, configs, toolchain, templatePath, thirdpartyPath,
			incFolder, libFolder, scriptFolder);

		addAddOnLibraries(project, configs, toolchain, templatePath, thirdpartyPath,
				incFolder, libFolder, null);
	}

	/**
	 * Adds the libraries in a fixed order, reporting each step as a monitor subtask. lwIP must
	 * come before the IoT library, because the IoT step re-includes lwIP folders and overwrites
	 * the shared headers. It then copies the certificate templates and the external tool builder
	 * launch files that run registers in the build spec. Any failure is wrapped in a CoreException
	 * naming the IoT project.
	 */
	private void createIoTProject(IProject project,
			IConfiguration configs[],
			IToolChain toolchain,
			String templatePath,
			String thirdpartyPath,
			IFolder incFolder,
			IFolder libFolder,
			IFolder scriptFolder,
			IProgressMonitor monitor,
			int iot_type
		) throws FileNotFoundException, CoreException {
			monitor.subTask("Creating IoT project...");
			try {
				monitor.worked(1);
				monitor.subTask("Adding tinyprintf library...");
	    	addTinyprintfLibrary(project, configs, toolchain,
				templatePath, thirdpartyPath,
				incFolder, libFolder);

				monitor.worked(1);
				monitor.subTask("Adding FreeRTOS library...");
				addFreeRTOSLibrary(project, configs, toolchain,
					templatePath, thirdpartyPath,
					incFolder, libFolder, scriptFolder);

				monitor.worked(1);
				monitor.subTask("Adding mbedTLS library...");
				addMbedTLSLibrary(project, configs, toolchain,
						templatePath, thirdpartyPath,
						incFolder, libFolder);

				monitor.worked(1);
				monitor.subTask("Adding LWIP library...");
				addLWIPLibrary(project, configs, toolchain,
						templatePath, thirdpartyPath,
						incFolder, libFolder);

				monitor.worked(1);
				monitor.subTask("Adding selected libraries...");
				addAddOnLibraries(project, configs, toolchain,
						templatePath, thirdpartyPath,
						incFolder, libFolder, null);

				monitor.worked(1);
				monitor.subTask("Adding IoT library...");
				String brtPath = System.getenv().get("FT9XX_TOOLCHAIN");
				brtPath += "/hardware/elnovik";
				addIoTLibrary(project, configs, toolchain,
						templatePath, brtPath,
						incFolder, libFolder, iot_type);

				monitor.worked(1);
				monitor.subTask("Adding certificate files...");
				String srcCertFiles = templatePath + "/templates_iot/Certificates";
				IFolder certFolder = project.getFolder("Certificates");
				if (!certFolder.exists()) {
					certFolder.create(2, true, null);
				}
				String dstCertFiles = certFolder.getName();
				// With the template path length as the root and an empty newLibFolder, the files
				// directly inside the certificate template folder go straight into the project's
				// Certificates folder.
				addFilesRecursive(project, templatePath.length(), srcCertFiles, dstCertFiles, "");

				monitor.worked(1);
				monitor.subTask("Adding certificate builder...");
				String srcExternalToolBuilder = templatePath + "/templates_iot/.externalToolBuilders";
				IFolder externalToolBuilderFolder = project.getFolder(".externalToolBuilders");
				if (!externalToolBuilderFolder.exists()) {
					externalToolBuilderFolder.create(2, true, null);
				}
				String dstExternalToolBuilder = externalToolBuilderFolder.getName();
				addFilesRecursive(project, templatePath.length(), srcExternalToolBuilder, dstExternalToolBuilder, "");
				monitor.worked(1);
				monitor.subTask("Creating IoT project completed!");
			}
			catch (Exception exc) {
				throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Cannot create the IoT project", exc));
			}
	}
}

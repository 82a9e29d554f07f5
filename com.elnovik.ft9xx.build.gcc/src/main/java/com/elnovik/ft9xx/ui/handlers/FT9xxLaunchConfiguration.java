/*
 * Sets up the FT9xx run and debug launch dialogs and fills launch configurations with the project,
 * the ELF program path and remote GDB connection settings. Create makes or refreshes two named
 * configurations through createLaunchConfiguration. setDefaults fills new configurations. update
 * is applied before the tabs are shown, and only to configurations whose stored debugger path
 * matches the current one. The program path is built as the build configuration name, a slash, the
 * binary name and ".elf". The debugger and init paths from FT9xxUtil have forward slashes turned
 * into backslashes both before they are stored and before they are compared.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.dsf.gdb.internal.ui.launching.CDebuggerTab;
import org.eclipse.cdt.dsf.gdb.service.SessionType;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.sourcelookup.SourceLookupTab;

public class FT9xxLaunchConfiguration extends AbstractLaunchConfigurationTabGroup{

	/**
	 * Read once at construction; when it is null, initializeFrom skips the refresh and shows the
	 * configuration as stored.
	 */
	private IProject project = null;
	public FT9xxLaunchConfiguration(){
		project = FT9xxProject.getProject();
	}
	
	@Override
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// The mode is compared ignoring case; any mode other than run or debug sets no tabs at
		// all.
		if (mode.equalsIgnoreCase(ILaunchManager.RUN_MODE)){
			setTabs(new ILaunchConfigurationTab[]{		
					new FT9xxMainTab(false),
					new CommonTab()});
		}else if(mode.equalsIgnoreCase(ILaunchManager.DEBUG_MODE)){
			// Debug mode adds a remote-session debugger tab and source lookup, and the main tab is
			// told it serves debug so it uses the debug flash key.
			setTabs(new ILaunchConfigurationTab[]{	
					new FT9xxMainTab(true),
					new CDebuggerTab(SessionType.REMOTE, false),
					new SourceLookupTab(),				
					new CommonTab()});
		}
	}
	
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// A fresh lookup that shadows the field, so defaults follow the project current at call
		// time rather than at construction.
		IProject project = FT9xxProject.getProject();
		if (project == null){
			return;
		}
		
		// get configuration name
		String configName = FT9xxProject.getConfigName(config, project);
		// An empty or null name leaves the copy untouched, so none of the GDB attributes below are
		// written either.
		if (configName == null || configName.equals("")){
			return;
		}
		
		// get binary name
		String binaryName = FT9xxProject.getBinaryName(project);
		if (binaryName == null || binaryName.equals("")){
			return;
		}
		
		// build path according to configuration name
		String programName = configName +"/"+ binaryName + ".elf";

		// With configuration "Debug" and binary "app", the program attribute becomes
		// "Debug/app.elf", relative to the project.
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, programName);

		String gdbPath = FT9xxUtil.getDebuggerPath();
		// The same backslash form must be stored here that update later compares against, or
		// update would skip this configuration.
		gdbPath = gdbPath.replace("/", "\\");
		config.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbPath);
		config.setAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", true);
		config.setAttribute("org.eclipse.cdt.dsf.gdb.HOST", "localhost");
		config.setAttribute("org.eclipse.cdt.dsf.gdb.PORT", "3333");
		String gdbInitPath = FT9xxUtil.getDebuggerInitPath();
		gdbInitPath = gdbInitPath.replace("/", "\\");
		config.setAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", gdbInitPath);
	}
	
	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		// refresh the project and program settings before showing the tabs
		if (project != null){
			// update returns either the saved copy or the original unchanged, so the tabs always
			// receive a readable configuration.
			config = update(config, project);
		}
				
		// The base class hands the possibly refreshed configuration to each tab's initializeFrom.
		super.initializeFrom(config);
	}
	
	/**
	 * Returns the original configuration when the debugger path does not match, no working copy is
	 * available, the configuration name is empty, or anything throws; otherwise it returns the
	 * result of saving the working copy.
	 */
	static public ILaunchConfiguration update(ILaunchConfiguration config, IProject project){
		ILaunchConfigurationWorkingCopy wc = null;
		
		try{
			// check the type
			String gdbPath = FT9xxUtil.getDebuggerPath();
			gdbPath = gdbPath.replace("/", "\\");
			String strGdbPath = config.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "");
			// This acts as the type check: a configuration whose DEBUG_NAME differs from the
			// current debugger path, ignoring case, is returned untouched; a missing attribute
			// reads as "".
			if (!strGdbPath.equalsIgnoreCase(gdbPath)){
				return config;
			}

			// copy the configuration
			wc = config.getWorkingCopy();
			if (wc == null){
				return config;
			}

			// get configuration name
			String configName = FT9xxProject.getConfigName(config, project);
			// The name is looked up from the original config, not the working copy, which holds
			// the same values at this point.
			if (configName == null || configName.equals("")){
				return config;
			}

			// get binary name
			String binaryName = FT9xxProject.getBinaryName(project);
			
			// build path according to configuration name
			String programName = configName +"/"+ binaryName + ".elf";

			wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, project.getName());
			wc.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, programName);
			
			List<String> resourcePaths = new ArrayList<String>();
			// Maps the launch to the project's full workspace path, paired by position with the
			// PROJECT resource type added below.
			resourcePaths.add(project.getFullPath().toString());
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS", resourcePaths );

			List<String> resourceIds = new ArrayList<String>();
			resourceIds.add(Integer.toString(IResource.PROJECT));
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_TYPES", resourceIds);
			
			// save the change
			config = wc.doSave();
		}catch (Exception e){
			// Any exception, including a failed save, is only printed; config still holds the
			// original, so callers see no change.
			System.out.printf("updateLaunchConfiguration failed!\n");

		}
		
		return config;
	}

	/**
	 * Creates or refreshes the debug configuration first, then the run one; the boolean results
	 * are ignored.
	 */
	static public void Create(){
		createLaunchConfiguration(true, "com.elnovik.ft9xx.ui.handlers.debug", "FT9xx Debug");
		createLaunchConfiguration(false, "com.elnovik.ft9xx.ui.handlers.run", "FT9xx Run");
	}
	
	/**
	 * Reuses an existing configuration only when both its name and its type id match; otherwise it
	 * creates one. Returns false when the type is unknown, creation fails or saving fails.
	 */
	private static boolean createLaunchConfiguration(boolean bDebug, String id, String name){
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = null;
		boolean bExists = false;
				
		try {
			ILaunchConfiguration[] launchConfigs = launchManager.getLaunchConfigurations();
			if (launchConfigs != null){
				// A configuration with the same name but another type is dropped and the search
				// continues, so a name clash ends in a new configuration with that name.
				for (int i = 0; i < launchConfigs.length; i++){
					String launchName =  launchConfigs[i].getName();
					if (launchName.equals(name)){
						wc = launchConfigs[i].getWorkingCopy();
						if (wc != null){
							String launchId = wc.getType().getIdentifier();
							if (id.equals(launchId)){
								bExists = true;
								break;
							}
							
							wc = null;
						}
					}
				}
			}
			
		} catch (CoreException e1) {
			e1.printStackTrace();
		}

		// Reached with no match, or when the lookup threw before a match was found.
		if (wc == null){
			ILaunchConfigurationType type = launchManager.getLaunchConfigurationType(id);
			if (type == null){
				System.out.printf("type == null\n");
				return false;
			}
			
			try {
				// A null container makes a local configuration stored in workspace metadata rather
				// than as a file in a project.
				wc = type.newInstance(null, name);
			} catch (CoreException e) {
				e.printStackTrace();
			}
			
			if (wc == null){
				System.out.printf("wc == null\n");
				return false;
			}
		}
		
		// set attributes
		if(bDebug){
			// debug options
			String gdbPath = FT9xxUtil.getDebuggerPath();
			// These connection settings are rewritten on every call, also for existing
			// configurations. Program and project are blanked here and filled per project later by
			// update.
			gdbPath = gdbPath.replace("/", "\\");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbPath);
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.HOST", "localhost");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.PORT", "3333");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", true);
			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			List<String> resourcePaths = new ArrayList<String>();
			resourcePaths.add("/");
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS", resourcePaths );
			List<String> resourceIds = new ArrayList<String>();
			resourceIds.add(Integer.toString(IResource.PROJECT));
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_TYPES", resourceIds);


			// set default values for a newly created configuration
			if (!bExists){
				// Only a configuration created in this call gets these defaults, so edits a user
				// made to an existing one survive.
				String gdbInitPath = FT9xxUtil.getDebuggerInitPath();
				gdbInitPath = gdbInitPath.replace("/", "\\");
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.GDB_INIT", gdbInitPath);
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.AUTO_SOLIB", true);
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.AUTO_SOLIB_LIST", new ArrayList());
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_ON_FORK", false);
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEV", "/dev/ttyS0");
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEV_SPEED", "115200");
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.NON_STOP", false);
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.REVERSE", false);
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.REVERSE_MODE", "UseSoftTrace");
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.SOLIB_PATH", new ArrayList());
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.TRACEPOINT_MODE", "TP_NORMAL_ONLY");
				wc.setAttribute("org.eclipse.cdt.dsf.gdb.UPDATE_THREADLIST_ON_SUSPEND", false);
				wc.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 2);
				wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_ID", "gdbserver");
				wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote");
				wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", true);
				wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", "main");
				wc.setAttribute("org.eclipse.cdt.launch.DEBUGGER_START_MODE", "remote");
				wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", false);
				wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "");
			}
		}else{
			// run options
			String gdbPath = FT9xxUtil.getDebuggerPath();
			// The run configuration gets the same debugger connection and mappings as the debug
			// one, because it is also launched through GDB.
			gdbPath = gdbPath.replace("/", "\\");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", gdbPath);
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.HOST", "localhost");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.PORT", "3333");
			wc.setAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", true);
			wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
			wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", "");
			List<String> resourcePaths = new ArrayList<String>();
			resourcePaths.add("/");
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_PATHS", resourcePaths );
			List<String> resourceIds = new ArrayList<String>();
			resourceIds.add(Integer.toString(IResource.PROJECT));
			wc.setAttribute("org.eclipse.debug.core.MAPPED_RESOURCE_TYPES", resourceIds);


			// set default values for a newly created configuration
			if (!bExists){
				// A new run configuration gets only the three build-related defaults.
				wc.setAttribute("org.eclipse.cdt.launch.ATTR_BUILD_BEFORE_LAUNCH_ATTR", 2);
				wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", false);
				wc.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_ID_ATTR", "");				
			}
		}
		
		// commit the change
		try {
			// Nothing reaches the launch manager until this save succeeds; on failure the method
			// reports false.
			wc.doSave();
		} catch (CoreException e) {
			System.out.printf("doSave fails!\n");
			return false;
		}
		
		return true;
	}
}

/*
 * Launch delegate that downloads a project's built binary to an FT90x or FT93x target.
 * preLaunchCheck runs first: it passes any still-alive process from FT9xxUtil.getProcess to
 * FT9xxUtil.kill, picks the project, points the console at it and updates the configuration.
 * launch then reuses the project stored in the field, so the two must run on the same instance in
 * that order.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.File;

import org.eclipse.cdt.launch.AbstractCLaunchDelegate;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class FT9xxRun extends AbstractCLaunchDelegate
{
	private IProject project;

	public FT9xxRun()
	{
		this.project = null;
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration config, String mode, IProgressMonitor monitor) throws CoreException
	{
		System.out.printf("FT9xxRun preLaunchCheck mode=%s\n", mode);

		//	kill already running programs
		if (FT9xxUtil.getProcess() != null && FT9xxUtil.getProcess().isAlive() == true)
		{
			System.out.printf("Program already running.\n");
			FT9xxUtil.kill(FT9xxUtil.getProcess());
		}

		//	get the active project, if any
		project = FT9xxProject.getProject();

		//	open console if it is not opened, and point it to this project
		FT9xxConsole.set(project);
				
		//	update the config with the default settings
		config = FT9xxLaunchConfiguration.update(config, project);
		
		return super.preLaunchCheck(config, mode, monitor);
	}

	public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException
	{
		int iErrorCode = 1;
		
		//	0 = FT90x, 1 = FT93x, -1 = unknown
		int device = 0;

		System.out.printf("FT9xxRun launch mode=%s\n", mode);

		FT9xxUtil.info(true, 1, "Loading target device started...");		

		// An empty path means no supported configuration, no binary name or no file on disk; the
		// file's existence is checked again here before use.
		String binPath = FT9xxProject.getBinFullPath(config, project);
		
		if (binPath.equals("") == false && new File(binPath).exists() == true)
		{
			String cfgName = FT9xxProject.getConfigName(config, project);
			// The config name prefix picks the device code passed to the programmer: FT90x gives
			// 0, FT93x gives 1, and anything else gives -1.
			if (cfgName.startsWith("FT90x"))
				device = 0;
			else if (cfgName.startsWith("FT93x"))
				device = 1;
			else
				device = -1;

			FT9xxUtil.status("Downloading binary...");


			boolean bFlash = FT9xxMainTab.getDownloadToFlash(config, false);
			boolean bKeepExistingBootloader = FT9xxMainTab.getKeepExistingBootloader(config, false);
			boolean bGdBBridge = false;
			boolean bReset = true;
			
			// Flash and bootloader choices come from the launch configuration, defaulting to
			// false; the GDB bridge is always off and reset always on for a plain run, and a
			// nonzero result is reported as an error.
			iErrorCode = FT9xxProgrammer.launch(binPath, device, bFlash, bGdBBridge, bReset, bKeepExistingBootloader);

			if (iErrorCode != 0)
				FT9xxUtil.error("Error encountered while debugging.");
			else
				FT9xxUtil.status("Running binary...");
			
			FT9xxUtil.info(true, 1, "Loading Finished!\n");

			// The launch is removed from the launch manager whether the download succeeded, failed
			// or never started for lack of a binary.
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
		}
		else 
		{
			FT9xxUtil.error("Error encountered while retrieving BIN path.");
			FT9xxUtil.info(true, 1, "Loading Finished!");
			
			DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
		}
	}
	protected String getPluginID()
	{
	    return "com.elnovik.ft9xx.ui.handlers.FT9xxRun";
	}
}

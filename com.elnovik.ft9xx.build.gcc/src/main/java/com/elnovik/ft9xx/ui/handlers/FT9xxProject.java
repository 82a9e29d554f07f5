/*
 * Finds which workspace project a launch should act on and where that project's built .bin file
 * should be. getProject first gets the active workbench window, then tries the Project Explorer
 * selection, then the file in the active editor, then the first open workspace project, in that
 * order. getBinFullPath chains getConfigName and getBinaryName into a path under the project
 * location, and returns it only if the file is on disk. All methods are static and keep no state
 * between calls.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableManager;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FT9xxProject
{
	public static IWorkbenchWindow getActiveWorkbenchWindow()
	{
		final IWorkbench workbench = PlatformUI.getWorkbench();
		if (workbench == null)
			return null;
		// The window is read inside a runnable on the display thread, and the AtomicReference
		// carries the result back to the calling thread; syncExec blocks until the runnable has
		// run.
		final AtomicReference<IWorkbenchWindow> wbWindow = new AtomicReference<IWorkbenchWindow>();
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				wbWindow.set(workbench.getActiveWorkbenchWindow());
			}
		});
		return wbWindow.get();
	}

	private static IProject getDefaultProject()
	{
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; ++i)
		{
			// The first open project in workspace order wins; a project named
			// RemoteSystemsTempFiles in any letter case is skipped, and so is any closed project.
			if (projects[i].getName().equalsIgnoreCase("RemoteSystemsTempFiles") == true)
				continue;
			if (projects[i].isOpen() == true)
				return projects[i];
		}
		return null;
	}
	
	private static IProject getSelectedProject(IWorkbenchWindow window)
	{
		ISelectionService ss = window.getSelectionService();
		if (ss == null)
			return null;
		String projExpID = "org.eclipse.ui.navigator.ProjectExplorer";
		ISelection sel = ss.getSelection(projExpID);
		if (sel == null)
			return null;
		Object selectedObject = sel;
		// Only a structured selection is examined, and only its first element; a plain selection,
		// or an element that does not adapt to a resource, gives null.
		if (sel instanceof IStructuredSelection)
		{
			selectedObject = ((IStructuredSelection) sel).getFirstElement();
			if (selectedObject instanceof IAdaptable)
			{
				IResource res = ((IAdaptable) selectedObject).getAdapter(IResource.class);
				if (res != null)
					return res.getProject();
			}
		}
		return null;		
	}
	
	private static IProject getActiveProject(IWorkbenchWindow window)
	{
		IWorkbenchPage page = window.getActivePage();
		if (page == null)
		{
			System.out.printf("iworkbenchpage == null\n");			
			return null;
		}
		
		IEditorPart editorPart = page.getActiveEditor();
		if (editorPart == null)
		{
			System.out.printf("ieditorpart == null\n");			
			return null;			
		}
		
		IFileEditorInput input = null;
		// An editor whose input is not a file input makes the cast throw; the exception is
		// swallowed, so input stays null and the method returns null.
		try
		{
			input = (IFileEditorInput)editorPart.getEditorInput();
		}
		catch (Exception e)
		{
		}

		if (input == null)
		{
			System.out.printf("input == null\n");			
			return null;			
		}

		return input.getFile().getProject();
	}
	
	public static IProject getProject()
	{
		IWorkbenchWindow window = getActiveWorkbenchWindow();
		if (window == null)
		{
			System.out.printf("iworkbenchwindow == null\n");			
			return null;
		}

		// Once a window is found, the Project Explorer selection beats the active editor, which
		// beats the first open project; null comes back only when all three lookups fail.
		IProject project = getSelectedProject(window);
		if (project != null)
			return project;

		project = getActiveProject(window);
		if (project != null)
			return project;
		
		project = getDefaultProject();
		if (project != null)
			return project;

		return null;
	}

	//	Returns the default build configuration name for FT900 supported build targets
	//	Returns null if no supported build target is found
	public static String getConfigName(ILaunchConfiguration config, IProject project)
	{
		String configName = null;
		
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		if (buildInfo != null)
		{
			IConfiguration defaultConfig = buildInfo.getDefaultConfiguration();
			if (defaultConfig != null)
			{
				// The default configuration's id is matched by substring, debug before release and
				// FT900 before FT930, accepting both the run-together and the dotted spelling; an
				// id containing "ft930.release" gives "FT93x_Release", and any other id leaves
				// null.
				if (defaultConfig.getId().contains("ft900debug") || defaultConfig.getId().contains("ft900.debug"))
					configName = "FT90x_Debug";
				else if (defaultConfig.getId().contains("ft900release") || defaultConfig.getId().contains("ft900.release"))
					configName = "FT90x_Release";
				else if (defaultConfig.getId().contains("ft930debug") || defaultConfig.getId().contains("ft930.debug"))
					configName = "FT93x_Debug";
				else if (defaultConfig.getId().contains("ft930release") || defaultConfig.getId().contains("ft930.release"))
					configName = "FT93x_Release";
			}
		}
		
		return configName;
	}

	//	Returns the binary file name only (without .bin extension) for the project's build target
	public static String getBinaryName(IProject project)
	{
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		ICdtVariableManager variableManager = CCorePlugin.getDefault().getCdtVariableManager();
		String binaryName = null;
		try
		{
			// The artifact name may hold build variables, so it is resolved against the default
			// configuration's description; a variable error is printed and the project name is
			// used instead, as it is when resolution yields null.
			binaryName = variableManager.resolveValue(buildInfo.getBuildArtifactName(), "", File.pathSeparator, ManagedBuildManager.getDescriptionForConfiguration(buildInfo.getDefaultConfiguration()));
		}
		catch (CdtVariableException e)
		{
			e.printStackTrace();
		}

		if (binaryName == null)
			binaryName = project.getName();

		return binaryName;
	}
	
	//	Returns the path of a binary .bin file in the form "<project location>/<config name>/<binary name>.bin"
	//	Returns empty string if not found
	public static String getBinFullPath(ILaunchConfiguration config, IProject project)
	{
		String path = "";
		
		String configName = getConfigName(config, project);
		if (configName == null)
		{
			System.out.printf("configName == null\n");
			return path;
		}
		
		String binaryName = getBinaryName(project);
		if (binaryName == null)
		{
			System.out.printf("binaryName == null");
			return path;
		}
		
		// A project at /ws/blinky with config FT90x_Debug and binary blinky gives
		// /ws/blinky/FT90x_Debug/blinky.bin; the path goes back to empty if no such file exists.
		path = project.getLocation() + "/" + configName + "/" + binaryName + ".bin";
		
		//	if the file does not exist, then it has not been compiled yet
		if (new File(path).exists() == false)
		{
			System.out.printf("ERROR: bin file does not exist!\n");
			path = "";
		}
		
		return path;
	}
}

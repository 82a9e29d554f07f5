/*
 * Wizard that creates a workspace C project holding a copy of the FT9xx hardware library shipped
 * inside this bundle. init resolves the bundle's template folder to a local directory and keeps it
 * in examplesPath; addPages adds one informational page; performFinish then does the work in a
 * forked, cancelable runnable. The runnable picks a free project name, creates the project with
 * the C nature, copies source, include and build files from examplesPath, and opens the project. A
 * failing step shows an error dialog on the UI thread and skips the steps after it. init must run
 * before performFinish, because performFinish reads examplesPath.
 */
package com.elnovik.ft9xx.examples;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class FT9xxHardwareWizard extends Wizard implements INewWizard {
	private FT9xxHardwarePage examplePage;
	/**
	 * Local file-system folder of the template; it stays null if init fails.
	 */
	private File examplesPath;

	public FT9xxHardwareWizard() {
		super();
		// Needed so that getContainer().run can show a progress bar while the files are copied.
		setNeedsProgressMonitor(true);
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		Bundle bundle;
		String examplesLoc = "/templates/ft9xx-sdk";
		try {
			bundle = FrameworkUtil.getBundle(this.getClass());
			URL url = FileLocator.find(bundle, new Path(examplesLoc), null);
			// FileLocator.toFileURL turns the bundle entry URL into a file: URL, so the copy code
			// can work with plain java.io.File paths.
			url = FileLocator.toFileURL(url);
			examplesPath = URIUtil.toFile(URIUtil.toURI(url));

		} catch (Exception e) {
			e.printStackTrace();
			// The error is reported but not rethrown, so the wizard still opens with examplesPath
			// left null.
			MessageDialog.openError(getShell(), Messages.WizardIndexError,
					MessageFormat.format(Messages.WizardIndexErrorText, examplesLoc));
		}
	}

	public String getWindowTitle() {
		return Messages.HardwareWizardTitle;
	}

	@Override
	public void addPages() {
		examplePage = new FT9xxHardwarePage(getWindowTitle(), Messages.HardwareWizardDescription);
		addPage(examplePage);
	}

    @Override
    public boolean performFinish() {
        try {
            // fork=true runs the body off the UI thread, which is why every dialog inside it is
            // opened through Display.syncExec.
            getContainer().run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
            		String srcProjectName = "FT9xx Hardware Library";
            		String projectName = srcProjectName;
                    // Ten units are declared; a fully successful run reports nine: one for naming,
                    // one for creation and seven around the six copies.
                    monitor.beginTask("Creating hardware library project", 10);
                    
            		IProject proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            		// Suffixes are tried from 1 upward until an unused name is found; for example,
            		// with the base name and (1) both taken, (1) is tried first, dup becomes 2,
            		// and (2) is chosen.
            		if (proj.exists()) {
            			System.out.println(projectName + " already exists... making duplicate.");
            			int dup = 1;
            			do {
            				projectName = srcProjectName + " (" + dup + ")";
            				proj = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
            				dup++;
            			} while (proj.exists());
            		}
            		final String destProjectName = projectName;
            		monitor.worked(1);

            		// create workspace project
            		IWorkspace workspace = ResourcesPlugin.getWorkspace();
            		IProject newProject = null;
            		IProjectDescription desc = workspace.newProjectDescription(destProjectName);
            		IWorkspaceRoot root = workspace.getRoot();
            		IPath workspaceDirectory = root.getLocation();
            		IPath projectFolder = workspaceDirectory.append(destProjectName);
            		// The location is the workspace root plus the name, and projectFolder is
            		// reused below as the java.io destination for the copies.
            		desc.setLocation(projectFolder);
                    desc.setNatureIds(new String[] {CProjectNature.C_NATURE_ID});
            		newProject = workspace.getRoot().getProject(destProjectName);
            		try {
            			newProject.create(desc, null);
            		} catch (CoreException e) {
            			System.out.println(destProjectName + " error.");
                        Display.getDefault().syncExec(new Runnable() {
                            @Override
                            public void run()
                            {
                        		MessageDialog.openError(getShell(), getWindowTitle(),
                        				MessageFormat.format(Messages.WizardCannotCreateProject, destProjectName));
                            }
                        });
            			// Returning from run ends the runnable normally, so performFinish still
            			// returns true and the wizard closes after the dialog.
            			return;
            		}
            		monitor.worked(1);

            		{
            		// copy library files into the project
                    File srcFolderSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + "src");
                    File srcFolderDest = new File(projectFolder.toString() + File.separator + "src");

                    File incFolderSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + "include");
                    File incFolderDest = new File(projectFolder.toString() + File.separator + "include");

                    File mkFileSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + "Makefile");
                    File mkFileDest = new File(projectFolder.toString() + File.separator + "Makefile");
            		
                    File lFileSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + "LICENSE");
                    File lFileDest = new File(projectFolder.toString() + File.separator + "LICENSE");

                    File pFileSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + ".project");
                    File pFileDest = new File(projectFolder.toString() + File.separator + ".project");

                    File cFileSrc = new File(FT9xxHardwareWizard.this.examplesPath.toString() + File.separator + ".cproject");
                    File cFileDest = new File(projectFolder.toString() + File.separator + ".cproject");

                    try {
                    	monitor.worked(1);
                        // The copies run in this order with overwrite, so files already in the
                        // folder, including the .project written by create, are replaced; the
                        // first IOException stops the remaining copies.
                        FT9xxWizardCopy.copyFolder(srcFolderSrc, srcFolderDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    	FT9xxWizardCopy.copyFolder(incFolderSrc, incFolderDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    	FT9xxWizardCopy.copyFile(mkFileSrc, mkFileDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    	FT9xxWizardCopy.copyFile(lFileSrc, lFileDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    	FT9xxWizardCopy.copyFile(pFileSrc, pFileDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    	FT9xxWizardCopy.copyFile(cFileSrc, cFileDest, FT9xxWizardCopy.fileAction.overwrite);
                    	monitor.worked(1);
                    } catch (IOException e) {
            			System.out.println(destProjectName + " copy error.");
                        Display.getDefault().syncExec(new Runnable() {
                            @Override
                            public void run()
                            {
                        		MessageDialog.openError(getShell(), getWindowTitle(),
                        				MessageFormat.format(Messages.WizardCannotCopyFiles, Messages.WizardDrivers, destProjectName));
                            }
                        });
            			return;
            		}
            		}

            		// open the project
            		try {
            			// The project is opened only after all files are in place.
            			newProject.open(null);
            		} catch (CoreException e) {
            			e.printStackTrace();
                        Display.getDefault().syncExec(new Runnable() {
                            @Override
                            public void run()
                            {
            		    		MessageDialog.openError(getShell(), getWindowTitle(),
            		    				MessageFormat.format(Messages.WizardCannotOpenProject, destProjectName));
                            }
                        });
            			return;
            		}
                }
            });
        } catch (Exception e) {
            // Reached when the container's run throws, for example an InvocationTargetException
            // wrapping a runtime error from the body; this code runs on the UI thread, so the
            // dialog opens directly, and returning false keeps the wizard open.
            e.printStackTrace();
            MessageDialog.openError(getShell(), getWindowTitle(),
                    MessageFormat.format(Messages.WizardCannotCreateProject, Messages.HardwareWizardTitle));
            return false;
        }
        return true;
    }
}

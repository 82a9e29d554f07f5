/*
 * Runs a new-project wizard that copies chosen examples from a bundled store into the workspace as
 * C projects. addPages parses the store and fills the selection page, and shows an error page
 * instead if that throws. performFinish reads the chosen names on the UI thread, then creates each
 * project in turn inside a forked, cancelable runnable. For each project it picks a free name,
 * creates the project under the workspace folder, copies the example files, copies the third-party
 * and then the driver libraries listed in the index, opens the project, and sets those libraries
 * up. A failed step shows a dialog and stops the remaining projects.
 */
package com.elnovik.ft9xx.examples;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class FT9xxProjectWizard extends Wizard implements INewWizard {

    /**
     * Created in addPages and read again by performFinish for the example path and the library
     * lists.
     */
    FT9xxProjectStore pageStore;
    private FT9xxProjectPage page;
    private FT9xxLibWizardPageError pageErr;
    /**
     * store is the bundle-relative folder handed to the store; title is formatted into the window
     * title and the page texts.
     */
    String store;
    String title;

    public FT9xxProjectWizard(String storeLoc, String titleText) {
        store = storeLoc;
        title = titleText;
        // Needed so that getContainer().run in performFinish can show progress and a Cancel
        // button.
        setNeedsProgressMonitor(true);
    }

    /**
     * Nothing from the workbench or the selection is used; all setup happens in the constructor
     * and addPages.
     */
    public void init(IWorkbench workbench, IStructuredSelection selection) {

    }

    public String getWindowTitle() {
        return MessageFormat.format(Messages.WizardProjectTitle, title);
    }

    public void addPages() {
        try {
            // The error page is built before anything that can throw, so the catch can add it in
            // place of the project page.
            pageErr = new FT9xxLibWizardPageError(getWindowTitle(),
                    MessageFormat.format(Messages.WizardCannotOpen, title));
            page = new FT9xxProjectPage(getWindowTitle(),
                    MessageFormat.format(Messages.WizardProjectDescription, title));
            pageStore = new FT9xxProjectStore(store);
            // If index.xml failed to load, the store's document is null and populate throws when
            // it reads it, which lands in the catch.
            pageStore.populate(page);
            addPage(page);
        } catch (Exception ex) {
            addPage(pageErr);
            ex.printStackTrace();
        }
    }

    public boolean performFinish() {
        // Read before forking, because the runnable runs off the UI thread. Each entry serves both
        // as the example's source folder name and as the preferred project name.
        final ArrayList<String> selected = page.getItems();

        try {
            // With fork true the work runs on a background thread, and with cancelable true the
            // user can cancel it. Anything run rethrows ends up in the outer catch.
            getContainer().run(true, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    /*
                     * create and set up each selected project
                     */
                    FT9xxLibraryStore st3rdPartyStore = new FT9xxLibraryStore();
                    // Both stores start as placeholders and are replaced only when the index lists
                    // libraries of that kind, which is the same condition that guards the setup
                    // loops.
                    FT9xxLibraryStore stDriverStore = new FT9xxLibraryStore();
                    // Set by any failed step and checked once the project finishes, so the loop
                    // stops before the next project.
                    boolean finish = false;

                    // The total work is one unit per selected project, matched by worked(1) at the
                    // end of each iteration.
                    monitor.beginTask("Creating Projects", selected.size());

                    for (int i = 0; i < selected.size(); i++) {
                        String srcProjectName = selected.get(i);
                        String projectName = srcProjectName;

                        IProject project = ResourcesPlugin.getWorkspace().getRoot()
                                .getProject(projectName);

                        // An existing name gets a numbered suffix: if Blinky and Blinky (1) both
                        // exist, the new project becomes Blinky (2).
                        if (project.exists()) {
                            System.out.println(projectName + " already exists... making duplicate.");

                            /* generate new names until one is not taken */
                            for (int dup = 1;; dup++) {
                                String nextProjectName = projectName + " (" + dup + ")";
                                project = ResourcesPlugin.getWorkspace().getRoot()
                                        .getProject(nextProjectName);
                                if (!project.exists()) {
                                    projectName = nextProjectName;
                                    break;
                                }
                            }
                        }

                        // Final copy so that the anonymous error runnables below can capture it.
                        final String destProjectName = projectName;
                        /* create destination project, this is done using the Eclipse API */

                        IWorkspace workspace = ResourcesPlugin.getWorkspace();
                        IProject newProject = null;

                        IProjectDescription newProjectDescription = workspace
                                .newProjectDescription(destProjectName);

                        // workspace directory structure
                        IWorkspaceRoot workspaceRoot = workspace.getRoot();

                        // get path of the selected workspace in OS file system
                        IPath workspaceDirectory = workspaceRoot.getLocation();

                        // deduce new project folder
                        IPath projectFolder = workspaceDirectory.append(destProjectName);

                        // now set the project location within the folder
                        newProjectDescription.setLocation(projectFolder);
                        // set specific CDT C-nature id
                        newProjectDescription.setNatureIds(
                                new String[] { "org.eclipse.cdt.core.cnature" });

                        // create makes the project exist in the workspace but leaves it closed; it
                        // is opened only after the files are copied.
                        newProject = workspace.getRoot().getProject(destProjectName);

                        try {
                            newProject.create(newProjectDescription, null);
                        } catch (CoreException e) {
                            System.out.println(destProjectName + " error.");
                            // This code runs on the forked thread, so each dialog is sent to the
                            // UI thread with syncExec, which blocks until the user closes it.
                            Display.getDefault().syncExec(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.openError(getShell(), getWindowTitle(),
                                            MessageFormat.format(Messages.WizardCannotCreateProject,
                                                    destProjectName));
                                }
                            });
                            // Here break leaves the project loop directly, skipping worked and the
                            // cancel check.
                            finish = true;
                            break;
                        }

                        // The source uses the original name, so a renamed Blinky (2) still copies
                        // from the Blinky folder.
                        File srcFolder = new File(pageStore.getPath() + File.separator
                                + srcProjectName);
                        // This is the same location given to the project description, so the files
                        // land inside the new project.
                        File destFolder = new File(projectFolder.toString());

                        try {
                            FT9xxWizardCopy.copyFolder(srcFolder, destFolder,
                                    FT9xxWizardCopy.fileAction.overwrite);
                        } catch (IOException e) {
                            System.out.println(destProjectName + " copy error.");
                            Display.getDefault().syncExec(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.openError(getShell(), getWindowTitle(),
                                            MessageFormat.format(Messages.WizardCannotCopyProject,
                                                    destProjectName));
                                }
                            });
                            finish = true;
                            break;
                        }

                        // Library names come from the thirdparty elements of the matching index
                        // entry, which is looked up by the original name.
                        ArrayList<String> s3rdPartyLibs = pageStore.find(srcProjectName,
                                "thirdparty");
                        if (s3rdPartyLibs.size() > 0) {
                            st3rdPartyStore = new FT9xxLibraryStore("/templates/ft9xx-sdk-3rdparty");
                            /* copy 3rd party libraries first */
                            for (String sName : s3rdPartyLibs) {
                                try {
                                    // Libraries are copied with the none action, unlike the
                                    // overwrite action used for the example folder.
                                    FT9xxWizardCopy.copyLibraries(newProject, sName, st3rdPartyStore,
                                            FT9xxWizardCopy.fileAction.none);
                                } catch (IOException e) {
                                    System.out.println(destProjectName + " error.");
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDialog.openError(getShell(), getWindowTitle(),
                                                    MessageFormat.format(
                                                            Messages.WizardCannotCopyFiles,
                                                            Messages.WizardThirdParty,
                                                            destProjectName));
                                        }
                                    });
                                    finish = true;
                                    // This break only leaves the library loop. The project's
                                    // remaining steps still run, and finish then stops the outer
                                    // loop.
                                    break;
                                }
                            }
                        }

                        // Drivers are looked up from driver elements in the same way and are
                        // copied after the third-party libraries.
                        ArrayList<String> sDriverLibs = pageStore.find(srcProjectName, "driver");
                        if (sDriverLibs.size() > 0) {
                            stDriverStore = new FT9xxLibraryStore("/templates/ft9xx-sdk/drivers");
                            /* copy driver libraries second */
                            for (String sName : sDriverLibs) {
                                try {
                                    FT9xxWizardCopy.copyLibraries(newProject, sName, stDriverStore,
                                            FT9xxWizardCopy.fileAction.none);
                                } catch (IOException e) {
                                    System.out.println(destProjectName + " error.");
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDialog.openError(getShell(), getWindowTitle(),
                                                    MessageFormat.format(
                                                            Messages.WizardCannotCopyFiles,
                                                            Messages.WizardDrivers, destProjectName));
                                        }
                                    });
                                    finish = true;
                                    break;
                                }
                            }
                        }

                        try {
                            // Opening comes after all copying. A failed open leaves the project
                            // loop at once, so the setup loops below run only on an opened
                            // project.
                            newProject.open(null);
                        } catch (CoreException ex) {
                            ex.printStackTrace();
                            Display.getDefault().syncExec(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.openError(getShell(), getWindowTitle(),
                                            MessageFormat.format(Messages.WizardCannotOpenProject,
                                                    destProjectName));
                                }
                            });
                            finish = true;
                            break;
                        }

                        if (s3rdPartyLibs.size() > 0) {
                            /* setup libraries */
                            for (String sName : s3rdPartyLibs) {
                                try {
                                    // Setup uses the same store instance as the copy step, so it
                                    // reads from the same library folder.
                                    FT9xxWizardCopy.setupLibraries(newProject, sName,
                                            st3rdPartyStore);
                                } catch (CoreException e) {
                                    System.out.println(destProjectName + " error.");
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDialog.openError(getShell(), getWindowTitle(),
                                                    MessageFormat.format(
                                                            Messages.WizardCannotSetupFiles,
                                                            Messages.WizardThirdParty,
                                                            destProjectName));
                                        }
                                    });
                                    finish = true;
                                    break;
                                }
                            }
                        }

                        if (sDriverLibs.size() > 0) {
                            /* setup drivers */
                            for (String sName : sDriverLibs) {
                                try {
                                    FT9xxWizardCopy.setupLibraries(newProject, sName,
                                            stDriverStore);
                                } catch (CoreException e) {
                                    System.out.println(destProjectName + " error.");
                                    Display.getDefault().syncExec(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageDialog.openError(getShell(), getWindowTitle(),
                                                    MessageFormat.format(
                                                            Messages.WizardCannotSetupFiles,
                                                            Messages.WizardDrivers,
                                                            destProjectName));
                                        }
                                    });
                                    finish = true;
                                    break;
                                }
                            }
                        }

                        monitor.worked(1);
                        // Cancel is checked only between projects, so a cancel request lets the
                        // current project finish first.
                        if (monitor.isCanceled() || finish == true) {
                            break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when run itself throws, for example with InvocationTargetException or
            // InterruptedException. The dialog lists every selected name, and returning false
            // keeps the wizard open.
            e.printStackTrace();
            MessageDialog.openError(getShell(), getWindowTitle(),
                    MessageFormat.format(Messages.WizardCannotCreateProject, String.join(", ", selected)));
            return false;
        }

        // Returns true even when a step inside failed, because those errors were already reported
        // and handled inside the runnable.
        return true;
    }
}

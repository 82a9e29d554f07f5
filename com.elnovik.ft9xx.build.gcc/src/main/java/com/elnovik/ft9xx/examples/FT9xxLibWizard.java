/*
 * Lets the user pick libraries from a store's index and adds each chosen one to the project
 * selected in the workbench. addPages builds the store and fills the picker page from it, or shows
 * an error page when no adaptable item is selected in the Project Explorer or when loading the
 * store throws. performFinish relies on the page and pageStore fields built there. It finds the
 * target project, then copies and sets up each selected library in a forked, cancelable runnable.
 * Finally it refreshes, closes and reopens the project.
 */
package com.elnovik.ft9xx.examples;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class FT9xxLibWizard extends Wizard implements INewWizard {

	private FT9xxProjectPage page;
	private FT9xxLibWizardPageError pageErr;
	/**
	 * Bundle-relative folder handed to FT9xxLibraryStore, which reads index.xml from it.
	 */
	String store;
	/**
	 * Display name inserted into the title and message formats.
	 */
	String title;
	FT9xxLibraryStore pageStore;

	public FT9xxLibWizard(String store, String title) {
		this.store = store;
		this.title = title;
		// Gives the container the progress part that getContainer().run in performFinish reports
		// to.
		setNeedsProgressMonitor(true);
	}

	/**
	 * The passed selection is ignored; getProject and performFinish read the selection service
	 * directly.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public String getWindowTitle() {
		return MessageFormat.format(Messages.LibraryWizardTitle, this.title);
	}

	/**
	 * Adding the page to the wizard.
	 */
	public void addPages() {
		Object selectedObject = getProject();

		if (selectedObject == null) {
			pageErr = new FT9xxLibWizardPageError(getWindowTitle(), Messages.WizardNoProjectSelected);
			addPage(pageErr);
		} else {
			try{
				// Built before the risky steps so the catch block has a page to add.
				this.pageErr = new FT9xxLibWizardPageError(getWindowTitle(),
						MessageFormat.format(Messages.WizardCannotOpen, this.title));
				this.page = new FT9xxProjectPage(this.getWindowTitle(),
						MessageFormat.format(Messages.LibraryWizardDescription, this.title));

				// Constructing the store parses index.xml; populate then adds its groups and
				// libraries to the page, and any exception from either lands in the catch.
				this.pageStore = new FT9xxLibraryStore(this.store);
				this.pageStore.populate(this.page);

				addPage(page);
			}catch(Exception ex){
				this.addPage(this.pageErr);
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first element of the Project Explorer selection when it is IAdaptable, else
	 * null. A selection that is not structured is tested as a whole. addPages only checks it for
	 * null.
	 */
	Object getProject() {

		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();

		ISelectionService ss = window.getWorkbench().getActiveWorkbenchWindow().getSelectionService();

		String projExpID = "org.eclipse.ui.navigator.ProjectExplorer"; //$NON-NLS-1$

		ISelection sel = ss.getSelection(projExpID);
		Object selectedObject = sel;

		if (sel instanceof IStructuredSelection) {
			selectedObject = ((IStructuredSelection) sel).getFirstElement();
		}

		if (selectedObject instanceof IAdaptable) {
			return selectedObject;
		}

		return null;
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard.
	 */
	public boolean performFinish() {

		final ArrayList<String> selectedList = page.getItems();
		//Find the current project
		IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		ISelection selectionNav = activePage.getSelection("org.eclipse.ui.views.ResourceNavigator");
		ISelection selectionExp = activePage.getSelection("org.eclipse.ui.navigator.ProjectExplorer");

		IProject selProject = null;
		// The adapter check runs after the IResource check, so when an element passes both, the
		// adapter's project wins.
		if (selectionExp instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selectionExp).getFirstElement();

			if (element instanceof IResource) {
				selProject = ((IResource) element).getProject();
			}
			if (element instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) element;
				Object adapter = adaptable.getAdapter(IResource.class);
				if (adapter != null)
					selProject = ((IResource) adapter).getProject();
			}
		}

		// The Resource Navigator is only asked when the Project Explorer gave no project.
		if (null == selProject && selectionNav instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) selectionNav).getFirstElement();

			if (element instanceof IResource) {
				selProject = ((IResource) element).getProject();
			}
		}

		if (null == selProject) {
                    MessageDialog.openError(getShell(), getWindowTitle(), Messages.WizardNoProjectSelected);
                    return false;
                }

		final IProject project = selProject;
		final String projectName = project.getName();

		System.out.println("Project found: " + projectName);

		try {
			// Forked and cancelable, so the runnable runs off the UI thread, and every dialog
			// inside it goes through Display.syncExec.
			getContainer().run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("Adding libraries to project", selectedList.size());

					for (int i = 0; i < selectedList.size(); i++) {
						String libraryName = selectedList.get(i);
						try {
							//Copy all the files into the project
							FT9xxWizardCopy.fileAction action = FT9xxWizardCopy.fileAction.none;
							// action starts as none for each library; a cancel result stops the
							// loop, so the remaining libraries are neither copied nor set up.
							action = FT9xxWizardCopy.copyLibraries(project, libraryName, pageStore, action);
							if (action == FT9xxWizardCopy.fileAction.cancel) {
								break;
							}
							// Runs only after the copy for the same library returned without
							// throwing.
							FT9xxWizardCopy.setupLibraries(project, libraryName, pageStore);
						} catch (IOException e1) {
							System.out.println(projectName + " error.");

							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(getShell(), getWindowTitle(),
											MessageFormat.format(Messages.WizardCannotCopyFiles, title, projectName));
								}
							});
							// The first failing library ends the loop, but the project refresh
							// below still runs.
							break;

						} catch (CoreException e1) {
							System.out.println(projectName + " error.");
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(getShell(), getWindowTitle(),
											MessageFormat.format(Messages.WizardCannotSetupFiles, title, projectName));
								}
							});
							break;
						}

						// One unit per library, matching the total given to beginTask;
						// cancellation is checked only between libraries.
						monitor.worked(1);
						if (monitor.isCanceled()) {
							break;
						}
					}

					try {
						// Reached after normal completion, a cancel or a failure, so files that
						// were already copied are still picked up.
						project.refreshLocal(IResource.DEPTH_INFINITE, null);
						project.close(null);
						project.open(null);
					} catch (CoreException e1) {
						e1.printStackTrace();
						Display.getDefault().syncExec(new Runnable() {
							public void run() {
								MessageDialog.openError(getShell(), getWindowTitle(),
										MessageFormat.format(Messages.WizardCannotOpenProject, projectName));
							}
						});
					}
				}
			});
		} catch (Exception e) {
			// Reached when run itself throws, for example an InvocationTargetException or
			// InterruptedException. Returning false keeps the wizard open.
			e.printStackTrace();
			MessageDialog.openError(getShell(), getWindowTitle(),
					MessageFormat.format(Messages.WizardCannotCopyFiles, title, projectName));
			return false;
		}

		// Copy and setup failures inside the runnable only show dialogs, so the wizard still
		// closes in that case.
		return true;
	}
}

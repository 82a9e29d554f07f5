/* Stand-in for CDT's "C Project" new-project wizard (not CDT code): a name page, the choice of a project type of the
 * build definitions, then the custom pages contributed to org.eclipse.cdt.managedbuilder.ui.newWizardPages for that
 * type. Finish creates the project with the C nature and its build information, then runs the pages' operations. */
package org.eclipse.cdt.ui.wizards;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * Adds the pages in order: the name page, the type page, then each contributed page whose class
 * can be created. A contributed page applies when one of its projectType children names the
 * selected type, or when it has none. getNextPage skips pages that don't apply, canFinish ignores
 * whether they are complete, and performFinish runs the operations of only the pages that apply,
 * each through the wizard's container and after the build information is created.
 */
public class CProjectWizard extends Wizard implements INewWizard {
	public static final String NEW_WIZARD_PAGES = "org.eclipse.cdt.managedbuilder.ui.newWizardPages"; //$NON-NLS-1$

	private final WizardNewProjectCreationPage namePage = new WizardNewProjectCreationPage("name"); //$NON-NLS-1$
	private final TypePage typePage = new TypePage();
	// each contributed custom page and its wizardPage element (project type filter, operation)
	private final Map<IWizardPage, IConfigurationElement> customPages = new LinkedHashMap<>();

	public CProjectWizard() {
		setWindowTitle("New C Project"); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		namePage.setTitle("C Project"); //$NON-NLS-1$
		namePage.setDescription("Create a C project of the selected type."); //$NON-NLS-1$
		addPage(namePage);
		addPage(typePage);
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(NEW_WIZARD_PAGES)) {
			try {
				IWizardPage page = (IWizardPage) e.createExecutableExtension("pageClass"); //$NON-NLS-1$
				customPages.put(page, e);
				addPage(page);
			} catch (CoreException ex) {
				Platform.getLog(getClass()).log(ex.getStatus());
			}
		}
	}

	private boolean applies(IWizardPage page) {
		IConfigurationElement[] types = customPages.get(page).getChildren("projectType"); //$NON-NLS-1$
		for (IConfigurationElement t : types) {
			if (t.getAttribute("projectTypeID").equals(typePage.selected().getId())) { //$NON-NLS-1$
				return true;
			}
		}
		return types.length == 0;
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		IWizardPage next = super.getNextPage(page);
		while (next != null && customPages.containsKey(next) && !applies(next)) {
			next = super.getNextPage(next);
		}
		return next;
	}

	@Override
	public boolean canFinish() {
		for (IWizardPage page : getPages()) {
			if ((!customPages.containsKey(page) || applies(page)) && !page.isPageComplete()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean performFinish() {
		IProject project = namePage.getProjectHandle();
		try {
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
			if (!namePage.useDefaults()) {
				description.setLocationURI(namePage.getLocationURI());
			}
			description.setNatureIds(new String[] { CProjectNature.C_NATURE_ID });
			project.create(description, null);
			project.open(null);
			ManagedBuildManager.createBuildInfo(project, typePage.selected().getId());
			for (IWizardPage page : customPages.keySet()) {
				if (applies(page)) {
					page.isPageComplete(); // the page hands over its properties (project name...)
					getContainer().run(false, false, (IRunnableWithProgress) customPages.get(page)
							.createExecutableExtension("operationClass")); //$NON-NLS-1$
				}
			}
		} catch (CoreException | InvocationTargetException | InterruptedException e) {
			Platform.getLog(getClass()).log(Status.error("Cannot create project " + project.getName(), e)); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/** The choice of a project type. */
	class TypePage extends WizardPage {
		final IProjectType[] types = ManagedBuildManager.getDefinedProjectTypes();
		List list;

		TypePage() {
			super("type"); //$NON-NLS-1$
			setTitle("Project type"); //$NON-NLS-1$
			setDescription("Select the type of the project."); //$NON-NLS-1$
		}

		IProjectType selected() {
			return types[list == null || list.getSelectionIndex() < 0 ? 0 : list.getSelectionIndex()];
		}

		@Override
		public void createControl(Composite parent) {
			list = new List(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			for (IProjectType type : types) {
				list.add(type.getName());
			}
			list.select(0);
			list.addListener(SWT.Selection, e -> getContainer().updateButtons());
			setControl(list);
		}
	}
}

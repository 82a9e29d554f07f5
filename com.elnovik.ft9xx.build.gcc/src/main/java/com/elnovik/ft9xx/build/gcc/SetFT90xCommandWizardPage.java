/*
 * Provides a CDT managed-build wizard page where the user sets the cross toolchain command prefix
 * and tool directory, and shows library help text. Values are not read back from the widgets
 * later: every edit is pushed at once into MBSCustomPageManager properties under PAGE_ID, where
 * they can be looked up by the CROSS_* keys. createControl must run before setVisible or the
 * update helpers, because those use composite and the text fields it creates. The page reports
 * itself complete only after it has been shown once, and each completeness check also records the
 * project name taken from the new-project page.
 */
package com.elnovik.ft9xx.build.gcc;

import org.eclipse.cdt.core.templateengine.SharedDefaults;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPage;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class SetFT90xCommandWizardPage extends MBSCustomPage {
	private Composite composite;
	/**
	 * isCustomPageComplete returns this flag, so it stays false until setVisible(true) has run at
	 * least once, and nothing shown resets it afterwards.
	 */
	private boolean finish = false;
	private Text pathTxt;
	private Text prefixTxt;

	public static final String PAGE_ID = "com.elnovik.managedbuild.gnu.cross.ft90x.build.setcFT90xCommandWizardPage"; //$NON-NLS-1$
	public static final String CROSS_PROJECT_NAME = "crossProjectName";
	public static final String CROSS_COMMAND_PREFIX = "crossCommandPrefix";
	public static final String CROSS_COMMAND_PATH = "crossCommandPath";
	public static final String CROSS_ADD_ON_LIBRARIES = "Libraries";
	
	/**
	 * Keys looked up in the CDT SharedDefaults map when the text fields are filled in.
	 */
	static final String SHARED_DEFAULTS_PREFIX_KEY = "prefix"; //$NON-NLS-1$
	static final String SHARED_DEFAULTS_PATH_KEY = "path"; //$NON-NLS-1$

	public SetFT90xCommandWizardPage() {
		// Empty properties are registered up front so lookups by the two command keys find a value
		// even if createControl never runs.
		pageID = PAGE_ID;
		MBSCustomPageManager.addPageProperty(PAGE_ID, CROSS_COMMAND_PATH, ""); //$NON-NLS-1$
		MBSCustomPageManager.addPageProperty(PAGE_ID, CROSS_COMMAND_PREFIX, ""); //$NON-NLS-1$
	}                             
	
	@Override
	protected boolean isCustomPageComplete() {
		// Runs on every completeness check, so the stored project name follows whatever the
		// new-project page holds at that moment.
		updateProjectNameProperty();
		return finish;
	}

	public String getName() {
		return Messages.SetCrossCommandWizardPage_name;
	}

	/**
	 * Builds a three-column group: the prefix row is a label plus a text spanning two columns, and
	 * the path row is label, text and browse button, one per column.
	 */
	private void addCrossCompiler() {
		Group buildGroup = new Group(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout.numColumns = 3;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 15;
		buildGroup.setLayoutData(gridData);
		buildGroup.setLayout(gridLayout);
		Label prefixLbl = new Label(buildGroup, SWT.NONE);
		prefixLbl.setText(Messages.SetCrossCommandWizardPage_prefix);

		prefixTxt = new Text(buildGroup, SWT.SINGLE | SWT.BORDER);
		GridData prefixLayoutData = new GridData(SWT.FILL, SWT.TOP, true,
				false, 2, 1);
		prefixTxt.setLayoutData(prefixLayoutData);
		// A missing shared default and an empty one both fall back to the ft32-elf- prefix.
		String crossCommandPrefix = SharedDefaults.getInstance()
				.getSharedDefaultsMap().get(SHARED_DEFAULTS_PREFIX_KEY);
		if (crossCommandPrefix == null)
			crossCommandPrefix = "ft32-elf-"; //$NON-NLS-N$
		if (crossCommandPrefix.isEmpty())
			crossCommandPrefix = "ft32-elf-"; //$NON-NLS-N$
		prefixTxt.setText(crossCommandPrefix);
		// The modify listener is attached only afterwards, so this explicit call stores the
		// initial text; without it the property would keep its empty value until the user typed.
		updatePrefixProperty();
		prefixTxt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updatePrefixProperty();
			}
		});

		Label pathLabel = new Label(buildGroup, SWT.NONE);
		pathLabel.setText(Messages.SetCrossCommandWizardPage_path);

		pathTxt = new Text(buildGroup, SWT.SINGLE | SWT.BORDER);
		String crossCommandPath = SharedDefaults.getInstance()
				.getSharedDefaultsMap().get(SHARED_DEFAULTS_PATH_KEY);
		// The field starts with an Eclipse env_var reference to FT9XX_COMPILER, and that text is
		// stored unresolved as the path property.
		crossCommandPath ="${env_var:FT9XX_COMPILER}";
			
		pathTxt.setText(crossCommandPath);
		// Same ordering reason as for the prefix: the initial text is stored before the listener
		// exists.
		updatePathProperty();
		GridData pathLayoutData = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1);
		pathTxt.setLayoutData(pathLayoutData);
		pathTxt.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updatePathProperty();
			}
		});

		Button button = new Button(buildGroup, SWT.NONE);
		button.setText(Messages.SetCrossCommandWizardPage_browse);
		button.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dirDialog = new DirectoryDialog(composite.getShell(), SWT.APPLICATION_MODAL);
				String browsedDirectory = dirDialog.open();
				// null when the dialog was cancelled
				if (browsedDirectory != null) {
					// Text.setText fires the modify listener, so the chosen directory also reaches
					// the path property.
					pathTxt.setText(browsedDirectory);
				}
			}

		});
		GridData buttonLayoutData = new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1);
		button.setLayoutData(buttonLayoutData);
	}

	/**
	 * Adds a one-column group of three stacked help labels; it has no inputs and stores no
	 * properties.
	 */
	private void howtoAddLibraries() {
		Group buildGroup = new Group(composite, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 15;
		buildGroup.setLayoutData(gridData);
		buildGroup.setLayout(gridLayout);
		Label label = new Label(buildGroup, SWT.NONE);
		label.setText(Messages.GetProjectInfoWizardPage_library_help);
		Label label_body = new Label(buildGroup, SWT.NONE);
		label_body.setText(Messages.GetProjectInfoWizardPage_library_help_body);
		Label label_info = new Label(buildGroup, SWT.NONE);
		label_info.setText(Messages.GetProjectInfoWizardPage_library_help_info);
		
	}
	
	/**
	 * Groups appear in call order, so the compiler settings sit above the library help.
	 */
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(1, false);
		gridLayout.marginHeight = 10;
		gridLayout.marginWidth = 15;
		composite.setLayout(gridLayout);
		addCrossCompiler();
		howtoAddLibraries();
	}


	public Control getControl() {
		return composite;
	}


	public String getDescription() {
		return Messages.SetCrossCommandWizardPage_description;
	}


	/**
	 * The page does no validation, so it never reports an error or a message.
	 */
	public String getErrorMessage() {
		return null;
	}


	public Image getImage() {
		return wizard.getDefaultPageImage();		
	}


	public String getMessage() {
		return null;
	}


	public String getTitle() {
		return Messages.SetCrossCommandWizardPage_title;
	}


	public void performHelp() {
	}

	/**
	 * The title, description and image setters are ignored; the getters return fixed Messages
	 * strings and the wizard's default page image.
	 */
	public void setDescription(String description) {
	}


	public void setImageDescriptor(ImageDescriptor image) {
	}

	@Override
	public void setTitle(String title) {
	}


	/**
	 * Showing the page sets finish, and hiding it again does not clear it; composite must already
	 * exist, because it is used without a null check.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			finish = true;
		}
		composite.setVisible(visible);
	}


	public void dispose() {
	}

	private void updatePathProperty() {
		MBSCustomPageManager.addPageProperty(PAGE_ID, CROSS_COMMAND_PATH, pathTxt.getText());
	}
	
	private void updatePrefixProperty() {
		MBSCustomPageManager.addPageProperty(PAGE_ID, CROSS_COMMAND_PREFIX, prefixTxt.getText());
	}

	/**
	 * Scans the wizard pages for the first WizardNewProjectCreationPage and copies its project
	 * name into CROSS_PROJECT_NAME; if no such page is present, the property keeps its old value.
	 */
	private void updateProjectNameProperty() {
		// retrieve project name
		IWizardPage[] pages = getWizard().getPages();
		for (IWizardPage wizardPage : pages) {
			if (wizardPage instanceof WizardNewProjectCreationPage) {
		    	MBSCustomPageManager.addPageProperty(PAGE_ID, CROSS_PROJECT_NAME, 
		    			((WizardNewProjectCreationPage) wizardPage).getProjectName());
		    	break;
			}
		}
	}
}

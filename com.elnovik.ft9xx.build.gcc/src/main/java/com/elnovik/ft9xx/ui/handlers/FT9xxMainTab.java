/*
 * A CDT main tab extended with a radio pair that picks flash or program memory as the download
 * target and a check box for keeping the existing bootloader, each stored as a boolean launch
 * attribute. The flash choice goes under a run key or a debug key picked by the constructor flag;
 * the bootloader flag uses one key for both modes. createControl must run before initializeFrom
 * and performApply, which read and set the buttons it creates. The static getters let other code
 * read the same values with defaults of flash true and bootloader false.
 */
package com.elnovik.ft9xx.ui.handlers;

import org.eclipse.cdt.dsf.gdb.internal.ui.GdbUIPlugin;
import org.eclipse.cdt.launch.ui.CMainTab2;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class FT9xxMainTab extends CMainTab2{
	
	/**
	 * Run and debug keep separate flash flags, so each mode remembers its own download target.
	 */
	private static final String ATTR_DOWNLOAD_TO_FLASH_RUN = "com.elnovik.ft9xx.ui.handlers.ATTR_DOWNLOAD_TO_FLASH_RUN";
	private static final String ATTR_DOWNLOAD_TO_FLASH_DEBUG = "com.elnovik.ft9xx.ui.handlers.ATTR_DOWNLOAD_TO_FLASH_DEBUG";
	private static final String ATTR_KEEP_EXISTING_BOOTLOADER = "com.elnovik.ft9xx.ui.handlers.ATTR_KEEP_EXISTING_BOOTLOADER";

    /**
     * These buttons stay null until createControl runs.
     */
    protected Button fDownloadToFlash;
    protected Button fDownloadToPM;
    protected Button fKeepExistingBootloader;
    private boolean bDebug = false;
    
    public FT9xxMainTab(boolean _bDebug){
    	bDebug = _bDebug;
    }
    
    @Override
	public void createControl(Composite parent) {
		// The whole layout is built here instead of in the base class, in a single-column grid
		// with spacers between groups.
		Composite comp = new Composite(parent, SWT.NONE);
		setControl(comp);

		GdbUIPlugin.getDefault().getWorkbench().getHelpSystem()
				.setHelp(getControl(), "org.eclipse.cdt.launch.launch_configuration_dialog_main_tab");

		GridLayout topLayout = new GridLayout();
		comp.setLayout(topLayout);

		createVerticalSpacer(comp, 1);
		createProjectGroup(comp, 1);
		createExeFileGroup(comp, 1);
    	createBuildOptionGroup(comp, 1);
		createVerticalSpacer(comp, 1);
		createDownloadOperationGroup(comp, 1);
		createVerticalSpacer(comp, 1);
		createAdvancedOperationGroup(comp, 1, bDebug);
		createVerticalSpacer(comp, 1);
		
		// Gives the GDB UI plugin the dialog shell to use as a parent for its own dialogs.
		GdbUIPlugin.setDialogShell(parent.getShell());
	}

	protected void createDownloadOperationGroup(Composite parent, int colSpan) {
        Group buildGroup = new Group(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = colSpan;
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;

        buildGroup.setLayoutData(gridData);
        buildGroup.setLayout(gridLayout);
        buildGroup.setText("Downloading options");

        // Both radios share one group, so the user can select only one; each selection refreshes
        // the dialog so the change marks it dirty.
        fDownloadToFlash = new Button(buildGroup, SWT.RADIO);
        fDownloadToFlash.setText("Load binary to flash memory");
        fDownloadToFlash.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
        
        fDownloadToPM = new Button(buildGroup, SWT.RADIO);
        fDownloadToPM.setText("Load binary to program memory");
        fDownloadToPM.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
    }

	protected void createAdvancedOperationGroup(Composite parent, int colSpan, boolean bDebug) {
        Group buildGroup = new Group(parent, SWT.NONE);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = colSpan;
        
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginHeight = 5;
        gridLayout.marginWidth = 5;

        buildGroup.setLayoutData(gridData);
        buildGroup.setLayout(gridLayout);
        buildGroup.setText("Advanced options");
        
        fKeepExistingBootloader = new Button(buildGroup, SWT.CHECK);
        fKeepExistingBootloader.setText("Keep existing bootloader");
        fKeepExistingBootloader.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                updateLaunchConfigurationDialog();
            }
        });
    }

    @Override
    public void performApply(ILaunchConfigurationWorkingCopy config) {
		// Only the flash radio is read; program memory is stored as its complement, false.
		boolean bFlag = fDownloadToFlash.getSelection();
		if (bDebug){
			config.setAttribute(ATTR_DOWNLOAD_TO_FLASH_DEBUG, bFlag);
		}else{
			config.setAttribute(ATTR_DOWNLOAD_TO_FLASH_RUN, bFlag);
		}
		
		bFlag = fKeepExistingBootloader.getSelection();
		config.setAttribute(ATTR_KEEP_EXISTING_BOOTLOADER, bFlag);
		
    	// The base class writes its own attributes after these, on the same working copy.
    	super.performApply(config);
    }

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		// The base settings load first, so the controls are set up before these buttons are set.
		super.initializeFrom(config);
		
		boolean bVal = false;
		

		// initialize the states of the buttons
		bVal = getDownloadToFlash(config, bDebug);
		fDownloadToFlash.setSelection(bVal);
		// Both radios are set explicitly because setting one from code does not clear its sibling.
		fDownloadToPM.setSelection(!bVal);

		bVal = getKeepExistingBootloader(config, bDebug);
		fKeepExistingBootloader.setSelection(bVal);
	}
	
	/**
	 * Returns true when the attribute is missing or cannot be read, so flash is the default
	 * target.
	 */
	public static boolean getDownloadToFlash(ILaunchConfiguration config, boolean bDebug){
		boolean bVal = true;
		
		try {
			if(bDebug)
				bVal = config.getAttribute(ATTR_DOWNLOAD_TO_FLASH_DEBUG, true);
			else
				bVal = config.getAttribute(ATTR_DOWNLOAD_TO_FLASH_RUN, true);
		} catch (CoreException e) {
		}
		
		return bVal;
	}

	/**
	 * bDebug is not consulted; one key holds the bootloader flag for both modes, with a default of
	 * false.
	 */
	public static boolean getKeepExistingBootloader(ILaunchConfiguration config, boolean bDebug){
		boolean bVal = false;
		
		try {
			bVal = config.getAttribute(ATTR_KEEP_EXISTING_BOOTLOADER, false);
		} catch (CoreException e) {
		}
		
		return bVal;
	}
}

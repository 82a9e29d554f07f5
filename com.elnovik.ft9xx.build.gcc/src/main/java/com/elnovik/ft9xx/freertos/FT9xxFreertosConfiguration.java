package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.freertos.FT9xxFreertosConfigurationFile.Macro;
import com.elnovik.ft9xx.ui.handlers.FT9xxDebug;
import com.elnovik.ft9xx.ui.handlers.FT9xxProject;

import java.net.URL;
import java.util.ArrayList;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.internal.util.BundleUtility;
import org.eclipse.ui.part.ViewPart;

/**
 * View that lists the macros of FreeRTOSConfig.h for editing and writing back. It empties and
 * locks its actions while a DSF debug session runs.
 */
public class FT9xxFreertosConfiguration extends ViewPart
		implements DsfSession.SessionStartedListener, DsfSession.SessionEndedListener
{
	private TableViewer viewer = null;
	private ArrayList<Macro> macroList = null;
	private IProject project = null;
	private boolean bDebugSessionOngoing = false;

	private Action actionSave = null;
	private Action actionRefresh = null;
	private Action actionClear = null;
	
	/**
	 * This is a callback that will allow us to create the viewer and initialize it.
	 */
	@Override
	public void createPartControl(Composite aParent) {
		/* Called by Eclipse when the view should be constructed */
		System.out.printf("FT9xxFreertosConfiguration.createPartControl\n");
		
		viewer = new TableViewer(aParent,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		
		viewer.setContentProvider(new ContentProvider());
		
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		initializeColumns();
		
		// The actions must exist before sessionStarted below, which disables them.
		createMenuActions();
		
		// register listeners
		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);
		
		project = FT9xxProject.getProject();
		
		// refresh the project files
		refreshProjectFiles(project);
		
		// init if debug running
		if (FT9xxDebug.IsRunning()) {
			// A session that started before the listeners were registered would be missed, so its
			// start is replayed here with a null session.
			sessionStarted(null);
		}
	}

	@Override
	public void dispose()
	{
		// deregister listeners
		DsfSession.removeSessionStartedListener(this);
		// Deregistering stops session callbacks from reaching a disposed view.
		DsfSession.removeSessionEndedListener(this);
		
		super.dispose();
	}
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		try {
			// Re-checks here in case a session is running while bDebugSessionOngoing is still
			// false.
			if (!bDebugSessionOngoing &&
					FT9xxDebug.IsRunning()) {
				
				sessionStarted(null);
			}
			
			IProject currentProject = FT9xxProject.getProject();
			
			// Reference comparison: a different IProject instance counts as a project change and
			// forces a new parse.
			if (project != currentProject) {
				// project changed
				
				project = currentProject;
				
				if (!FT9xxFreertos.IsFreeRTOSApplication(project)) {
					// not FreeRTOS project
					macroList = null;
					viewer.setInput(macroList);
				} else {
					// FreeRTOS project
					
					if (bDebugSessionOngoing) {
						// debug ongoing
						macroList = null;
						viewer.setInput(macroList);
						viewer.getControl().setFocus();
						return;
					}
					
					macroList = FT9xxFreertosConfigurationFile.getHeaderInfo(project);
					
					// The parsed list is shown only when its first entry has an empty value, and
					// that entry is dropped before display. Otherwise the table keeps its previous
					// input.
					if (macroList != null && macroList.size() > 0 &&
							macroList.get(0).getValue().equals(""))
					{
						macroList.remove(0);
						
						// init table
						viewer.setInput(macroList);
					}
				}
				
			} else {
				// project unchanged
				
				if (!FT9xxFreertos.IsFreeRTOSApplication(project)) {
					// not FreeRTOS project
					macroList = null;
					viewer.setInput(macroList);
				} else {
					// FreeRTOS project
					
					if (bDebugSessionOngoing) {
						// debug ongoing
						macroList = null;
						viewer.setInput(macroList);
						viewer.getControl().setFocus();
						return;
					}
					
					// For the same project, a loaded list is kept so unsaved edits survive focus
					// changes. The header is parsed only when no list is loaded.
					if (macroList == null)
					{						
						project = FT9xxProject.getProject();
						
						macroList = FT9xxFreertosConfigurationFile.getHeaderInfo(project);
						
						if (macroList != null && macroList.size() > 0 &&
								macroList.get(0).getValue().equals(""))
						{
							macroList.remove(0);
							
							// init table
							viewer.setInput(macroList);
						}
					}
				}
			}
			
		} catch (Exception e) {
			System.out.printf("FT9xxFreertosConfiguration setFocus exception error!\n");
			macroList = null;
			viewer.setInput(null);
		}
		
		viewer.getControl().setFocus();
	}

	private void initializeColumns()
	{
		Display.getDefault().syncExec(new initializeColumnsThread());
	}
	
	/**
	 * Run through syncExec, so the columns and editors exist before createPartControl continues.
	 */
	public class initializeColumnsThread implements Runnable
	{
		public void run()
		{
			System.out.printf("FT9xxFreertosConfiguration.initializeColumnsThread.run\n");
			
			if (viewer.getTable().isDisposed())
				return;
			
			TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.CENTER);
			viewerColumn.setLabelProvider(new ColumnLabels(0));
			TableColumn column = viewerColumn.getColumn();
			column.setText("Macro");
			column.setWidth(350);
			
			viewerColumn = new TableViewerColumn(viewer, SWT.LEFT);
			viewerColumn.setLabelProvider(new ColumnLabels(1));
			column = viewerColumn.getColumn();
			column.setText("Value");
			column.setWidth(350);
			
			// initialize column properties
			viewer.setColumnProperties(new String[] {"property.macro", "property.value"});
			
			// create cell editors
			CellEditor[] cellEditors = new CellEditor[2];		
			cellEditors[0] = new TextCellEditor(viewer.getTable());
			cellEditors[1] = new TextCellEditor(viewer.getTable());
			viewer.setCellEditors(cellEditors);
			
			viewer.setCellModifier(new CellModifier());
		}
	}
	
	/** Provides label information for views. */
	private class ColumnLabels extends ColumnLabelProvider {
		/** Column index. */
		private int index;
		
		/**
		 * Default constructor.
		 * @param idx Index of the column.
		 */
		public ColumnLabels(int idx) {
			index = idx;
		}

		/* Returns the text shown on each column. */
		public String getText(Object element) {
			if (index == 0) {
				return ((Macro) element).getVariable();
			}

			return ((Macro) element).getValue();
		}
		
		@Override
		public Color getBackground(Object obj) {
			// Yellow marks values edited since the last load or successful save.
			if (((Macro) obj).isModified()) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
			} else {
				return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
			}
		}
	}
	
	private void createMenuActions() {
		actionSave = new GenerateFileAction();
		actionRefresh = new ReadFileAction();
		actionClear = new ClearTableAction();
		
		IActionBars bars = getViewSite().getActionBars();
		IMenuManager dropDownMenu = bars.getMenuManager();
		IToolBarManager toolBar = bars.getToolBarManager();
		
		dropDownMenu.add(actionClear);
		dropDownMenu.add(actionRefresh);
		dropDownMenu.add(actionSave);
		
		toolBar.add(actionClear);
		toolBar.add(actionRefresh);
		toolBar.add(actionSave);
	}
	
	/**
	 * Refreshes the project resources from the file system
	 */
	private void refreshProjectFiles(IProject project) {
		try {
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Action class for the content menu and drop down menu.
	 * <br>Action to clear the table
	 */
	private class ClearTableAction extends Action {
		/*Runs the action, here is where all the magic happens. */
		public void run() {
			
			// Only the view is cleared. The header file is left untouched.
			macroList = null;
			viewer.setInput(macroList);
		}
		
		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}
		
		public String getToolTipText() {
			return "Clear table";
		}
		
		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc",
					"icons/clear.gif");
			
			return ImageDescriptor.createFromURL(fullPathString);
		}
	}
	
	/**
	 * Action class for the content menu and drop down menu.
	 * <br>Action to read FreeRTOSConfig.h
	 */
	private class ReadFileAction extends Action {
		/*Runs the action, here is where all the magic happens. */
		public void run() {
			
			try {
				if (!init(project))
					return;
				
				// parse the header to update MacroList
				macroList = FT9xxFreertosConfigurationFile.getHeaderInfo(project);
				
				if (macroList != null && macroList.size() > 0 &&
						macroList.get(0).getValue().equals(""))
				{
					macroList.remove(0);
					
					// init table
					viewer.setInput(macroList);
				}
			} catch (Exception e) {
				System.out.printf("FT9xxFreertosConfiguration ReadFileAction exception error!\n");
				macroList = null;
				viewer.setInput(null);
			}
		}
		
		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}
		
		public String getToolTipText() {
			return "Read FreeRTOSConfig.h configuration file";
		}
		
		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc",
					"icons/refresh.gif");
			
			return ImageDescriptor.createFromURL(fullPathString);
		}
		
		private boolean init(IProject project) {
			// The FreeRTOS check uses the current project, not the argument. The argument is only
			// refreshed.
			if (!FT9xxFreertos.IsFreeRTOSApplication()) {				
				return false;
			}
			
			// refresh the project files
			refreshProjectFiles(project);
			
			return true;
		}
	}
	
	/**
	 * Action class for the content menu and drop down menu.
	 * <br>Action to update FreeRTOSConfig.h
	 */
	private class GenerateFileAction extends Action {		
		/* Runs the action, here is where all the magic happens. */
		public void run() {
			try {
				if (!init(project))
					return;
				
				// With no list loaded there is nothing to write, so no prompt is shown.
				if (macroList == null) {
					// table empty
					return;
				}
				
				// confirm generate file
				showSavePromptAsync();
				
			} catch (Exception e) {
				System.out.printf("FT9xxFreertosConfiguration GenerateFileAction exception error!\n");
			}
		}
		
		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}
		
		public String getToolTipText() {
			return "Generate FreeRTOSConfig.h configuration file";
		}
		
		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc",
					"icons/save.gif");
			
			return ImageDescriptor.createFromURL(fullPathString);
		}
		
		private boolean init(IProject project) {
			if (!FT9xxFreertos.IsFreeRTOSApplication()) {				
				return false;
			}
			
			// refresh the project files
			refreshProjectFiles(project);
			
			return true;
		}
	}

	private class ContentProvider implements IStructuredContentProvider
	{
		/*
	     * The user of the viewer (FT9xxFreertosConfiguration) will query the viewer to get
	     * the contents that we have to display in the viewer. The query to get the
	     * 		contents is done by calling the
	     *            "getElements" method and since we will be extending this class,
	     * 		we need to implement the method which will give us the contents.
	     */
		@Override
		public Object[] getElements(Object inputElement) {
			/*
             * Depending upon what our input is, the content provider will give us an Object which
             *         is either an array or a collection. The type of the inputElement will decide
             *         what we should return to the viewer.
             */
			
			if (macroList == null)
				return null;
			
			return macroList.toArray();
		}
	}

	/**
	 * Class to handle editing of table cells
	 */
	private class CellModifier implements ICellModifier {
		
		/** Indicates if each cell can be modified. */
		@Override
		public boolean canModify(Object element, String property) {
			
			// The property is compared by identity, so it must stay the same String literal passed
			// to setColumnProperties.
			if (property == "property.value") {
				// not allow edit table when debugger is running
				if (FT9xxDebug.IsRunning()) {
					return false;
				}
				
				return !bDebugSessionOngoing;
			}
			
			// don't allow modify macro columns
			return false;
		}
		
		/** Returns the text value for a cell */
		@Override
		public Object getValue(Object element, String property) {
			Macro macro = (Macro) element;
			
			if(property == "property.macro") {
				return macro.getVariable();
				
			} else if (property == "property.value") {
				return macro.getValue();
			}
			return null;
		}
		
		// Modifies an element after edit
		@Override
		public void modify(Object element, String property, Object value) {
			// The editor may pass the table Item rather than the Macro itself.
			if (element instanceof Item) {
				element = ((Item) element).getData();
			}
			Macro macro = (Macro) element;
			
			if (property == "property.macro") {
				macro.setVariable((String) value);
				
			} else if (property == "property.value") {
				// The flag is set only on a real change and never cleared here. A successful save
				// clears it.
				if (!macro.getValue().equals(value)) {
					macro.setModified(true);
				}
				
				macro.setValue((String) value);
			}
			
			viewer.refresh();
		}
	}
	
	/**
	 * Deferred so the action's run returns before the prompt's own event loop starts.
	 */
	private void showSavePromptAsync() {
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run(){
				showSavePrompt();
			}
		});
	}
	
	private void showSavePrompt() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE);
		shell.setText("Confirm Update");
		shell.setSize(520, 160);
		
		// shell icon
		URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc",
				"icons/information.gif");
		
		ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
		shell.setImage(desc.createImage());
		shell.addListener (SWT.Paint, new PaintListener());
		
		// Create the label
		Label label = new Label (shell, SWT.NONE);
		label.setText("Update FreeRTOSConfig.h configuration file?");
		label.setSize(250, 25);
		label.setLocation(135, 50);
		
		Button btnOk = new Button (shell, SWT.PUSH);
		Button btnCancel = new Button (shell, SWT.PUSH);
		
		btnOk.setText("OK");
		btnOk.setSize(85, 25);
		btnOk.setLocation(320, 90);
		
		btnCancel.setText("Cancel");
		btnCancel.setSize(85, 25);
		btnCancel.setLocation(410, 90);
		
		btnOk.addSelectionListener(new OKSelectionAdapter(display));
		btnCancel.addSelectionListener(new CancelSelectionAdapter(display));
		
		shell.setDefaultButton(btnOk);
		shell.open();
		
		// Nested event loop: showSavePrompt returns only after OK or Cancel disposes the shell.
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch())
				display.sleep();
		}
		
	}
	
	private class PaintListener implements Listener {
        public void handleEvent(Event e) {
            GC gc = e.gc;
            
            URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc",
    				"icons/question.png");
    		
    		ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
    		
            // Created and disposed within each paint, so no image outlives the event.
            Image image = desc.createImage();
            gc.drawImage(image, 85, 40);
            image.dispose();
            
            gc.dispose();
        }
    };
	
	private class OKSelectionAdapter extends SelectionAdapter {
		
		private Display display;
		
		public OKSelectionAdapter (Display display) {
			this.display = display;
		}
		
		public void widgetSelected(SelectionEvent e) {
			// Queued, so the file is written after this shell is disposed below. Modified flags
			// are cleared only when generateNewFile reports success.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					try {
						if (FT9xxFreertosConfigurationFile.generateNewFile(
								project, macroList)) {
							
							// set modified to false
							for (int i = 0; i < macroList.size(); i++) {
								macroList.get(i).setModified(false);
							}
							
							viewer.refresh();
						}
					} catch (Exception e) {
						System.out.printf("FT9xxFreertosConfiguration OKSelectionAdapter exception error!\n");
					}
				}
			});
			
			((Button) e.widget).getShell().dispose();
		}
	}
	
	private class CancelSelectionAdapter extends SelectionAdapter {
		
		private Display display;
		
		public CancelSelectionAdapter (Display display) {
			this.display = display;
		}
		
		public void widgetSelected(SelectionEvent e) {
			((Button) e.widget).getShell().dispose();
		}
	}
	
	@Override
	public void sessionStarted(DsfSession session) {
		System.out.printf("FT9xxFreertosConfiguration sessionStarted\n");
		
		// Runs on the session's thread. The flag and action states are set directly, and widget
		// changes are posted to the UI thread.
		bDebugSessionOngoing = true;
		if (null != actionSave) actionSave.setEnabled(false);
		if (null != actionRefresh) actionRefresh.setEnabled(false);
		if (null != actionClear) actionClear.setEnabled(false);
		
		// called in the session's thread: the widgets are updated in the UI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The view may have been closed before this runnable runs.
				if (viewer.getTable().isDisposed())
					return;
			
				getViewSite().getActionBars().updateActionBars();
			
				// empty table
				viewer.setInput(null);
				viewer.refresh();
			}
		});
	}

	@Override
	public void sessionEnded(DsfSession session) {
		System.out.printf("FT9xxFreertosConfiguration sessionEnded\n");
		
		// The table is not reloaded here, only refreshed.
		bDebugSessionOngoing = false;
		if (null != actionSave) actionSave.setEnabled(true);
		if (null != actionRefresh) actionRefresh.setEnabled(true);
		if (null != actionClear) actionClear.setEnabled(true);
		
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (viewer.getTable().isDisposed())
					return;
			
				getViewSite().getActionBars().updateActionBars();

				viewer.refresh();
			}
		});
	}
}

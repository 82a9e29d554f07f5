/*
 * Shows FreeRTOS debug data in a sortable table that is rebuilt whenever a debug context settles.
 * init registers for debug-context and DSF session-ended events. debugContextChanged waits for an
 * ACTIVATED event followed by a STATE event, then calls updateView on the UI thread. updateView
 * leads to computeInput, which prepares the controller on a background thread, and inputComputed
 * then sets the viewer input back on the UI thread, after which ContentProvider pulls the rows
 * from the controller. The fields controller, selection and context are shared by the UI thread,
 * the background thread and the session-ended callback. Toolbar actions clear the table, refresh
 * it or save it as a CSV file in the project.
 */
package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.ui.handlers.FT9xxDebug;
import com.elnovik.ft9xx.ui.handlers.FT9xxProject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.AbstractContainerVMNode;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.IVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.util.BundleUtility;

/**
 * Listens both for debug-context changes and for the end of any DSF session, so the table follows
 * the debugger's selection and empties when debugging stops.
 */
public class FT9xxFreertosView extends AbstractDebugView implements IDebugContextListener, DsfSession.SessionEndedListener {

	public FT9xxFreertosView() {
		System.out.printf("FT9xxFreertosView\n");
	}
	
	/**
	 * Set by initializeController and read by ContentProvider, which shows no rows while it is
	 * null; refresh, a failed preparation and session end all reset it to null so the next
	 * computation builds a fresh one.
	 */
	protected FT9xxFreertosController controller = null;
	/**
	 * Filled by getModel during column setup; its header list drives both the table columns and
	 * the CSV export.
	 */
	private FT9xxFreertosModel model = null;
	private TableViewer viewer = null;
	/**
	 * Last debug context seen: seeded in init, replaced on each handled context event and cleared
	 * on session end; refresh and becomesVisible reuse it.
	 */
	private ISelection selection = null;
	/**
	 * Execution context derived from the last usable selection and handed to the background
	 * computation.
	 */
	private IExecutionDMContext context = null;
	/**
	 * DSF session id of the last selection; it is only recorded here.
	 */
	private String session = null;
	
	/**
	 * Hook returning null here; initializeColumns dereferences its result while the viewer is
	 * created, so a working view needs a model from it.
	 */
	protected FT9xxFreertosModel getModel(){
		return null;
	}
	
	/**
	 * Hook run on the background thread in computeInput, which calls controller.prepareContents
	 * right after it, so the controller field must be set when it returns.
	 */
	protected void initializeController(IExecutionDMContext context)
	{	
	}

	@Override
	public void init(IViewSite site) throws PartInitException {
		System.out.printf("FT9xxFreertosView.init\n");
		
		// Seeds the selection with the current debug context so the first becomesVisible can fill
		// the table before any context event arrives.
		IAdaptable context = DebugUITools.getDebugContext();
	    if (context != null){
	        selection = new StructuredSelection(context);
	    }
	    
	    // Subscribe to context and session changes.
	    DebugUITools.getDebugContextManager().addDebugContextListener(this);
		DsfSession.addSessionEndedListener(this);
		
		super.init(site);
	}

	@Override
	public void dispose() {
		System.out.printf("FT9xxFreertosView.dispose\n");
		
		// Unregisters both listeners before the superclass tears the part down, so no events reach
		// a disposed viewer.
		DsfSession.removeSessionEndedListener(this);
		DebugUITools.getDebugContextManager().removeDebugContextListener(this);
		super.dispose();
	}
	
    @Override
    protected Viewer createViewer(Composite parent) {
    	System.out.printf("FT9xxFreertosView.createViewer\n");
    		    	
    	viewer = new TableViewer(parent);

    	// Enables cell tooltips supplied by the column label providers.
    	ColumnViewerToolTipSupport.enableFor(viewer);
    	
		viewer.setContentProvider(new ContentProvider());
    	
		viewer.getTable().setLinesVisible(true);
		viewer.getTable().setHeaderVisible(true);
		
		// Columns are created once, when the viewer is made, from the model's header list.
		initializeColumns();

        return viewer;
    }
    
    /**
     * Ignores the input's contents: the input only marks that an execution context is set, and the
     * rows come from the controller.
     */
    private class ContentProvider implements IStructuredContentProvider {
		
		public Object[] getElements(Object inputElement) {
			
			try {
    			// Anything other than a running debug session, an execution-context input and a
    			// non-null controller with a non-empty result gives an empty row array, and so
    			// does any exception.
    			if (FT9xxDebug.IsRunning()){
				
		    		if ((inputElement instanceof IExecutionDMContext) && (controller != null)) {
		    					    		
			    		Object[] elements = controller.retrieveContents();
		    		
			    		if (elements != null) {
			    					    			
			    			if (elements.length == 0){
			    				System.out.printf("FT9xxFreertosView.ContentProvider.getElements elements.length == 0\n");
			    				
			    				return new Object[0];
			    			}
			    			else{
				    			return elements;
			    			}
			    		}
			    	}
				}
				
				return new Object[0];
			}
			catch (Exception e) {
				return new Object[0];
			}
		}
    }
    
    /**
     * syncExec runs the column setup on the UI thread and blocks the caller until it finishes;
     * when already on the UI thread it runs at once.
     */
    private void initializeColumns(){
    	    	
    	model = getModel();
    	
    	Display.getDefault().syncExec(new initializeColumnsThread(model.getColumnHeaders(), model.getColumnTooltips()));
    }
    
    /**
     * A Runnable rather than a thread; the column count comes from the header list, so the tooltip
     * list needs at least as many entries.
     */
    public class initializeColumnsThread implements Runnable {
    	
		private int columns = 0;
		private List<String> headers = null;
		private List<String> tooltips = null;
    	
    	public initializeColumnsThread(List<String> headers, List<String> tooltips){
    		this.columns = headers.size();
    		this.headers = headers;
    		this.tooltips = tooltips;
    	}
    	
		public void run() {
			System.out.printf("FT9xxFreertosView.displayColumnHeadersThread.run\n");
			
			if (!viewer.getTable().isDisposed()){
				
				// Each column gets a label provider and a sorter with the same index, so column i
				// always shows and sorts by the model's formatted value i.
				for (int i = 0; i < columns; i++){
					 
					int index = i;
					
		    		TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.CENTER);
		    		viewerColumn.setLabelProvider(new ColumnLabels(index));
		    		
		    		SorterColumn  sorterColumn = new SorterColumn(viewer, viewerColumn, index);
		    		
		    		// Sorting the first column ascending installs its sorter as the viewer
		    		// comparator, so rows start in column-0 order.
		    		if (index == 0)
		    			sorterColumn.sort(sorterColumn, ColumnViewerComparator.ASCENDING);
	    	    	
	    	    	TableColumn column = viewerColumn.getColumn();
	    	    	column.setText(headers.get(i));
	    	    	column.setToolTipText(tooltips.get(i));
	    	    	// pack sizes the column to its header text.
	    	    	column.pack();
				}
			}
		}
	}
    
    /**
     * Casts each row to FT9xxFreertosModel and shows the formatted value at its column index.
     */
    private class ColumnLabels extends ColumnLabelProvider {
    
    	private int index;

    	public ColumnLabels(int index) {
    		this.index = index;
    	}
    	
    	public String getText(Object element) {	
    		return ((FT9xxFreertosModel)element).getFormattedValue(index);
    	}
    	
    	/**
    	 * Rows that are tasks are yellow when active and rows that are heaps are green when they
    	 * have bytes available; everything else is white. Display.getCurrent is non-null only on
    	 * the UI thread, where label providers run.
    	 */
    	public Color getBackground(Object element) {
    		
    		if (element instanceof FT9xxFreertosModelTasks){    		
    			return ((FT9xxFreertosModel)element).isActiveTask() ? Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW): Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    		}
    		else if (element instanceof FT9xxFreertosModelHeaps){
    			return ((FT9xxFreertosModelHeaps)element).hasAvailableBytes() ? Display.getCurrent().getSystemColor(SWT.COLOR_GREEN): Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    		}
    		else{
    			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    		}
    		
    	}

    }
    
    /**
     * Called by the superclass when the part is built; until then the action fields are null,
     * which is why configureToolBar checks each one.
     */
    protected void createActions() {
		
    	actionClear = new ClearTableAction();
	    actionRefresh = new RefreshTableAction();
	    actionSave = new LogToFileAction();
    }
    
    protected void configureToolBar(IToolBarManager toolbar) {
		if (actionClear != null){
			toolbar.add(actionClear);
		}
		
		if (actionRefresh != null){
			toolbar.add(actionRefresh);
		}
		
		if (actionSave != null){
			toolbar.add(actionSave);
		}
		
	}
    
	private Action actionSave = null;
	private Action actionRefresh = null;
	private Action actionClear = null;
    
	/**
	 * Clearing the input makes ContentProvider receive null, so the table empties; updateObjects
	 * then lets the superclass update its state for the new input.
	 */
	private class ClearTableAction extends Action {
		
		public void run(){
			getViewer().setInput(null);
			updateObjects();
		}
		
		public boolean isEnabled() {
	        return true;
	    }
		
	    public String getToolTipText() {
	    	return "Clear table";
	    }
		
		@Override
		public ImageDescriptor getImageDescriptor() {
			// The icon is looked up inside this plug-in's bundle by its id and a relative path.
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/clear.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}
	}
	
	/**
	 * Refreshing drops the controller, so the following computation creates and prepares a new one
	 * against the stored selection.
	 */
	private class RefreshTableAction extends Action {

		private void reRun(){
			
			// Nothing happens unless the current project is a FreeRTOS application.
			if (FT9xxFreertos.IsFreeRTOSApplication()){		
				controller = null;
			    updateView(selection);
		    }
		}
	
		public void run(){
			reRun();
		}
		
		public boolean isEnabled() {
	        return true;
	    }
		
	    public String getToolTipText() {
	    	return "Refresh table";
	    }

		@Override
		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/refresh.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}

	}
	
	/**
	 * Writes the visible rows to a new CSV file in the project root and then reports the file name
	 * in a small notification window.
	 */
	private class LogToFileAction extends Action {
		
		/**
		 * Redraws the warning icon at a fixed spot in the notification window on each paint; the
		 * image is created and disposed within each paint event.
		 */
		private class PaintListener implements Listener {
			
			public void handleEvent(Event e) {
			
			    GC gc = e.gc;
			    		    
			    URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/exclamation.png");
				ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
				
				Image image = desc.createImage();
				gc.drawImage(image, 85, 40);
				image.dispose();
				gc.dispose();
			}
		};
		
		/**
		 * Disposing the shell ends the nested event loop in showSaveNotification.
		 */
		private class OKSelectionAdapter extends SelectionAdapter{
			
			private Display display;
			
			public OKSelectionAdapter(Display display){
				this.display = display;
			}
			
		    public void widgetSelected(SelectionEvent e) {				    	
		    	((Button) e.widget).getShell().dispose();
		    }
		};
		
		/**
		 * Saves only for a FreeRTOS project, and shows the notification only when createFile
		 * returns true; any exception is logged and nothing is shown.
		 */
		public void run(){
			
			try {
			
				IProject project = FT9xxProject.getProject();
				
				if (!FT9xxFreertos.IsFreeRTOSApplication(project)){
					return;
				}
				
				String filename = generateFileName();	
				String file_content = getTableContents();
				
				if (createFile(project, filename, file_content)){
					showSaveNotificationAsync(filename);
				}
			}
			catch (Exception e){
				System.out.printf("FT9xxFreertosView LogToFileAction run exception error!\n");
			}
		}
		
		/**
		 * Picks the first of task, queue, timer and heap found in the lower-cased view title. For
		 * example, the title "Task List" gives FreeRTOS_task_log_ followed by a timestamp and
		 * .csv. A title with none of them gives FreeRTOS__log_ followed by a timestamp and .csv.
		 */
		private String generateFileName(){
			String filename = "";
			
			String title = getTitle().toLowerCase();
			
			Date date = new Date();
	    	// The timestamp has date, time and fractional seconds, so names made moments apart
	    	// still differ.
	    	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSS");
	    	
	    	ArrayList<String> views = new ArrayList<String>(Arrays.asList(new String[]{"task", "queue", "timer", "heap"}));
	    	
	    	filename += "FreeRTOS_";
	    	
	    	for (int i = 0; i < views.size(); i++){
	    		if (title.contains(views.get(i))){	    		
	    			filename += views.get(i);
	    			break;
	    		}
	    	}
	    	
	    	filename += "_log_";
	    	filename += dateFormat.format(date);
	    	filename += ".csv";
	    	
	    	return filename;
		}
		
		/**
		 * Returns null when the table has no rows or the model has no headers, which createFile
		 * treats as nothing to save. Otherwise it writes the title line, a header line and one
		 * line per row, each field followed by a comma and each line ending in CRLF. For example,
		 * a row with cells IDLE and Ready gives "IDLE,Ready," followed by CRLF.
		 */
		private String getTableContents(){
			
			String contents = "";
			
			TableItem[] items = viewer.getTable().getItems();
			
			if (items.length == 0){
				return null;
			}
			
			List<String> headers = model.getColumnHeaders();
			
			if (headers.size() == 0){
				return null;
			}
			
			contents += getTitle() + "\r\n";
			
			if (items.length > 0){	
				
				for (int j = 0; j < headers.size(); j++){
					contents += headers.get(j) + ",";
				}
				
				contents += "\r\n";
				
				for (int i = 0; i < items.length; i++){	

					for (int j = 0; j<headers.size(); j++) {

						// A row stops at its first empty cell, so cells after it are not written.
						if (items[i].getText(j).equals("")){
							break;
						}
						
						contents += items[i].getText(j) + ",";
					}
					
					contents += "\r\n";
				}
				
				return contents;
			}
			
			return contents;
		}
		
		 /**
		  * The file goes at the project root. It returns false for null contents, for an existing
		  * file (which is never overwritten) and for any exception. The bytes use the platform
		  * default charset.
		  */
		 private boolean createFile(IProject project, String filename, String contents){
			if (contents == null){
				return false;
			}
			
		    try {	    	    	
		    	IFile file = project.getFile(filename);
		    	
		    	if (file.exists()){
		    		return false;
		    	}
		    	
	    		InputStream source = new ByteArrayInputStream(contents.getBytes());
	    		// FORCE lets the workspace create the file even when the resource tree is not in
	    		// sync with the file system.
	    		file.create(source, IResource.FORCE, new NullProgressMonitor());	
		    }
		    catch (Exception e){
				System.out.printf("FT9xxFreertosView LogToFileAction createFile exception error!\n");
	    		return false;
			}
		    
		    return true;
		}
		
	    /**
	     * Posts the dialog to the UI thread asynchronously, so run returns before the notification
	     * is shown.
	     */
	    private void showSaveNotificationAsync(String filename){
			Display.getDefault().asyncExec(new Runnable() {public void run() { showSaveNotification(filename); }});
		}
	    
	    /**
	     * Builds a fixed-size shell with absolutely positioned widgets. It then runs its own event
	     * loop, so this call returns only after OK or the close box disposes the shell.
	     */
	    private void showSaveNotification(String filename){
	    	
	    	Display display = Display.getDefault();
	        
	    	// Create Shell for frame
	    	Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE);
	    	shell.setText("Log File Notification");
	    	shell.setSize(520, 160);
	    	
	    	URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/information.gif");
	    	ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
	    	shell.setImage(desc.createImage());

	    	shell.addListener(SWT.Paint, new PaintListener());
	    	
	        Label label = new Label(shell, SWT.NONE);
	        label.setText("The table has been saved to a log file named");
	        label.setSize(275, 20);
	        label.setLocation(135, 45);
	        
	        Label filenameLabel = new Label(shell, SWT.NONE);
	        filenameLabel.setText(filename);
	        filenameLabel.setSize(275, 20);
	        filenameLabel.setLocation(135, 65);
	        
	    	Button btnOk = new Button(shell, SWT.PUSH);
	    	btnOk.setText("OK");
	    	btnOk.setSize(85, 25);
	    	btnOk.setLocation(410, 90);
	        btnOk.addSelectionListener(new OKSelectionAdapter(display));
	      
	        shell.setDefaultButton(btnOk);
	        shell.open();

	        // Run the event loop until the shell is disposed
	        while (!shell.isDisposed()) {
	            if (!display.readAndDispatch()) {
	            	display.sleep();
	            }
	        }
	        
	    }
		
	    public boolean isEnabled() {
	        return true;
	    }
		
	    public String getToolTipText() {
	    	return "Save table to a log file";
	    }

		@Override
		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/save.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}
	}
    
	@Override
	protected String getHelpContextId() {
		// No help context is registered for this view.
		return null;
	}
	
	@Override
	protected void fillContextMenu(IMenuManager manager) {
	}
	
    /**
     * If the project is not FreeRTOS or no debug session is running, the table and input are
     * cleared. Otherwise the view recomputes from the stored selection. In both cases the
     * superclass notification runs, either before the early return or after the try block.
     */
    protected void becomesVisible() {
    	System.out.printf("FT9xxFreertosView.becomesVisible\n");
    	
    	try{
    		if (!FT9xxFreertos.IsFreeRTOSApplication() || !FT9xxDebug.IsRunning()){
    			viewer.getTable().clearAll();
    			getViewer().setInput(null);
    			getViewer().refresh();
    			super.becomesVisible();
    			return;
    		}
    		
	    	updateView(selection);
	    }
	    catch (Exception e)
	    {
	    	System.out.printf("FT9xxFreertosView.becomesVisible exception\n");
	    }
	    
		super.becomesVisible();
    }
    
	protected void becomesHidden() {
		System.out.printf("FT9xxFreertosView.becomesHidden\n");
		
		try{
			// An empty selection gives setViewerInput a null target.
			setViewerInput(new StructuredSelection());
		}
	    catch (Exception e)
	    {
	    	System.out.printf("FT9xxFreertosView.becomesHidden exception\n");
	    }
	    
		super.becomesHidden();
	}
	
	/**
	 * Works only when the viewer exists and the view is visible. A null selection resets the
	 * input. Selections that are not structured are ignored.
	 */
	private void updateView(ISelection selection){
		
		if (!isAvailable())
			return;
		
		if (!isVisible())
			return;
	
		if (selection == null){
			setViewerInput(new StructuredSelection());
			return;
		}
		
		if (selection instanceof IStructuredSelection){
	        computeInput((IStructuredSelection)selection);
	    }
	}
	
	/**
	 * The target is set only for a selection of exactly one IDMVMContext element. The input is
	 * replaced only while the current input is null; a target equal to the current input just
	 * updates objects; any other target leaves the input as it is. For example, after a clear,
	 * context X becomes the input, a later X refreshes it, and Y changes nothing until the input
	 * is cleared again.
	 */
	private void setViewerInput(IStructuredSelection selection){
		IExecutionDMContext target = null;
		
		if (selection != null){
		  	if (selection.size() == 1){
		  		Object current = selection.getFirstElement();
		  		
			  	if (current instanceof IDMVMContext){
					IDMContext dmContext = ((IDMVMContext) current).getDMContext();
					
					target = DMContexts.getAncestorOfType(dmContext, IExecutionDMContext.class);
			  	}
			}
		}
	  	
		try{
			
		  	Object current = getViewer().getInput();
		  	
		  	if (current == null)
		  	{
		  		showViewer();
		  		getViewer().setInput(target);
		  		
		  	} else if (current.equals(target)) {
		  		updateObjects();
		  	}
		  	
	  	}
	    catch (Exception e)
	    {
	    	System.out.printf("FT9xxFreertosView.setViewerInput exception\n");
	    }
	}

	/**
	 * Needs exactly one IDMVMContext element, and otherwise resets the input. A selected container
	 * node, such as a launch or process level, leaves the view unchanged; any other node yields
	 * the enclosing execution context and starts the background computation.
	 */
	private void computeInput(IStructuredSelection selection) {
		
		if (selection == null){
			setViewerInput(new StructuredSelection());	
			return;
		} else if (selection != null){
			if (selection.size() != 1) {
				setViewerInput(new StructuredSelection());
				return;	        	
	        }
		}
	  	
		Object element = selection.getFirstElement();
	
		if (element instanceof IDMVMContext == false){
			setViewerInput(new StructuredSelection());
			return;
		}
		else{
	    	
	        IDMContext dmContext = ((IDMVMContext) element).getDMContext();	        
	        String dsfSessionId = dmContext.getSessionId();
	        
	        if (!dsfSessionId.equals(session)) {
	            session = dsfSessionId;
	        }
	        
	        IVMNode vmNode = ((IDMVMContext) element).getVMNode();
	
	        if (!(vmNode instanceof AbstractContainerVMNode)) {
	            context = DMContexts.getAncestorOfType(dmContext, IExecutionDMContext.class);
	            
	            computeInput(selection, context);
	        }
		}
    }
    
    /**
     * Preparation may take time, so it runs on a new thread, and the UI work is handed back
     * through inputComputed.
     */
    private void computeInput(IStructuredSelection input, IExecutionDMContext context) {
        
        // Compute input in a separate thread.
        Runnable runnable = new Runnable() {
        	
        	public void run() {
        		
        		boolean bRet = false;
        		
        		// This call is outside the try block, so a failure here skips both inputComputed
        		// calls.
        		initializeController(context);
        		
        		try{
        			bRet = controller.prepareContents();
        			
	        		// One retry with a freshly initialized controller; a second failure, or an
	        		// exception during preparation, counts as failure.
	        		if (!bRet){
	        			controller = null;
	        			
	        			initializeController(context);
	        			bRet = controller.prepareContents();
				    }
        		}
			    catch (Exception e){
			    	System.out.printf("computeInput exception xxx\n");
			    }
			    
        		if (bRet){
	        		inputComputed(context, input);
			    } else {
			    	// On failure the viewer is given a null input selection and the controller is
			    	// dropped, so the table shows no rows.
			    	inputComputed(context, null);
			    	controller = null;
			    }
			}
		};
		
		new Thread(runnable).start();
    }
    
    /**
     * Posts to the UI thread. A null input becomes an empty selection, so setViewerInput works
     * with a null target. The following refresh calls ContentProvider, which now reads the
     * prepared controller.
     */
    public void inputComputed(IExecutionDMContext context, final IStructuredSelection input) {
    	
    	Runnable runnable = new Runnable() {
		      
    		public void run() {
    			
				if (isAvailable()) {
		            if (input == null) {
		            	setViewerInput(new StructuredSelection());
		            } else {
		            	setViewerInput(input);
		            }
		            
		            try{
		            	getViewer().refresh();
		            }
				    catch (Exception e){
				    	System.out.printf("inputComputed Exception!\n");
					}
		        }
		    	
		    }
        };
		
		asyncExec(runnable);
    }
    
    public void setFocus() {
        viewer.getControl().setFocus();
    }
    
    /**
     * Set by an ACTIVATED event and used up by the next STATE event, so only that pair triggers an
     * update. Flags are compared with ==, so an event that carries both bits matches neither
     * branch.
     */
    private boolean bDebugContextChangedToggle = false;
    
	public void debugContextChanged(DebugContextEvent event) {
		
		Runnable runnable = new Runnable() {
		      
    		public void run() {	
    			
    			try{
					if (!FT9xxFreertos.IsFreeRTOSApplication() || !FT9xxDebug.IsRunning()){
		    			viewer.getTable().clearAll();
		    			getViewer().setInput(null);
		    			getViewer().refresh();
		    			return;
		    		}
					
	    			viewer.getTable().clearAll();
	    			
	    	    	// The event's context becomes the stored selection that refresh and
	    	    	// becomesVisible reuse later.
	    	    	selection = event.getContext();			
	                updateView(selection);
    	        }
    	        catch (Exception e)
    		    {
    		    	System.out.printf("FT9xxFreertosView.debugContextChanged 2 exception\n");
    		    }
    	    	
    	    }
        };
        
        try{
			if (FT9xxFreertos.IsFreeRTOSApplication()){
            
				System.out.printf("FT9xxFreertosView.debugContextChanged [%s] %d\n", getTitle(), event.getFlags());
				
				if (event.getFlags() == DebugContextEvent.ACTIVATED){
					
					bDebugContextChangedToggle = true;
					
				} else if (event.getFlags() == DebugContextEvent.STATE) {
					
					if (bDebugContextChangedToggle){
						
						asyncExec(runnable);
						bDebugContextChangedToggle = false;
					}
				}
    		}
	    }
	    catch (Exception e)
	    {
	    	System.out.printf("FT9xxFreertosView.debugContextChanged exception\n");
	    }
    }
	
	/**
	 * Runs for the end of any DSF session; the stored session id is not compared. The table is
	 * cleared asynchronously on the UI thread, while the fields are reset at once on the calling
	 * thread.
	 */
	public void sessionEnded(DsfSession session) {
		System.out.printf("FT9xxFreertosView.sessionEnded [%s]\n", getTitle());
		
		Runnable runnable = new Runnable() {
		      
    		public void run() {
    	        
    	    	// The table is accessed inside this check so a disposed view is not touched.
    	    	if (viewer.getTable() != null){
	    	    	viewer.getTable().clearAll();
	    	    	
    	            getViewer().setInput(null);
    	            getViewer().refresh();
    	            
    	    		System.out.printf("FT9xxFreertosView.sessionEnded [%s] end\n", getTitle());
    	        }
    	    }
        };
        
        try{
        	asyncExec(runnable);
        }
	    catch (Exception e)
	    {
	    	System.out.printf("FT9xxFreertosView.sessionEnded exception\n");
	    }
		
    	controller = null;
    	selection = null;
    	context = null;
    }
	
	/**
	 * Percent values with one or two digits before the point are zero-padded to three, so "5.2%"
	 * becomes "005.2%" and "12.5%" becomes "012.5%". They then fail Integer.decode and compare as
	 * strings in numeric order. Other cells compare as integers when decode accepts them (hex with
	 * 0x, octal with a leading zero); anything else compares as text.
	 */
	public class SorterColumn extends ColumnViewerComparator {
		
		  public SorterColumn(ColumnViewer viewer, TableViewerColumn column, int index) {
		    super(viewer, column, index);
		  }

		  @Override
		  protected int doCompare(Viewer viewer, Object e1, Object e2){
			  
			  String x1Value = ((FT9xxFreertosModel) e1).getFormattedValue(this.index);
			  String x2Value = ((FT9xxFreertosModel) e2).getFormattedValue(this.index);
			  
			  if (x1Value.endsWith("%") && x2Value.endsWith("%")){

				  int x1PointIndex = x1Value.indexOf(".");
				  int x2PointIndex = x2Value.indexOf(".");
				  
				  if ((x1PointIndex > 0) && (x1PointIndex < 3)){
					  // For example, a point at index 1 takes "00".substring(0), adding two zeros,
					  // and a point at index 2 takes "00".substring(1), adding one zero.
					  x1Value = "00".substring(x1PointIndex - 1) + x1Value;
				  }
				  
				  if ((x2PointIndex > 0) && (x2PointIndex < 3)){
					  x2Value = "00".substring(x2PointIndex - 1) + x2Value;
				  }
			  }
			  
			  int iResult = 0;
			  
			  try {
				  if (Integer.decode(x1Value) < Integer.decode(x2Value)){
					  iResult = -1;
				  } else {
					  iResult = 1;
				  }
		      }
		      catch (NumberFormatException e){
		         iResult = x1Value.compareTo(x2Value);
		      }
		      
		      return iResult;
		  }
	}
	 
	/**
	 * Adds click-to-sort to one table column; compare multiplies doCompare by the current
	 * direction to reverse the order.
	 */
	public abstract class ColumnViewerComparator extends ViewerComparator {
		 
	  private TableViewerColumn column = null;
	  private ColumnViewer viewer = null;
	  /**
	   * Stays 0 until sort is called, and while it is 0, compare treats every pair as equal.
	   */
	  private int direction = 0;
	  protected int index = 0;
	 
	  public static final int ASCENDING = 1;
	  public static final int DESCENDING = -1;
	 
	  public ColumnViewerComparator(ColumnViewer viewer, final TableViewerColumn column, final int index) {
	    
		  this.column = column;
	    this.viewer = viewer;
	    this.index = index;
	    // Clicking a column that is not yet sorted, or when the viewer has no comparator, sorts
	    // ascending; clicking the column that is already sorted flips its direction.
	    column.getColumn().addSelectionListener(new SelectionAdapter() {
	      public void widgetSelected(SelectionEvent e) {
	        // Toggle the sort order based on which column was clicked
	    	ViewerComparator comparator = viewer.getComparator();
	    	
	        if (comparator == null) {
	          sort(ColumnViewerComparator.this, ASCENDING);
	          
	        } else if (comparator == ColumnViewerComparator.this) {
	          
	        	if (direction == ASCENDING) {
	            sort(ColumnViewerComparator.this, DESCENDING);
	          
	        	} else {
	            sort(ColumnViewerComparator.this, ASCENDING);
	          }
	        
	        } else {
	          sort(ColumnViewerComparator.this, ASCENDING);
	        }
	      }
	    });
	  }
	 
	  /**
	   * Sets the table's sort column and arrow, with ASCENDING mapped to SWT.DOWN. It refreshes
	   * when this sorter is already installed, because setComparator refreshes the viewer only
	   * when it installs a comparator.
	   */
	  public void sort(ColumnViewerComparator sorter, int direction) {
	    Table table = column.getColumn().getParent();
	    table.setSortColumn(column.getColumn());
	    
	    sorter.direction = direction;
	    
	    if (direction == ASCENDING){
	      table.setSortDirection(SWT.DOWN);
	    }
	    else{
	      table.setSortDirection(SWT.UP);
	    }
	    
	    if (viewer.getComparator() == sorter) {
	      viewer.refresh();
	    } else {
	      viewer.setComparator(sorter);
	    }
	  }
	 
	  @Override
	  public int compare(Viewer viewer, Object e1, Object e2) {
		  return direction * doCompare(viewer, e1, e2);
	  }
	 
	  protected abstract int doCompare(Viewer viewer, Object e1, Object e2);
	}
	 

}

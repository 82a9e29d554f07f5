/*
 * Shows the macros of a project's iot_config.h in an editable two-column table and writes edited
 * values back after a confirmation dialog. The view listens for DSF session start and end. While a
 * session runs, it empties the table, disables its actions and blocks edits. macroList is the
 * state shared by the content provider, the cell modifier, the actions and the save path; edits
 * change its entries in place. setFocus reloads the list when the selected project changes. Save
 * shows a hand-built dialog whose OK button calls FT9xxIoTConfigurationFile.generateNewFile and
 * clears the modified marks on success.
 */
package com.elnovik.ft9xx.iot;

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

public class FT9xxIoTConfiguration extends ViewPart implements DsfSession.SessionStartedListener,
		DsfSession.SessionEndedListener {

	private TableViewer viewer = null;
	/**
	 * Null means an empty table. The actions and setFocus replace this list, while cell edits
	 * change its Macro entries in place.
	 */
	private ArrayList<FT9xxIoTConfigurationFile.Macro> macroList = null;
	private IProject project = null;
	/**
	 * Set by sessionStarted and cleared by sessionEnded. While it is true, every action reports
	 * disabled, values cannot be edited and setFocus keeps the table empty.
	 */
	private boolean bDebugSessionOngoing = false;
	private Action actionSave = null;
	private Action actionRefresh = null;
	private Action actionClear = null;

	@Override
	public void createPartControl(Composite aParent) {
		System.out.printf("FT9xxIoTConfiguration.createPartControl\n");

		viewer = new TableViewer(aParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		viewer.setContentProvider(new ContentProvider());
		Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		// initializeColumns goes through syncExec, so the columns, editors and cell modifier exist
		// before any input is set.
		initializeColumns();
		createMenuActions();
		// Both listeners are removed again in dispose.
		DsfSession.addSessionStartedListener(this);
		DsfSession.addSessionEndedListener(this);
		project = FT9xxProject.getProject();
		// Syncs the workspace copy of the whole project with the file system so the first read
		// sees files changed outside the workspace.
		refreshProjectFiles(project);
		// A session that started before this view opened sends it no event, so the handler is
		// called directly; it never reads its argument, which allows null.
		if (FT9xxDebug.IsRunning()) {
			sessionStarted(null);
		}
	}

	@Override
	public void dispose() {
		DsfSession.removeSessionStartedListener(this);
		DsfSession.removeSessionEndedListener(this);
		super.dispose();
	}

	@Override
	public void setFocus() {
		try {
			// Applies the session state on focus if the flag has not been set yet.
			if (!bDebugSessionOngoing && FT9xxDebug.IsRunning()) {
				sessionStarted(null);
			}

			IProject currentProject = FT9xxProject.getProject();

			// the selected project changes
			if (project != currentProject) {
				project = currentProject;

				// A project with no iot_config.h anywhere in its tree shows an empty table.
				if (!FT9xxIoT.IsIoTApplication(project)) {
					macroList = null;
					viewer.setInput(macroList);
				}
				else {
					// During a debug session focus is set here because the early return skips the
					// final setFocus call.
					if (bDebugSessionOngoing) {
						macroList = null;
						viewer.setInput(macroList);
						viewer.getControl().setFocus();
						
						return;
					}
					// The table input is set only inside the following branch, which removes a
					// first entry with an empty value. For example, entries A="" and B="1" show as
					// B alone.
					macroList = FT9xxIoTConfigurationFile.getHeaderInfo(project);
					
					if (macroList != null && macroList.size() > 0 && macroList.get(0).getValue().equals("")) {
						macroList.remove(0);
						viewer.setInput(macroList);
					}
				}
			}
			// the selected project same
			else {
				if (!FT9xxIoT.IsIoTApplication(project)) {
					macroList = null;
					viewer.setInput(macroList);
				}
				else {
					if (bDebugSessionOngoing) {
						macroList = null;
						viewer.setInput(macroList);
						viewer.getControl().setFocus();
						return;
					}
					
					// For the same project the header is read again only when nothing is loaded,
					// so unsaved edits survive a focus change.
					if (macroList == null) {
						project = FT9xxProject.getProject();
						macroList = FT9xxIoTConfigurationFile.getHeaderInfo(project);
						
						if (macroList != null && macroList.size() > 0 && macroList.get(0).getValue().equals("")) {
							macroList.remove(0);
							viewer.setInput(macroList);
						}
					}
				}
			}
		}
		catch (Exception e) {
			System.out.printf("FT9xxIoTConfiguration setFocus exception error!\n");
			macroList = null;
			viewer.setInput(null);
		}
		viewer.getControl().setFocus();
	}

	//region Columns, Labels
	private void initializeColumns() {
		Display.getDefault().syncExec(new initializeColumnsThread());
	}

	public class initializeColumnsThread implements Runnable {
		@Override
		public void run() {
			System.out.printf("FT9xxIoTConfiguration.initializeColumnsThread.run\n");
			// If the table is already disposed, no columns are created.
			if (viewer.getTable().isDisposed()) {
				return;
			}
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

			// CellModifier compares against these names; column 0 maps to property.macro and
			// column 1 to property.value.
			viewer.setColumnProperties(new String[]{"property.macro", "property.value"});

			CellEditor[] cellEditors = new CellEditor[2];
			cellEditors[0] = new TextCellEditor(viewer.getTable());
			cellEditors[1] = new TextCellEditor(viewer.getTable());
			viewer.setCellEditors(cellEditors);
			viewer.setCellModifier(new CellModifier());
		}
	}

	/**
	 * Index 0 shows the macro name and any other index its value. A modified entry is painted
	 * yellow until a successful save clears the flag.
	 */
	private class ColumnLabels extends ColumnLabelProvider {
		private int index;
		public ColumnLabels(int index) {
			this.index = index;
		}
		public String getText(Object element) {
			if (index == 0) {
				return ((FT9xxIoTConfigurationFile.Macro) element).getVariable();
			}
			return ((FT9xxIoTConfigurationFile.Macro) element).getValue();
		}
		public Color getBackground(Object element) {
			if (((FT9xxIoTConfigurationFile.Macro) element).isModified()) {
				return Display.getCurrent().getSystemColor(SWT.COLOR_YELLOW);
			}
			return Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		}
	}
	//endregion

	//region Menu Bar Actions
	private void createMenuActions() {
		// The actions are kept in fields so the session handlers can enable and disable them.
		actionSave = new GenerateFileAction();
		actionRefresh = new ReadFileAction();
		actionClear = new ClearTableAction();

		IActionBars actionBars = getViewSite().getActionBars();
		IMenuManager dropDownMenu = actionBars.getMenuManager();
		IToolBarManager toolBar = actionBars.getToolBarManager();

		dropDownMenu.add(actionClear);
		dropDownMenu.add(actionRefresh);
		dropDownMenu.add(actionSave);
		toolBar.add(actionClear);
		toolBar.add(actionRefresh);
		toolBar.add(actionSave);
	}

	private void refreshProjectFiles(IProject project) {
		try {
			// A CoreException is only printed, and callers carry on as if the refresh had
			// succeeded.
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("restriction")
	private class ClearTableAction extends Action {
		/**
		 * Drops only the in-memory list; the header file is untouched and unsaved edits are lost.
		 */
		public void run() {
			macroList = null;
			viewer.setInput(macroList);
		}

		/**
		 * Enablement is read from the session flag each time it is asked for, along with the
		 * setEnabled calls in the session handlers.
		 */
		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}

		public String getToolTipText() {
			return "Clear table";
		}

		public ImageDescriptor getImageDescriptor() {
			// The icon is looked up in this plug-in's bundle on each call.
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/clear.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}
	}

	@SuppressWarnings("restriction")
	private class ReadFileAction extends Action {
		public void run() {
			try {
				// init checks the currently selected project for iot_config.h and refreshes the
				// project held in the field; false stops the read.
				if (!init(project)) {
					return;
				}
				// Replaces the list and discards edits not yet saved. As in setFocus, the table
				// input changes only when a leading empty-valued entry is removed.
				macroList = FT9xxIoTConfigurationFile.getHeaderInfo(project);
				if (macroList != null && macroList.size() > 0 && macroList.get(0).getValue().equals("")) {
					macroList.remove(0);
					viewer.setInput(macroList);
				}
			}
			catch (Exception e) {
				System.out.printf("FT9xxIoTConfiguration ReadFileAction exception error!\n");
				macroList = null;
				viewer.setInput(null);
			}
		}

		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}

		public String getToolTipText() {
			return "Read iot_config.h configuration file";
		}

		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/refresh.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}

		private boolean init(IProject project) {
			if (!FT9xxIoT.IsIoTApplication()) {
				return false;
			}
			refreshProjectFiles(project);

			return true;
		}
	}

	@SuppressWarnings("restriction")
	private class GenerateFileAction extends Action {

		public void run() {
			try {
				if (!init(project)) {
					return;
				}
				// With nothing loaded there is nothing to write, so no prompt is shown.
				if (macroList == null) {
					return;
				}

				// The dialog opens later on the UI thread, after this action has returned.
				showSavePromptAsync();
			}
			catch(Exception e) {
				System.out.printf("FT9xxIoTConfiguration GenerateFileAction exception error!\n");
			}
		}

		public boolean isEnabled() {
			return !bDebugSessionOngoing;
		}

		public String getToolTipText() {
			return "Generate iot_config.h configuration file";
		}

		public ImageDescriptor getImageDescriptor() {
			URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/save.gif");
			return ImageDescriptor.createFromURL(fullPathString);
		}

		private boolean init(IProject project) {
			if (!FT9xxIoT.IsIoTApplication()) {
				return false;
			}
			refreshProjectFiles(project);

			return true;
		}
	}//endregion

	//region Content Provider, Modifiers
	private class ContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			// With no list the viewer gets no elements. Otherwise the list is read again on every
			// refresh, so in-place edits show after viewer.refresh.
			if (macroList == null) {
				return null;
			}
			return macroList.toArray();
		}
	}

	private class CellModifier implements ICellModifier {
		public boolean canModify(Object element, String property) {
			// Only the value column is editable. Edits are refused while a debug session is
			// running, whether FT9xxDebug or the listener flag reports it.
			if (property == "property.value") {
				if (FT9xxDebug.IsRunning()) {
					return false;
				}
				return !bDebugSessionOngoing;
			}
			return false;
		}
		public Object getValue(Object element, String property) {
			FT9xxIoTConfigurationFile.Macro macro = (FT9xxIoTConfigurationFile.Macro) element;
			if (property == "property.macro") {
				return macro.getVariable();
			}
			else if (property == "property.value") {
				return macro.getValue();
			}
			return null;
		}
		public void modify(Object element, String property, Object value) {
			// The viewer can pass the table Item instead of the row element, so the Macro is taken
			// from the Item's data.
			if (element instanceof Item) {
				element = ((Item)element).getData();
			}
			FT9xxIoTConfigurationFile.Macro macro = (FT9xxIoTConfigurationFile.Macro) element;
			if (property == "property.macro") {
				macro.setVariable((String)value);
			}
			else if (property == "property.value") {
				// A value is flagged only when the new text differs. Changing "1" to "2" sets the
				// flag, and changing it back to "1" does not clear it; only a successful save
				// does.
				if (!macro.getValue().equals(value)) {
					macro.setModified(true);
				}
				macro.setValue((String)value);
			}
			// The refresh repaints the row so its new value and background show.
			viewer.refresh();
		}
	}
	//endregion

	//region Save Prompt
	private void showSavePromptAsync() {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				showSavePrompt();
			}
		});
	}

	private void showSavePrompt() {
		final Display display = Display.getDefault();
		// The confirmation dialog is built by hand, with absolute pixel positions inside a 520 by
		// 160 shell.
		Shell shell = new Shell(display, SWT.TITLE | SWT.CLOSE);
		shell.setText("Confirm Update");
		shell.setSize(520, 160);
        URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/information.gif");
        ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
		shell.setImage(desc.createImage());

		// The question icon is painted at 85,40, to the left of the label at 135,50.
		shell.addListener (SWT.Paint, new PaintListener());

		Label label = new Label (shell, SWT.NONE);
		label.setText("Update iot_config.h configuration file?");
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

		// A nested event loop keeps this method running until OK, Cancel or the close button
		// disposes the shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private class PaintListener implements Listener {
		@Override
		public void handleEvent(Event e) {
			GC gc = e.gc;
	        URL fullPathString = BundleUtility.find("com.elnovik.ft9xx.build.gcc", "icons/question.png");
	        ImageDescriptor desc = ImageDescriptor.createFromURL(fullPathString);
			// The icon image is created and disposed again on every paint.
			Image image = desc.createImage();
			gc.drawImage(image, 85, 40);
			image.dispose();
			gc.dispose();
		}
	}

	@SuppressWarnings("restriction")
	private class OKSelectionAdapter extends SelectionAdapter {
		private Display display;
		public OKSelectionAdapter(Display display) {
			this.display = display;
		}
		public void widgetSelected(SelectionEvent e) {
			// The write is queued on the UI thread, and the shell is disposed right after without
			// waiting for it.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					try {
						// Modified flags are cleared only when generateNewFile reports success, so
						// after a failed write the yellow marks stay.
						if (FT9xxIoTConfigurationFile.generateNewFile(project, macroList)) {
							for (int i = 0; i < macroList.size(); i++) {
								macroList.get(i).setModified(false);
							}
							viewer.refresh();
						}
					}
					catch (Exception e) {
						System.out.printf("FT9xxIoTConfiguration OKSelectionAdapter exception error!\n");
					}
				}
			});
			((Button) e.widget).getShell().dispose();
		}
	}

	private class CancelSelectionAdapter extends SelectionAdapter {
		private Display display;
		public CancelSelectionAdapter(Display display) {
			this.display = display;
		}
		public void widgetSelected(SelectionEvent e) {
			((Button) e.widget).getShell().dispose();
		}
	}
	//endregion

	//region Session Started/Ended
	@Override
	public void sessionStarted(DsfSession session) {
		System.out.printf("FT9xxIoTConfiguration sessionStarted\n");
		// The flag and action states change on the calling thread, and only widget work is queued.
		bDebugSessionOngoing = true;
		if (actionSave != null) {
			actionSave.setEnabled(false);
		}
		if (actionRefresh != null) {
			actionRefresh.setEnabled(false);
		}
		if (actionClear != null) {
			actionClear.setEnabled(false);
		}
		// called in the session's thread: the widgets are updated in the UI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The view may be closed before the queued work runs, so a disposed table is
				// skipped.
				if (!viewer.getTable().isDisposed()) {
					getViewSite().getActionBars().updateActionBars();
					// Clears the shown rows; macroList itself is dropped by setFocus while the
					// session runs.
					viewer.setInput(null);
					viewer.refresh();
				}
			}
		});
	}

	@Override
	public void sessionEnded(DsfSession session) {
		System.out.printf("FT9xxIoTConfiguration sessionEnded\n");
		bDebugSessionOngoing = false;
		if (actionSave != null) {
			actionSave.setEnabled(true);
		}
		if (actionRefresh != null) {
			actionRefresh.setEnabled(true);
		}
		if (actionClear != null) {
			actionClear.setEnabled(true);
		}

		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Only enablement and a repaint happen here; the viewer input is not set again.
				if (!viewer.getTable().isDisposed()) {
					getViewSite().getActionBars().updateActionBars();
					viewer.refresh();
				}
			}
		});
	}
	//endregion
}

/*
 * A wizard page shows a checkable two-level tree of example entries under group headings, with
 * FT90x and FT93x columns marked by a check mark or a dash. Callers fill it through addGroup and
 * addItem before createControl builds the tree. Each item joins the most recently added group, and
 * items added before any group go into an unnamed group zero, whose entries become top-level rows.
 * Checking a row cascades to its descendants and recomputes its ancestors, and the page counts as
 * complete only while getItems returns at least one name.
 */
package com.elnovik.ft9xx.examples;

import java.util.ArrayList;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class FT9xxProjectPage extends WizardPage {
	static class stItem {
		String name;
		String desc;
		boolean ft900;
		boolean ft930;

		public stItem(String name, String desc, boolean ft900, boolean ft930) {
			this.name = name;
			this.desc = desc;
			this.ft900 = ft900;
			this.ft930 = ft930;
		}
	}

	static class stGroup {
		String name;
		String desc;
		boolean ft900;
		boolean ft930;
		ArrayList<stItem> items;

		public stGroup(String name, String desc, boolean ft900, boolean ft930) {
			this.name = name;
			this.desc = desc;
			this.ft900 = ft900;
			this.ft930 = ft930;
			this.items = new ArrayList<stItem>();
		}
	}

	private Tree list;

	private Composite container;
	private ArrayList<stGroup> groups;

	public FT9xxProjectPage(String pageName, String pageDescription) {
		super(pageName);
		setTitle(pageName);
		setDescription(pageDescription);
		this.groups = new ArrayList<stGroup>();
		// Group zero holds items added before the first addGroup call; createControl shows its
		// items as root rows and never shows the group itself.
		this.groups.add(new stGroup("", "", true, true));
	}

	public void addItem(String name, String desc, boolean ft900, boolean ft930) {
		// The constructor always adds group zero, so this test passes and each item joins the last
		// group in the list.
		if (this.groups.size() > 0) {
			this.groups.get(this.groups.size() - 1).items.add(new stItem(name, desc, ft900, ft930));
		}
	}

	public void addGroup(String name, String desc, boolean ft900, boolean ft930) {
		this.groups.add(new stGroup(name, desc, ft900, ft930));
	}

	/**
	 * Walks upward from a changed row's parent. A true grayed flag makes this item and every
	 * ancestor checked and grayed. Otherwise the item turns checked and grayed when any child is
	 * grayed or differs from checked. For example, with one checked and one unchecked child and
	 * checked true, the parent becomes checked and grayed, and so does each ancestor. A null item
	 * ends the walk above the root.
	 */
	static void checkPath(TreeItem item, boolean checked, boolean grayed) {
		if (item == null)
			return;
		if (grayed) {
			checked = true;
		} else {
			TreeItem[] items = item.getItems();
			for (int index = 0; index < items.length; index++) {
				TreeItem child = items[index];
				if (child.getGrayed() || checked != child.getChecked()) {
					checked = grayed = true;
					break;
				}
			}
		}
		item.setChecked(checked);
		item.setGrayed(grayed);
		checkPath(item.getParentItem(), checked, grayed);
	}

	/**
	 * Clears the gray mark and sets checked on this row and, recursively, on all its descendants.
	 */
	static void checkItems(TreeItem item, boolean checked) {
		item.setGrayed(false);
		item.setChecked(checked);
		TreeItem[] items = item.getItems();
		for (TreeItem item2 : items) {
			checkItems(item2, checked);
		}
	}

	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		list = new Tree(container, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		GridData gridData = new GridData();

		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.minimumHeight = 100;
		gridData.heightHint = 300;
		list.setLayoutData(gridData);

		list.setHeaderVisible(true);

		TreeColumn name = new TreeColumn(list, SWT.LEFT);
		name.setText(Messages.WizardName);
		name.setWidth(150);

		TreeColumn desc = new TreeColumn(list, SWT.LEFT);
		desc.setText(Messages.WizardDescription);
		desc.setWidth(250);

		TreeColumn ft900 = new TreeColumn(list, SWT.LEFT);
		ft900.setText("FT90x");
		ft900.setWidth(50);

		TreeColumn ft930 = new TreeColumn(list, SWT.LEFT);
		ft930.setText("FT93x");
		ft930.setWidth(50);

		// Group zero's items become root rows with no heading row above them.
		ArrayList<stItem> items = this.groups.get(0).items;
		for (int k = 0; k < items.size(); k++) {
			TreeItem itemK = new TreeItem(list, SWT.NONE);
			itemK.setText(new String[] { items.get(k).name, items.get(k).desc, items.get(k).ft900 ? "\u2713" : "-",
					items.get(k).ft930 ? "\u2713" : "-" });
			itemK.setData(items.get(k));
		}

		// Starting at one skips group zero. Each later group becomes a heading row, with its items
		// as children, and setData stores the model object on each row.
		for (int i = 1; i < this.groups.size(); i++) {
			TreeItem itemI = new TreeItem(list, SWT.NONE);
			itemI.setText(new String[] { this.groups.get(i).name, this.groups.get(i).desc,
					this.groups.get(i).ft900 ? "\u2713" : "-", this.groups.get(i).ft930 ? "\u2713" : "-" });
			itemI.setData(this.groups.get(i));

			items = this.groups.get(i).items;
			for (int k = 0; k < items.size(); k++) {
				TreeItem itemK = new TreeItem(itemI, SWT.NONE);
				itemK.setText(new String[] { items.get(k).name, items.get(k).desc, items.get(k).ft900 ? "\u2713" : "-",
						items.get(k).ft930 ? "\u2713" : "-" });
				itemK.setData(items.get(k));
			}
		}

		// Descendants are updated before checkPath runs because checkPath reads the children's new
		// states.
		list.addListener(SWT.Selection, event -> {
			if (event.detail == SWT.CHECK) {
				TreeItem item = (TreeItem) event.item;
				boolean checked = item.getChecked();
				checkItems(item, checked);
				checkPath(item.getParentItem(), checked, false);
				setPageComplete(!getItems().isEmpty());
			}
		});

		setControl(container);
		// The page starts incomplete because no row is checked yet.
		setPageComplete(false);
	}

	/**
	 * Returns the column-zero text of checked rows, and only looks two levels deep. A root with
	 * children adds only its checked children and never its own heading, while a childless root
	 * adds itself if checked. It reads the tree, so createControl must have run first.
	 */
	public ArrayList<String> getItems() {
		ArrayList<String> items = new ArrayList<String>();

		for (TreeItem rootItem : list.getItems()) {
			TreeItem[] selItems = rootItem.getItems();
			if (selItems.length > 0) {
				for (TreeItem item : selItems) {
					if (item.getChecked()) {
						items.add(item.getText(0));
					}
				}
			} else if (rootItem.getChecked()) {
				items.add(rootItem.getText(0));
			}
		}

		return items;
	}
}

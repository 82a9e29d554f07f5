/*
 * Loads index.xml from a folder inside the plug-in bundle into a DOM and answers questions about
 * the libraries it lists. populate walks the root libraries element and feeds its libraries and
 * groups, with ft900/ft930 flags, into the project page. findattr, findattrs and findpairs look up
 * a library by name and read its child elements or attributes. A library's name is the text of its
 * first nested name element, or else its name attribute. getPath resolves the store folder to a
 * file system path, and failures are shown in error dialogs.
 */
package com.elnovik.ft9xx.examples;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FT9xxLibraryStore {
	/**
	 * Parsed index; only the one-argument constructor sets it.
	 */
	private Document libraryDoc;
	/**
	 * Bundle-relative store folder, or "none" from the no-argument constructor.
	 */
	String libraryLoc;
	/**
	 * Set by populate and used only as the parent of error dialogs.
	 */
	FT9xxProjectPage examplePage;

	public FT9xxLibraryStore() {
		this.libraryLoc = "none";
	}

	public FT9xxLibraryStore(String store) {

		this.libraryLoc = store;
		String libraryInfo = this.libraryLoc+"/index.xml";
		try {
			Bundle bundle = FrameworkUtil.getBundle(getClass());
			// find locates the entry inside the bundle, toFileURL turns it into a file URL, and
			// the URI conversion yields a File the parser can open.
			URL url = FileLocator.find(bundle, new Path(libraryInfo), null);
			url = FileLocator.toFileURL(url);
			File fXmlFile = URIUtil.toFile(URIUtil.toURI(url));
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			this.libraryDoc = dBuilder.parse(fXmlFile);
			// Merges adjacent text nodes so getTextContent returns whole strings.
			this.libraryDoc.getDocumentElement().normalize();

		} catch (Exception e) {
			e.printStackTrace();
			// examplePage is only set by populate, which runs after construction, so this dialog
			// gets a null parent.
			MessageDialog.openError(this.examplePage != null ? this.examplePage.getShell() : null,
			Messages.WizardIndexError, MessageFormat.format(Messages.WizardIndexErrorText, libraryInfo));
		}
	}

	public String getPath() {
		// Resolves the store folder the same way the constructor resolves index.xml. On an error
		// it returns null after showing a dialog through syncExec, which lets the wizard's forked
		// runnable call it.
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		URL url = FileLocator.find(bundle, new Path(libraryLoc), null);

		try {
			url = FileLocator.toFileURL(url);
			File fPath = URIUtil.toFile(URIUtil.toURI(url));
			return fPath.toString();
		} catch (URISyntaxException | IOException e) {
			e.printStackTrace();
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {
					MessageDialog.openError(examplePage != null ? examplePage.getShell() : null,
					Messages.WizardIndexError, MessageFormat.format(Messages.WizardIndexErrorText, libraryLoc));
				}
			});
		}
		return null;
	}

	public void populate(FT9xxProjectPage examplePage) {
		this.examplePage = examplePage;

		// Only a root element named libraries is read, and only its direct library and group
		// children.
		NodeList nList = this.libraryDoc.getChildNodes();
		for (int iList = 0; iList < nList.getLength(); iList++) {
			Node nNode = nList.item(iList);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				if (nNode.getNodeName() == "libraries") {

					NodeList nSubList = nNode.getChildNodes();
					for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
						Node nSubNode = nSubList.item(iSubList);
						if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {

							if (nSubNode.getNodeName() == "library") {
								// Top-level libraries start with both chips enabled; their own
								// attributes can still turn either one off.
								addItems(nSubNode, true, true);
							}

							if (nSubNode.getNodeName() == "group") {
								addGroups(nSubNode);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A flag is cleared only by an attribute equal to "No" ignoring case, and a missing attribute
	 * reads as an empty string, so it stays true. For example, ft930="no" gives false, and every
	 * library in the group inherits it. The group is added before its libraries.
	 */
	private void addGroups(Node nNode) {
		if (nNode.getNodeType() == Node.ELEMENT_NODE) {
			Element eElement = (Element) nNode;

			boolean ft900 = true;
			boolean ft930 = true;

			if (eElement.getAttribute("ft900").compareToIgnoreCase("No") == 0) {
				ft900 = false;
			}
			if (eElement.getAttribute("ft930").compareToIgnoreCase("No") == 0) {
				ft930 = false;
			}

			this.examplePage.addGroup(eElement.getAttribute("name"), eElement.getAttribute("desc"), ft900, ft930);

			NodeList nSubList = nNode.getChildNodes();
			for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
				Node nSubNode = nSubList.item(iSubList);
				if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
					if (nSubNode.getNodeName() == "library") {
						addItems(nSubNode, ft900, ft930);
					}
				}
			}
		}
	}

	/**
	 * Name and description come from the first descendant element of that tag, or else from the
	 * attribute. For example, <library name="a"><name>b</name></library> yields "b". The flags
	 * start from the inherited values and can only be cleared, so a library cannot re-enable a
	 * chip its group turned off.
	 */
	private void addItems(Node nSubNode, boolean ft900, boolean ft930) {
		if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
			Element eSubElement = (Element) nSubNode;
			String sSubName = "unknown";
			String sSubDesc = "unknown";
			NodeList nlSubName = eSubElement.getElementsByTagName("name");
			if (nlSubName.getLength() > 0) {
				sSubName = nlSubName.item(0).getTextContent();
			} else {
				sSubName = eSubElement.getAttribute("name");
			}

			NodeList nlSubDesc = eSubElement.getElementsByTagName("desc");
			if (nlSubDesc.getLength() > 0) {
				sSubDesc = nlSubDesc.item(0).getTextContent();
			} else {
				sSubDesc = eSubElement.getAttribute("desc");
			}

			boolean subFt900 = ft900;
			boolean subFt930 = ft930;
			if (eSubElement.getAttribute("ft900").compareToIgnoreCase("No") == 0) {
				subFt900 = false;
			}
			if (eSubElement.getAttribute("ft930").compareToIgnoreCase("No") == 0) {
				subFt930 = false;
			}

			this.examplePage.addItem(sSubName, sSubDesc, subFt900, subFt930);
		}
	}

	public ArrayList<ArrayList<String>> findpairs(String key, String attr, String one, String two) {

		NodeList nlList = libraryDoc.getChildNodes();
		ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
		for (int iList = 0; iList < nlList.getLength(); iList++) {
			Node nNode = nlList.item(iList);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				if (nNode.getNodeName() == "libraries") {

					NodeList nlSubList = nNode.getChildNodes();
					for (int iSubList = 0; iSubList < nlSubList.getLength(); iSubList++) {
						Node nSubNode = nlSubList.item(iSubList);
						if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
							if (nSubNode.getNodeName() == "library") {
								Element eSubElement = (Element) nSubNode;
								String sSubName = "unknown";
								NodeList nlSubName = eSubElement.getElementsByTagName("name");
								if (nlSubName.getLength() > 0) {
									sSubName = nlSubName.item(0).getTextContent();
								} else {
									sSubName = eSubElement.getAttribute("name");
								}
								if (sSubName.compareTo(key) == 0) {
									NodeList nlKeyNode = eSubElement.getElementsByTagName(attr);
									for (int iKeyNode = 0; iKeyNode < nlKeyNode.getLength(); iKeyNode++) {
										Node nKeyNode = nlKeyNode.item(iKeyNode);
										if (nKeyNode.getNodeType() == Node.ELEMENT_NODE) {
											Element eKeyElement = (Element) nKeyNode;
											ArrayList<String> row = new ArrayList<String>();

											String val1 = eKeyElement.getAttribute(one);
											String val2 = eKeyElement.getAttribute(two);

											// Elements missing either attribute, or having it
											// empty, add no row.
											if (val1.length() > 0 && val2.length() > 0) {
												row.add(val1);
												row.add(val2);
												list.add(row);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the text of every descendant attr element of the matching libraries. When a library
	 * has none, its non-empty attr attribute is used instead. With no match the list is empty.
	 */
	public ArrayList<String> findattrs(String key, String attr) {

		NodeList nlList = libraryDoc.getChildNodes();
		ArrayList<String> list = new ArrayList<String>();
		for (int iList = 0; iList < nlList.getLength(); iList++) {
			Node nNode = nlList.item(iList);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				if (nNode.getNodeName() == "libraries") {

					NodeList nSubList = nNode.getChildNodes();
					for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
						Node nSubNode = nSubList.item(iSubList);
						if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
							if (nSubNode.getNodeName() == "library") {
								Element eSubElement = (Element) nSubNode;
								String sSubName = "unknown";
								NodeList nlSubName = eSubElement.getElementsByTagName("name");
								if (nlSubName.getLength() > 0) {
									sSubName = nlSubName.item(0).getTextContent();
								} else {
									sSubName = eSubElement.getAttribute("name");
								}

								if (sSubName.compareTo(key) == 0) {
									NodeList nlKeyNode = eSubElement.getElementsByTagName(attr);
									if (nlKeyNode.getLength() > 0) {
										for (int iKeyNode = 0; iKeyNode < nlKeyNode.getLength(); iKeyNode++) {
											list.add(nlKeyNode.item(iKeyNode).getTextContent());
										}
									} else {
										String val = eSubElement.getAttribute(attr);
										if (val.length() > 0) {
											list.add(val);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Takes the first descendant attr element's text or else the attribute. The loop does not stop
	 * at a match, so with duplicate names the last library wins. With no match the result is "".
	 */
	public String findattr(String key, String attr) {

		NodeList nlList = libraryDoc.getChildNodes();
		String val = "";
		for (int iList = 0; iList < nlList.getLength(); iList++) {
			Node nNode = nlList.item(iList);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {

				if (nNode.getNodeName() == "libraries") {
					NodeList nSubList = nNode.getChildNodes();
					for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
						Node nSubNode = nSubList.item(iSubList);
						if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
							if (nSubNode.getNodeName() == "library") {
								Element eSubElement = (Element) nSubNode;
								String sSubName = "unknown";
								NodeList nlSubName = eSubElement.getElementsByTagName("name");
								if (nlSubName.getLength() > 0) {
									sSubName = nlSubName.item(0).getTextContent();
								} else {
									sSubName = eSubElement.getAttribute("name");
								}

								if (sSubName.compareTo(key) == 0) {
									NodeList nlKeyNode = eSubElement.getElementsByTagName(attr);
									if (nlKeyNode.getLength() > 0) {
										val = nlKeyNode.item(0).getTextContent();
									} else {
										// A missing attribute reads as an empty string, so a
										// matched library without the value resets val to "".
										val = eSubElement.getAttribute(attr);
									}
								}
							}
						}
					}
				}
			}
		}
		return val;
	}
}

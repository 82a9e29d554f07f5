/*
 * Loads an examples index.xml from inside this plug-in's bundle, reports its groups and projects
 * to a wizard page, and answers lookups about a named project. The constructor parses the index
 * once into examplesDoc, and populate and find then walk that parsed tree, so both depend on the
 * constructor having succeeded. getPath resolves the same bundle folder to a file system path,
 * which lets callers reach each example's folder by name. The root element must be projects; its
 * direct children are project or group elements, and a group may hold further project elements.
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

public class FT9xxProjectStore {
    /**
     * Bundle-relative folder that holds index.xml and, next to it, one subfolder per example named
     * after the project.
     */
    String examplesLoc;
    private Document examplesDoc;
    /**
     * Receives the addGroup and addItem calls; only populate sets it, so it is null until populate
     * runs.
     */
    FT9xxProjectPage examplePage;

    public FT9xxProjectStore() {
        // Nothing is parsed here, so this instance carries no document for populate or find to
        // read.
        examplesLoc = "none";
    }

    public FT9xxProjectStore(String store) {
        examplesLoc = store;

        // For example, a store of /templates/projects reads /templates/projects/index.xml from the
        // bundle.
        String examplesInfo = examplesLoc + "/index.xml";

        try {
            Bundle bundle = FrameworkUtil.getBundle(getClass());

            // FileLocator.find looks the path up inside the bundle, and toFileURL turns the result
            // into a file: URL so it can be opened as a java.io.File.
            URL url = FileLocator.find(bundle, new Path(examplesInfo), null);
            url = FileLocator.toFileURL(url);

            File xmlFile = URIUtil.toFile(URIUtil.toURI(url));

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            examplesDoc = dBuilder.parse(xmlFile);
            // normalize merges adjacent text nodes, so getTextContent on name and desc elements
            // returns one unbroken string.
            examplesDoc.getDocumentElement().normalize();
        } catch (Exception e) {
            // A failure while locating or parsing leaves examplesDoc null. The error is shown in a
            // dialog rather than thrown, so callers only notice when they later read the document.
            e.printStackTrace();
            MessageDialog.openError(examplePage != null ? examplePage.getShell() : null, Messages.WizardIndexError,
                    MessageFormat.format(Messages.WizardIndexErrorText, examplesInfo));
        }
    }

    /**
     * Resolves examplesLoc to an absolute file system path the same way the constructor resolves
     * the index, and returns null when it cannot.
     */
    public String getPath() {
        Bundle bundle = FrameworkUtil.getBundle(getClass());
        URL url = FileLocator.find(bundle, new Path(examplesLoc), null);
        try {
            url = FileLocator.toFileURL(url);
            File fPath = URIUtil.toFile(URIUtil.toURI(url));
            return fPath.toString();
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            // The wizard calls getPath from its forked progress runnable, so the dialog is posted
            // to the UI thread and this thread waits until the user closes it.
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    MessageDialog.openError(examplePage != null ? examplePage.getShell() : null, Messages.WizardIndexError,
                            MessageFormat.format(Messages.WizardIndexErrorText, examplesLoc));
                }
            });
        }
        return null;
    }

    /**
     * Walks only the direct children of the projects root. A project found there starts with both
     * the ft900 and ft930 flags true, and a group is handed to addGroups, which adds its members.
     */
    public void populate(FT9xxProjectPage projectPage) {
        examplePage = projectPage;

        NodeList nList = examplesDoc.getChildNodes();

        for (int iList = 0; iList < nList.getLength(); iList++) {
            Node nNode = nList.item(iList);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                if (nNode.getNodeName() == "projects") {
                    NodeList nSubList = nNode.getChildNodes();
                    for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
                        Node nSubNode = nSubList.item(iSubList);
                        if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
                            if (nSubNode.getNodeName() == "project") {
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
     * Adds one group entry and then its direct project children, passing the group's flags down so
     * each member inherits any No set on the group.
     */
    private void addGroups(Node nNode) {
        if (nNode.getNodeType() == Node.ELEMENT_NODE) {
            Element eElement = (Element) nNode;
            boolean ft900 = true;
            boolean ft930 = true;

            // Only a value equal to No, ignoring case, clears a flag; any other value leaves it
            // true. For example, ft900="no" makes ft900 false for the group and for every project
            // inside it.
            if (eElement.getAttribute("ft900").compareToIgnoreCase("No") == 0) {
                ft900 = false;
            }
            if (eElement.getAttribute("ft930").compareToIgnoreCase("No") == 0) {
                ft930 = false;
            }

            examplePage.addGroup(eElement.getAttribute("name"), eElement.getAttribute("desc"), ft900,
                    ft930);

            NodeList nSubList = nNode.getChildNodes();
            for (int iSubList = 0; iSubList < nSubList.getLength(); iSubList++) {
                Node nSubNode = nSubList.item(iSubList);
                if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (nSubNode.getNodeName() == "project") {
                        addItems(nSubNode, ft900, ft930);
                    }
                }
            }
        }
    }

    private void addItems(Node nSubNode, boolean ft900, boolean ft930) {
        if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
            Element eSubElement = (Element) nSubNode;
            String sSubName = "unknown";
            String sSubDesc = "unknown";

            // A child name element wins over a name attribute. getElementsByTagName searches all
            // descendants, so when there are several name elements the first in document order is
            // used.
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

            // The flags start from the caller's values and can only be cleared here. A project
            // under a group with ft930=No stays false even if the project itself says ft930=Yes.
            boolean subFt900 = ft900;
            boolean subFt930 = ft930;
            if (eSubElement.getAttribute("ft900").compareToIgnoreCase("No") == 0) {
                subFt900 = false;
            }
            if (eSubElement.getAttribute("ft930").compareToIgnoreCase("No") == 0) {
                subFt930 = false;
            }

            examplePage.addItem(sSubName, sSubDesc, subFt900, subFt930);
        }
    }

    /**
     * Returns the text of every attr element inside each project whose name exactly and
     * case-sensitively equals key. The list is empty when nothing matches.
     */
    public ArrayList<String> find(String key, String attr) {
        NodeList nList = examplesDoc.getChildNodes();
        ArrayList<String> list = new ArrayList<String>();

        for (int iList = 0; iList < nList.getLength(); iList++) {
            Node nNode = nList.item(iList);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                if (nNode.getNodeName() == "projects") {
                    Element eElement = (Element) nNode;
                    // Unlike populate, getElementsByTagName reaches projects at any depth below
                    // the root, so projects inside groups are found too.
                    NodeList nlSubList = eElement.getElementsByTagName("project");
                    for (int iSubList = 0; iSubList < nlSubList.getLength(); iSubList++) {
                        Node nSubNode = nlSubList.item(iSubList);
                        if (nSubNode.getNodeType() == Node.ELEMENT_NODE) {
                            if (nSubNode.getNodeName() == "project") {
                                Element eSubElement = (Element) nSubNode;
                                String sSubName = "unknown";
                                NodeList nlSubName = eSubElement.getElementsByTagName("name");
                                if (nlSubName.getLength() > 0) {
                                    sSubName = nlSubName.item(0).getTextContent();
                                } else {
                                    sSubName = eSubElement.getAttribute("name");
                                }

                                // If several projects share the same name, all of them contribute,
                                // in document order.
                                if (sSubName.compareTo(key) == 0) {
                                    NodeList nlKeyList = eSubElement.getElementsByTagName(attr);
                                    for (int iKeyList = 0; iKeyList < nlKeyList.getLength(); iKeyList++) {
                                        Node nKeyNode = nlKeyList.item(iKeyList);
                                        if (nKeyNode.getNodeType() == Node.ELEMENT_NODE) {
                                            list.add(nKeyNode.getTextContent());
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
}

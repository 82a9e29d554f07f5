/*
 * Decides whether a project is an IoT application by searching its folder tree on disk for a file
 * named iot_config.h, ignoring case. The public checks wrap a recursive, depth-first search and
 * turn any exception into a negative answer.
 */
package com.elnovik.ft9xx.iot;

import com.elnovik.ft9xx.ui.handlers.FT9xxProject;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;

public class FT9xxIoT {
    private static String configFileName = "iot_config.h";

    /**
     * The search starts at the project root, or at the given path relative to it, and recurses
     * into subfolders. The first match returns true.
     */
    private static boolean IsFileExist(IProject project, String strFileName, String strDirectoryName) {
        String directoryName = project.getLocationURI().getPath();

        if (!strDirectoryName.equals("")) {
            directoryName = directoryName + "/" + strDirectoryName;
        }

        File directory = new File(directoryName);
        File[] fList = directory.listFiles();
        // Sorting by name gives a fixed search order across runs.
        Arrays.sort(fList);
        strFileName = strFileName.toLowerCase();

        for (File file : fList) {
            // An entry whose name has a dot is only compared as a file name. Folders are entered
            // only if their names have no dot.
            if (file.getName().contains(".")) {
                if (file.getName().toLowerCase().equals(strFileName)) {
                    return true;
                }
            } else if (file.isDirectory()) {
                // Skips any folder whose name contains _Debug or _Release.
                if (!file.getName().contains("_Debug") && !file.getName().contains("_Release")) {
                    String newDirectory = "";

                    if (!strDirectoryName.equals("")) {
                        newDirectory = newDirectory + strDirectoryName + "/";
                    }
                    newDirectory = newDirectory + file.getName();

                    // The path grows one level per call. For example, "src" plus "net" becomes
                    // "src/net", so project/src/net/IOT_CONFIG.H is found two levels down.
                    if (IsFileExist(project, strFileName, newDirectory)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean IsIoTApplication(IProject project) {

        try {
            if (!IsFileExist(project, configFileName, "")) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;

    }

    public static boolean IsIoTApplication() {
        return IsIoTApplication(FT9xxProject.getProject());
    }

}

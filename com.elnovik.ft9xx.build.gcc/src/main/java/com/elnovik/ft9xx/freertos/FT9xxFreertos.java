package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.ui.handlers.FT9xxProject;
import com.elnovik.ft9xx.ui.handlers.FT9xxSymbols;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;

public class FT9xxFreertos
{
	private static String configFileName = "FreeRTOSConfig.h";
	
	/**
	 * Searches the project tree for a file name, ignoring case. strDirectoryName is
	 * project-relative, with "" for the root.
	 */
	private static boolean IsFileExist(IProject project,
			String strFileName, String strDirectoryName)
	{
		String directoryName = project.getLocationURI().getPath();
		
		if (!strDirectoryName.equals("")) {
			directoryName = directoryName + "/" + strDirectoryName;
		}
		
		File directory = new File(directoryName);
		
		// get all the files from a directory
		File[] fList = directory.listFiles();
		
		// Sorting makes the search order alphabetical.
		Arrays.sort(fList);
		
		strFileName = strFileName.toLowerCase();
		
		for (File file : fList) {
			
			// Any name containing a dot is treated as a file, so dotted directories are never
			// searched. Directories whose names contain _Debug or _Release are skipped.
			if (file.getName().contains(".")) {
				// file
				if (file.getName().toLowerCase().equals(strFileName)) {
					return true;
				}
			} else if (file.isDirectory()) {
				// dir
				if (!file.getName().contains("_Debug") && !file.getName().contains("_Release")) {
					String newDirectory = "";
					
					if (!strDirectoryName.equals(""))
						newDirectory += strDirectoryName + "/";
					
					newDirectory += file.getName();
					
					if (IsFileExist(project, strFileName, newDirectory)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * This function will return TRUE if current project is a FreeRTOS one
	 */
	public static boolean IsFreeRTOSApplication(IProject project)
	{
		FT9xxSymbols symbols;

		try {
			symbols = new FT9xxSymbols(project);
			// Has a symbol named FT32_FREERTOS
			if (symbols.findMacro("FT32_FREERTOS"))
				return true;
			
			// Exist a header named FreeRTOSConfig.h
			if (IsFileExist(project, configFileName, ""))
				return true;
			
			// Enabled FreeRTOS API related: include path contains FreeRTOS and it exist
			if (symbols.containsIncludePath("FreeRTOS") &&
					symbols.containsIncludePathExist("FreeRTOS"))
			{
				// get heap method
				String iHeapMethodStr = symbols.getMacroValue("FT32_PORT_HEAP");
				// Integer.decode accepts "3", "0x3" or "#3", and only values 1 to 5 count. Any
				// exception, including a non-numeric value, gives false.
				if (iHeapMethodStr.equals(""))
					return false;
				
				// Convert hex number to integer
				int iHeapMethod = Integer.decode(iHeapMethodStr);
				
				if (iHeapMethod > 0 && iHeapMethod <= 5)
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}
	
	/**
	 * This function will return TRUE if current project is a FreeRTOS one
	 */
	public static boolean IsFreeRTOSApplication()
	{
		return IsFreeRTOSApplication(FT9xxProject.getProject());
	}
}

/*
 * Reads preprocessor settings from a project's active CDT configuration. Every method walks the
 * same chain, from project description to active configuration to root folder to its language
 * settings. All methods but displayMacros look only at the first setting named "C Source File" in
 * any letter case. Any exception along the chain, such as a project with no CDT description, is
 * swallowed and yields the method's empty result: "", false or no output.
 */
package com.elnovik.ft9xx.ui.handlers;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICFolderDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSetting;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

public class FT9xxSymbols
{
	//	the project where the symbols reside
	private IProject project;  
	
	public FT9xxSymbols(IProject project)
	{
		this.project = project;
	}
	
	public String getMacroValue(String macroName)
	{		
		try 
		{
			ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription activeConf = projectDesc.getActiveConfiguration();

			ICFolderDescription folderDesc = activeConf.getRootFolderDescription();
			ICLanguageSetting[] languageSettings = folderDesc.getLanguageSettings();

			for (int i = 0; i < languageSettings.length; i++)
			{
				ICLanguageSetting lang = languageSettings[i];

				if (lang.getName().equalsIgnoreCase("C Source File") == true)
				{
					// Entries of kind 4 are compared by exact, case-sensitive name; the first
					// match's value is returned, and a name absent from the C setting returns "",
					// the same as a failure.
					ICLanguageSettingEntry[] macros = lang.getSettingEntries(4);
					for (int j = 0; j < macros.length; j++)
					{
						if (macroName.equals(macros[j].getName()) == true)
						{
							return macros[j].getValue();
						}
					}
					// Only the first C setting is searched; later settings with the same name are
					// never looked at.
					break;
				}
			}
		}
		catch (Exception e)
		{
		}

		return "";
	}
	
	/**
	 * Same search as getMacroValue but reports presence, so a macro defined with an empty value
	 * still gives true.
	 */
	public boolean findMacro(String macroName)
	{		
		try 
		{
			ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription activeConf = projectDesc.getActiveConfiguration();

			ICFolderDescription folderDesc = activeConf.getRootFolderDescription();
			ICLanguageSetting[] languageSettings = folderDesc.getLanguageSettings();

			for (int i = 0; i < languageSettings.length; i++)
			{
				ICLanguageSetting lang = languageSettings[i];

				if (lang.getName().equalsIgnoreCase("C Source File") == true)
				{
					ICLanguageSettingEntry[] macros = lang.getSettingEntries(4);
					for (int j = 0; j < macros.length; j++)
					{
						if (macroName.equals(macros[j].getName()) == true)
						{
							return true;
						}
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}
	
	public boolean containsIncludePath(String includePathKeyword)
	{		
		try
		{
			ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription activeConf = projectDesc.getActiveConfiguration();

			ICFolderDescription folderDesc = activeConf.getRootFolderDescription();
			ICLanguageSetting[] languageSettings = folderDesc.getLanguageSettings();

			for (int i = 0; i < languageSettings.length; i++)
			{
				ICLanguageSetting lang = languageSettings[i];

				if (lang.getName().equalsIgnoreCase("C Source File") == true)
				{
					ICLanguageSettingEntry[] includes = lang.getSettingEntries(1);
					boolean bFound = false;
					for (int j = 0; j < includes.length; j++)
					{
						// Entries of kind 1 match when their name contains the keyword ignoring
						// case, so "inc" matches "/${ProjName}/include"; the loop goes on after a
						// match, but the result stays the same.
						if (includes[j].getName().toLowerCase().contains(includePathKeyword.toLowerCase()) == true)
						{
							bFound =  true;
						}
					}

					return bFound;
				}
			}
		}
		catch (Exception e)
		{

		}
		
		return false;	
	}

	public boolean containsIncludePathExist(String includePathKeyword)
	{
		try
		{
			ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription activeConf = projectDesc.getActiveConfiguration();

			ICFolderDescription folderDesc = activeConf.getRootFolderDescription();
			ICLanguageSetting[] languageSettings = folderDesc.getLanguageSettings();

			for (int i = 0; i < languageSettings.length; i++)
			{
				ICLanguageSetting lang = languageSettings[i];

				if (lang.getName().equalsIgnoreCase("C Source File") == true)
				{
					ICLanguageSettingEntry[] includes = lang.getSettingEntries(1);
					boolean bFound = false;
					for (int j = 0; j < includes.length; j++)
					{
						String projPath = includes[j].getName();
						if (projPath.toLowerCase().contains(includePathKeyword.toLowerCase()) == true)
						{
							// A leading "/${ProjName}/" (13 characters, any case) is cut off so
							// the rest is read relative to the project; for example
							// "/${ProjName}/lib/inc" becomes "lib/inc".
							String projName = "/${ProjName}/";
							if (projPath.toLowerCase().startsWith(projName.toLowerCase()))
								projPath = projPath.substring(projName.length());
							IFolder folder = project.getFolder(projPath);
							// The first matching path whose folder is missing ends the search with
							// false, even if earlier matches existed; otherwise any match with an
							// existing folder gives true.
							if (folder.exists() == false)
							{
								bFound = false;
								break;								
							}
							
							bFound =  true;
						}
					}

					return bFound;
				}
			}
		}
		catch (Exception e) 
		{

		}
		
		return false;	
	}

	
	public String displayMacros()
	{		
		try 
		{
			ICProjectDescription projectDesc = CoreModel.getDefault().getProjectDescription(project);
			ICConfigurationDescription activeConf = projectDesc.getActiveConfiguration();

			ICFolderDescription folderDesc = activeConf.getRootFolderDescription();
			ICLanguageSetting[] languageSettings = folderDesc.getLanguageSettings();

			for (int i = 0; i < languageSettings.length; i++)
			{
				ICLanguageSetting lang = languageSettings[i];
				
				{
					// Unlike the other methods, this prints the entries of every language setting,
					// not just the C one, and the returned string is always empty.
					ICLanguageSettingEntry[] macros = lang.getSettingEntries(4);
					for (int j = 0; j < macros.length; j++)
						System.out.printf("%s %s\n", macros[j].getName(), macros[j].getValue());
				}
			}
		}
		catch (Exception e)
		{

		}

		return "";

	}

}

/*
 * Reads the macros of the project's FreeRTOS configuration header from the CDT index and writes an
 * edited copy of that header back into the workspace. getHeaderInfo finds the indexed file whose
 * path contains the header name and turns its macros into Macro rows that callers can edit and
 * flag as modified. generateNewFile walks the project to find the header, rebuilds its text line
 * by line from the parsed translation unit with the modified values spliced in, moves any existing
 * file aside under a timestamped name, creates the new file and opens it in the default editor.
 * The rebuild pairs macros with list entries by position: list entry k is applied to the k-th
 * macro kept from the header.
 */
package com.elnovik.ft9xx.freertos;

import com.elnovik.ft9xx.ui.handlers.FT9xxProject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorStatement;
import org.eclipse.cdt.core.index.IIndex;
import org.eclipse.cdt.core.index.IIndexFile;
import org.eclipse.cdt.core.index.IIndexMacro;
import org.eclipse.cdt.core.index.IIndexManager;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.IBuffer;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.IMacro;
import org.eclipse.cdt.core.model.ISourceRange;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class FT9xxFreertosConfigurationFile
{
	/**
	 * Matched without regard to case: getHeaderInfo checks whether the lower-cased index path
	 * contains it, and ResourceVisitor compares file names with equalsIgnoreCase.
	 */
	private static final String configurationFile = "freertosconfig.h";
	
	/**
	 * Returns false when the header text cannot be rebuilt, the old file cannot be moved aside or
	 * the new file cannot be created. The editor is opened only after a successful write, and its
	 * result does not change the return value.
	 */
	public static boolean generateNewFile(IProject project, ArrayList<Macro> macroList)
	{
		// Resolve the C project and the location of the configuration file
		ICProject cProject = CoreModel.getDefault().getCModel().getCProject(project.getProject().getName());
		String strFullProjPath = project.getProject().getLocation().toString();
		String strFullFilePath = getConfigurationFilePath(project);
		// Strips the project's absolute location to get a project-relative path. For example,
		// /ws/app plus /src/freertosconfig.h gives /src/freertosconfig.h, which project.getFile
		// then resolves.
		String strRelativeFilePath = strFullFilePath.substring(strFullProjPath.length());
		IPath fullFilePath = new Path(strFullFilePath);
		
		//
		// Build the new file content from the macros of the translation unit
		//
		ArrayList<String> listStrFileLines = generateNewFileLines(cProject, fullFilePath, macroList);
		if( listStrFileLines == null )
			return false;
		
		// If the old file exists then rename the old file to keep a backup
		if( !renameFile(project, strRelativeFilePath, new Date()) )
			return false;
		
		// Generate the new file
		boolean bReturn = generateNewFile(project, strRelativeFilePath, listStrFileLines);
		// The private overload refuses to write over an existing file, so the old file must
		// already have been moved aside by the rename above.
		if( !bReturn )	
			return bReturn;
		
		openFile(project, strRelativeFilePath);
		return true;
	}
	
	/**
	 * One editable row for the configuration view. It holds the displayed name (function-style
	 * macros carry their parameter list, such as F(a,b)), the expansion text, and a modified flag
	 * that generateNewFileLines checks before rewriting the value.
	 */
	public static class Macro
	{
		public static final String COLUMNTEXT_VARIABLE = "Macro";
		public static final String COLUMNTEXT_VALUE = "Value";
		
		public static final String PROPERTYNAME_VARIABLE = "property.macro";
		public static final String PROPERTYNAME_VALUE = "property.value";
		
		private String variable = null;
		private String value = null;
		private boolean isFunction = false;
		/**
		 * Starts false. Only entries set to true through setModified are rewritten when the header
		 * is regenerated.
		 */
		private boolean isModified = false;
		
		public Macro(String variable, String value, boolean isFunction)
		{
			this.variable = variable;
			this.value = value;
			this.isFunction = isFunction;
		}
		
		public String getVariable() 
		{
			return variable;
		}
		
		public void setVariable(String variable) 
		{
			this.variable = variable;
		}
		
		public String getValue() 
		{
			return value;
		}
		
		public void setValue(String value) 
		{
			this.value = value;
		}
		
		public boolean isFunction()
		{
			return isFunction;
		}

		public void setIsFunction(boolean isFunction)
		{
			this.isFunction = isFunction;
		}
		
		public boolean isModified() 
		{
			return isModified;
		}
		
		public void setModified(boolean isModified) 
		{
			this.isModified = isModified;
		}
	}
	
	/**
	 * Returns null when no indexed file path contains the header name or when the index cannot be
	 * read, and only the first matching file is used. The read lock is released in finally only if
	 * acquiring it succeeded, which bLocked records.
	 */
	public static  ArrayList<Macro> getHeaderInfo(IProject project)
	{
		ArrayList<Macro> macros = null;
		ICProject cproject = CoreModel.getDefault().getCModel().getCProject(project.getName());

		IIndexManager manager = CCorePlugin.getIndexManager();
		IIndex index = null;
		boolean bLocked = false;

		try
		{
	 		index = manager.getIndex(cproject);
	 		index.acquireReadLock();
	 		bLocked = true;
			
			IIndexFile[] files = index.getAllFiles();
			
			for(IIndexFile file : files)
			{
				String name = file.getLocation().getFullPath();
				if( name == null )
					continue;
				
				if( name.toLowerCase().contains(configurationFile) )
				{
					macros = getMacros(file);
					
					break;
				}
			}
		}
		catch (CoreException | InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( bLocked )
				index.releaseReadLock();
		}
		
		return macros;
	}
	
	/**
	 * Converts every macro the index holds for the file into a Macro, in the order the index
	 * returns them. Empty expansions keep the bare name. Function-style macros with parameters get
	 * them appended, so F with parameters a and b becomes F(a,b), with its expansion as the value.
	 */
	private static ArrayList<Macro> getMacros(IIndexFile file) throws CoreException
	{
		ArrayList<Macro> macroList = new ArrayList<Macro> ();
		IIndexMacro[] macros = file.getMacros();
		for(IIndexMacro macro : macros)
		{
			String value = String.valueOf(macro.getExpansion());
			if( value.equals("") )
			{
				macroList.add(new Macro(macro.getName(), value, macro.isFunctionStyle()));
				continue;
			}
			
			if( macro.isFunctionStyle() && ( macro.getParameterList() != null) && (macro.getParameterList().length > 0 ) )
			{
				String parameter = "(";
				
				for(int parameterIndex = 0; parameterIndex < macro.getParameterList().length; parameterIndex++)
				{
					if( parameterIndex > 0 )
						parameter += ",";
					
					parameter += String.valueOf(macro.getParameterList()[parameterIndex]); 
				}
				
				parameter += ")";
				
				Macro functionMacro = new Macro(macro.getName() + parameter, value, macro.isFunctionStyle());
				macroList.add(functionMacro);
			}
			else
			{
				macroList.add(new Macro(macro.getName(), value, macro.isFunctionStyle()));
			}
		}
		
		return macroList;
	}
	
	/**
	 * Depth-first search that records the absolute location of the first file named like the
	 * header; once found is set, no further resource is examined.
	 */
	private static class ResourceVisitor implements IResourceVisitor 
	{ 
		private boolean found = false;
		private String location = null;
		
	    /**
	     * Containers are walked by calling visit on their members directly and then returning
	     * false, so accept does not descend into those members a second time. After a match, every
	     * further call returns true at once.
	     */
	    public boolean visit(IResource resource) throws CoreException 
	    {
	        if( found )
	        	return true;
	    	
	        if( resource.getType() == IResource.FOLDER ) 
	        { 
	            IFolder folder = (IFolder) resource; 
	            IResource[] resources = folder.members(); 
	            for (IResource res : resources) 
	            {  
	            	visit(res);
	    	        if( found )
	    	        	return true;
	            } 
	            
	            return false;
	        }
	        else if( resource.getType() == IResource.FILE)
	        { 
	        	if( resource.getName().equalsIgnoreCase(configurationFile) )
	        	{
	        		found = true;
	        		location = resource.getLocation().toString(); 
	        		
	        		return true;
	        	}
	        }
	        else if( resource.getType() == IResource.PROJECT)
	        {
	        	IProject project = (IProject) resource; 
	            IResource[] resources = project.members(); 
	            for (IResource res : resources) 
	            {  
	            	visit(res);
	    	        if( found )
	    	        	return true;
	            } 
	            
	            return false;
	        }
	        
	        return false; 
	    }
	    
	    public String getLocation()
	    {
	    	return location;
	    }
	} 
	
	/**
	 * Moves an existing file to a name built from its path plus backup_ and a timestamp down to
	 * the millisecond. Returns true when there is nothing to move and false only if the move
	 * throws.
	 */
	private static boolean renameFile(IProject project, String filepath, Date date)
	{
		IFile file = project.getFile(filepath);
		if( file.exists() )
		{
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSS");
			String path = "/" + project.getName() + filepath + "backup_" + dateFormat.format(date);
			IPath newPath = new Path(path);
			
		    try 
		    {
		    	file.move(newPath, false, new NullProgressMonitor());
			}
		    catch (Exception e1) 
		    {
				e1.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Opens the project file in the workbench's default editor for its name. Returns false if the
	 * file is absent or the editor fails to start.
	 */
	private static boolean openFile(IProject project, String filepath)
	{
		// Open the file in an Editor
		IWorkbenchPage page = FT9xxProject.getActiveWorkbenchWindow().getActivePage();
		IFile file = project.getFile(filepath);
		if( !file.exists() )
		{
			return false;
		}
		IEditorDescriptor desc = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(file.getName());
		try 
		{
			page.openEditor(new FileEditorInput(file), desc.getId());
		} 
		catch (PartInitException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the absolute file system location of the first matching file, or null when the walk
	 * finds none or throws.
	 */
	private static String getConfigurationFilePath(IProject project)
	{
		// create a new ResourceVisitor instance to work on 
		ResourceVisitor visitor = new ResourceVisitor(); 
        // initiate the visiting over the entire project structure 
        try 
        {
			project.accept(visitor);
		}
        catch (CoreException e) 
        {
			e.printStackTrace();
		} 
        
        return visitor.getLocation();
	}
	
	/**
	 * Joins the lines, each already ending in CRLF, and creates the file from their bytes in the
	 * platform default charset. It then refreshes the file and the whole project so the workspace
	 * sees the new file. It never overwrites: an existing file yields false.
	 */
	private static boolean generateNewFile(IProject project, String strRelativeFilePath, ArrayList<String> strLines)
	{
		String content = "";
		
		if( strLines == null )
			return false;
		
		IFile file = project.getFile(strRelativeFilePath);
		if( file.exists() )
			return false;
		
		for(int i = 0; i < strLines.size(); i++)
			content += strLines.get(i);

		InputStream source = new ByteArrayInputStream( content.getBytes() );
		try 
		{
			file.create(source, IResource.FORCE, new NullProgressMonitor());
			file.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
			project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Rebuilds the header as a list of CRLF-terminated lines and returns null on any failed lookup
	 * or exception. The size of strLines doubles as the cursor into the original lines. Each macro
	 * consumes exactly endLine - startLine + 1 output lines, so the text around it keeps its
	 * position.
	 */
	private static ArrayList<String> generateNewFileLines(ICProject cProject, IPath fullFilePath, ArrayList<Macro> macroList)
	{
		ArrayList<String> strLines = new ArrayList<String>();
		
		try
		{
			// locate the translation unit of the configuration file
			ICElement element = cProject.findElement(fullFilePath);
			if( element == null )
				return null;
			
			ITranslationUnit unit = (ITranslationUnit) element;
			IBuffer buffer = unit.getBuffer();
			if( buffer == null )
				return null;
			
			String content =buffer.getContents();
			if( content == null )
				return null;
			
			// Splits on LF or CRLF. Indexes into contents are zero-based, while source ranges
			// report one-based lines, hence startLine - 1 below.
			String[] contents = content.split("\\r?\\n");
			if( contents == null )
				return null;
			
			ICElement[] elem = unit.getChildren();
			if( elem == null )
				return null;
			
			IASTPreprocessorStatement[] preprocessorStatements = unit.getAST().getAllPreprocessorStatements();
			if( preprocessorStatements == null )
				return null;

			int macroIndex = 0;
			for(int i = 0; i < elem.length; i++)
			{
				// 79: macro element type
				if( elem[i].getElementType() != 79 )
					continue;
				
				IMacro macro = (IMacro) elem[i];
				ISourceRange sourceRange = macro.getSourceRange();
				int startLine = sourceRange.getStartLine();
				int endLine = sourceRange.getEndLine();
				
				for(int j = strLines.size(); j < startLine - 1; j++)
				{
					strLines.add(contents[j] + "\r\n");
				}
				
				// Two adjacent macro elements with the same name: keep only the one
				// starting at the line of the last matching preprocessor statement
				if((i < elem.length-1) && (elem[i+1].getElementType() == 79) && (elem[i+1].getElementName().equals(elem[i].getElementName())))
				{
					int iLine = 0;
					// A skipped partner does not advance macroIndex, and its lines are later
					// copied as plain text through the cursor.
					for(int j = preprocessorStatements.length-1; j >= 0; j--)
					{
						if( preprocessorStatements[j].getRawSignature().contains(macro.getElementName()) )
						{
							iLine = preprocessorStatements[j].getFileLocation().getStartingLineNumber();
							break;
						}
					}
					// not the matching occurrence, leave it out
					if( iLine != startLine )
						continue;
				}
				else if((i > 0) && (elem[i-1].getElementType() == 79) && (elem[i-1].getElementName().equals(elem[i].getElementName())))
				{
					// Same lookup for the second macro of such a pair, so only the one on the line
					// found is processed.
					int iLine = 0;
					for(int j = preprocessorStatements.length-1; j >= 0; j--)
					{
						if( preprocessorStatements[j].getRawSignature().contains(macro.getElementName()) )
						{
							iLine = preprocessorStatements[j].getFileLocation().getStartingLineNumber();
							break;
						}
					}
					// not the matching occurrence, leave it out
					if( iLine != startLine )
						continue;
				}
				
				// Only the macro's first line is edited; the cursor now points at startLine.
				String source = contents[strLines.size()];
				
				String modifiedLine = "";
				
				// skip a leading macro that does not match the first entry of the macro list
				if( (i == 0) && !macro.getElementName().equals(macroList.get(macroIndex).getVariable()) )
					continue;
				
				// Rewrite the value of the macro
				// Does the macro variable exist and the value is modified?
				if( (macroIndex < macroList.size())
					&& macroList.get(macroIndex).isModified() )
				{
					// Finds the index just past the macro name. For a function-style macro the
					// scan continues past the parameter parentheses up to the first whitespace
					// outside them.
					int index = 0;
					
					// Find the value (overwrite it)
					// try to consider the case of a function style macro
					if( macro.isFunctionStyle() )
					{
						index = source.indexOf(macro.getElementName()) + macro.getElementName().length();
						
						int open = 0;
						for( ; index < source.length(); index++)
						{
							char c = source.charAt(index);
							if( c == '(' )
								open++;
							else if( c == ')' )
								open--;
							else if( Character.isWhitespace(c) && (open == 0))
								break; 
						}
					}
					else
					{
						// try to overwrite an "ordinary" macro
						index = source.indexOf(macroList.get(macroIndex).getVariable()) + macroList.get(macroIndex).getVariable().length();
					}
					
					// copy the original source up to the specified index
					modifiedLine = source.substring(0, index);
					
					// copy the whitespaces following the macro name
					int j = 0;
					// Keeps the whitespace between name and value, appends the new value, then
					// skips the old value up to whitespace outside parentheses so trailing text
					// survives. For example, "#define N  100  // count" with value 42 becomes
					// "#define N  42  // count".
					for(j = index; j < source.length(); j++)
					{
						if( !Character.isWhitespace(source.charAt(j)) )
							break;
					}
					modifiedLine += source.substring(index, j);
					
					// replace the value
					if( macroList.get(macroIndex).getValue() != null )
						modifiedLine += macroList.get(macroIndex).getValue();

					int open = 0;
					for( ; j < source.length(); j++)
					{
						char c = source.charAt(j);
						if( c == '(' )
							open++;
						else if( c == ')' )
							open--;
						else if( Character.isWhitespace(c) && (open == 0))
							break; 
					}
					
					// copy the rest of the original source
					if( j < source.length() )
						modifiedLine += source.substring(j, source.length());

					strLines.add(modifiedLine + "\r\n");
					
					// A multi-line definition collapses to one line. Blank lines fill the
					// remaining endLine - startLine lines so the output stays aligned with the
					// original.
					for(j = 0; j < endLine - startLine; j++)
						strLines.add("\r\n");
					
					macroIndex++;
				}
				else
				{
					// No changes to be made, put the original content
					int end = strLines.size() + (endLine - startLine) + 1;
					for(int j = strLines.size(); j < end; j++)
					{
						strLines.add(contents[j] + "\r\n");
					}
					
					// Advanced in both branches, so list entry k always pairs with the k-th kept
					// macro.
					macroIndex++;
						
					continue;
				}
			}
			
			// put the rest of the file
			for(int j = strLines.size(); j < contents.length; j++)
			{
				// Copies whatever follows the last macro.
				strLines.add(contents[j] + "\r\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return strLines;
	}
}

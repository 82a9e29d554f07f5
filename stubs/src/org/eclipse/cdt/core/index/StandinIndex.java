/*
 * Stand-in (not CDT code) for CDT's index as the FT9xx configuration views use it: the index of a C project holds its
 * header files, each with the macros of its #define lines, read from the files on disk when asked.
 */
package org.eclipse.cdt.core.index;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ITranslationUnit;
import org.eclipse.cdt.core.model.StandinCModel;
import org.eclipse.cdt.core.model.StandinCModel.Directive;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class StandinIndex implements IIndexManager, IIndex {
	private ICProject project;

	public IIndex getIndex(ICProject project) {
		StandinIndex index = new StandinIndex();
		index.project = project;
		return index;
	}

	/**
	 * This stub takes no lock, whereas CDT's index makes readers hold a read lock until
	 * releaseReadLock is called.
	 */
	public void acquireReadLock() {
	}

	public void releaseReadLock() {
	}

	/**
	 * This gives only the project's .h files, read from disk, whereas CDT's index also lists its
	 * indexed source files.
	 */
	public IIndexFile[] getAllFiles() throws CoreException {
		List<IIndexFile> files = new ArrayList<IIndexFile>();
		for (IFile file : StandinCModel.headers(project.getProject()))
			files.add(new IndexFile(project, file));
		return files.toArray(new IIndexFile[files.size()]);
	}

	static class IndexFile implements IIndexFile, IIndexFileLocation {
		private final ICProject project;
		private final IFile file;

		IndexFile(ICProject project, IFile file) {
			this.project = project;
			this.file = file;
		}

		public IIndexFileLocation getLocation() {
			return this;
		}

		public String getFullPath() {
			return file.getFullPath().toString();
		}

		public IIndexMacro[] getMacros() throws CoreException {
			List<IIndexMacro> macros = new ArrayList<IIndexMacro>();
			ICElement unit = project.findElement(file.getLocation());
			for (ICElement element : ((ITranslationUnit) unit).getChildren())
				macros.add(new Macro((Directive) element));
			return macros.toArray(new IIndexMacro[macros.size()]);
		}
	}

	static class Macro implements IIndexMacro {
		private final Directive define;

		Macro(Directive define) {
			this.define = define;
		}

		public String getName() {
			return define.name;
		}

		public char[] getExpansion() {
			return define.expansion.toCharArray();
		}

		public char[][] getParameterList() {
			if (define.parameters == null)
				return null;
			char[][] list = new char[define.parameters.length][];
			for (int i = 0; i < list.length; i++)
				list[i] = define.parameters[i].toCharArray();
			return list;
		}

		public boolean isFunctionStyle() {
			return define.parameters != null;
		}
	}
}

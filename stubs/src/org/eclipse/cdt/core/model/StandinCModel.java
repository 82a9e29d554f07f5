/*
 * Stand-in (not CDT code) for CDT's C model as the FT9xx configuration views use it: C projects by name, and the
 * translation unit of a header file with its text, its #define lines as macro elements and its preprocessor
 * directives, read from the file on disk.
 */
package org.eclipse.cdt.core.model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTFileLocation;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class StandinCModel implements ICModel {
	static final int C_MODEL = 10;
	static final int C_PROJECT = 11;
	static final int C_UNIT = 60;
	static final int C_MACRO = 79;

	public ICProject getCProject(String name) {
		return new CProject(ResourcesPlugin.getWorkspace().getRoot().getProject(name));
	}

	public int getElementType() {
		return C_MODEL;
	}

	public String getElementName() {
		return "";
	}

	/** One preprocessor directive of a file: lines (1-based), text, and for #define the macro's parts. */
	public static class Directive implements IASTPreprocessorStatement, IASTFileLocation, IMacro, ISourceRange {
		public int startLine;
		public int endLine;
		public String text;
		public String name;
		public String[] parameters;
		public String expansion;

		public String getRawSignature() {
			return text;
		}

		public IASTFileLocation getFileLocation() {
			return this;
		}

		public int getStartingLineNumber() {
			return startLine;
		}

		public int getElementType() {
			return C_MACRO;
		}

		public String getElementName() {
			return name;
		}

		public ISourceRange getSourceRange() {
			return this;
		}

		public boolean isFunctionStyle() {
			return parameters != null;
		}

		public int getStartLine() {
			return startLine;
		}

		public int getEndLine() {
			return endLine;
		}
	}

	/** The directives of a file's text (continued lines joined, comments dropped). */
	public static List<Directive> directives(String content) {
		List<Directive> list = new ArrayList<Directive>();
		String[] lines = content.split("\\r?\\n", -1);
		boolean inComment = false;
		for (int i = 0; i < lines.length; i++) {
			int start = i;
			String line = lines[i];
			while (line.endsWith("\\") && i + 1 < lines.length)
				line = line.substring(0, line.length() - 1) + " " + lines[++i];
			StringBuilder code = new StringBuilder();
			for (int k = 0; k < line.length(); k++) {
				if (inComment) {
					if (line.startsWith("*/", k)) {
						inComment = false;
						k++;
						code.append(' ');
					}
				} else if (line.startsWith("/*", k)) {
					inComment = true;
					k++;
				} else if (line.startsWith("//", k)) {
					break;
				} else {
					code.append(line.charAt(k));
				}
			}
			String text = code.toString().trim();
			if (!text.startsWith("#"))
				continue;
			Directive d = new Directive();
			d.startLine = start + 1;
			d.endLine = i + 1;
			// Here the text has its comments dropped and its continued lines joined, whereas CDT's
			// raw signature is the exact source text.
			d.text = text;
			list.add(d);
			String rest = text.substring(1).trim();
			if (!rest.startsWith("define") || rest.length() == 6 || !Character.isWhitespace(rest.charAt(6)))
				continue;
			rest = rest.substring(6).trim();
			int n = 0;
			while (n < rest.length() && (Character.isLetterOrDigit(rest.charAt(n)) || rest.charAt(n) == '_'))
				n++;
			d.name = rest.substring(0, n);
			rest = rest.substring(n);
			if (rest.startsWith("(") && rest.indexOf(')') > 0) {
				String params = rest.substring(1, rest.indexOf(')')).trim();
				d.parameters = params.isEmpty() ? new String[0] : params.split("\\s*,\\s*");
				rest = rest.substring(rest.indexOf(')') + 1);
			}
			d.expansion = rest.trim();
		}
		return list;
	}

	static class CProject implements ICProject {
		private final IProject project;

		CProject(IProject project) {
			this.project = project;
		}

		public IProject getProject() {
			return project;
		}

		public int getElementType() {
			return C_PROJECT;
		}

		public String getElementName() {
			return project.getName();
		}

		/** The translation unit of a file of this project, by file-system location or workspace path. */
		public ICElement findElement(IPath path) throws CoreException {
			IFile file = path.toFile().exists() ? ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path)
					: ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			if (file == null || !file.exists() || !project.equals(file.getProject()))
				return null;
			return new TranslationUnit(file);
		}
	}

	static class TranslationUnit implements ITranslationUnit, IBuffer, IASTTranslationUnit {
		private final IFile file;

		TranslationUnit(IFile file) {
			this.file = file;
		}

		public int getElementType() {
			return C_UNIT;
		}

		public String getElementName() {
			return file.getName();
		}

		public IBuffer getBuffer() {
			return this;
		}

		public String getContents() {
			// This stub reads the file from disk on every call, so unsaved editor text is never
			// seen.
			try {
				return new String(Files.readAllBytes(Paths.get(file.getLocationURI())));
			} catch (IOException e) {
				return null;
			}
		}

		/**
		 * Here the children are only the #define macros, whereas a CDT translation unit also lists
		 * includes, declarations and functions.
		 */
		public ICElement[] getChildren() throws CoreException {
			List<ICElement> macros = new ArrayList<ICElement>();
			for (Directive d : directives(read()))
				if (d.name != null)
					macros.add(d);
			return macros.toArray(new ICElement[macros.size()]);
		}

		public IASTTranslationUnit getAST() {
			return this;
		}

		/**
		 * This stub gives null when the file cannot be read, whereas CDT's AST gives an array.
		 */
		public IASTPreprocessorStatement[] getAllPreprocessorStatements() {
			try {
				return directives(read()).toArray(new IASTPreprocessorStatement[0]);
			} catch (CoreException e) {
				return null;
			}
		}

		private String read() throws CoreException {
			String content = getContents();
			if (content == null)
				throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.standin", "cannot read " + file));
			return content;
		}
	}

	/** The header files of a project (its .h files), in the order a walk of the project meets them. */
	public static List<IFile> headers(IProject project) throws CoreException {
		List<IFile> files = new ArrayList<IFile>();
		if (project.isAccessible())
			project.accept(resource -> {
				if (resource.getType() == IResource.FILE && "h".equalsIgnoreCase(resource.getFileExtension()))
					files.add((IFile) resource);
				return true;
			});
		return files;
	}
}

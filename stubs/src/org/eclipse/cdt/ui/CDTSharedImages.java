/* Stand-in for CDT's org.eclipse.cdt.ui.CDTSharedImages (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.ui;

import org.eclipse.jface.resource.ImageDescriptor;

public class CDTSharedImages {
	public static ImageDescriptor getImageDescriptor(String key) {
		return null;
	}
}

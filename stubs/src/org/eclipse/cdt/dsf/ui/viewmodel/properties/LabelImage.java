/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import org.eclipse.jface.resource.ImageDescriptor;

public class LabelImage extends LabelAttribute {

	public LabelImage(ImageDescriptor image) {
	}
}

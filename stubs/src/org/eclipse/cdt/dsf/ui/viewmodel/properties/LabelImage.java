/* Stand-in for CDT's org.eclipse.cdt.dsf.ui.viewmodel.properties.LabelImage (not CDT code): a label's image. */
package org.eclipse.cdt.dsf.ui.viewmodel.properties;

import org.eclipse.jface.resource.ImageDescriptor;

public class LabelImage extends LabelAttribute {
	private final ImageDescriptor fImage;

	public LabelImage(ImageDescriptor image) {
		fImage = image;
	}

	public ImageDescriptor getImageDescriptor() {
		return fImage;
	}
}

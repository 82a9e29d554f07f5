/* Stand-in for CDT's org.eclipse.cdt.dsf.service.DsfServicesTracker (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {
	public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
	}

	public <V> V getService(Class<V> serviceClass) {
		return null;
	}

	public void dispose() {
	}
}

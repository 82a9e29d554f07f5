/* Stand-in for CDT's org.eclipse.cdt.dsf.service.DsfServicesTracker (not CDT code): looks services up in the session. */
package org.eclipse.cdt.dsf.service;

import org.osgi.framework.BundleContext;

public class DsfServicesTracker {
	private final String fSessionId;

	public DsfServicesTracker(BundleContext bundleContext, String sessionId) {
		fSessionId = sessionId;
	}

	public <V> V getService(Class<V> serviceClass) {
		DsfSession session = DsfSession.getSession(fSessionId);
		return session == null ? null : session.getService(serviceClass);
	}

	public void dispose() {
	}
}

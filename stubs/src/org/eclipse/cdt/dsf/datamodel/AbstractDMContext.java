/* Stand-in for CDT's org.eclipse.cdt.dsf.datamodel.AbstractDMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.datamodel;

public abstract class AbstractDMContext implements IDMContext {
	private final String fSessionId;

	public AbstractDMContext(String sessionId, IDMContext[] parents) {
		fSessionId = sessionId;
	}

	@Override
	public String getSessionId() {
		return fSessionId;
	}

	@Override
	public <T> T getAdapter(Class<T> adapterType) {
		return null;
	}
}

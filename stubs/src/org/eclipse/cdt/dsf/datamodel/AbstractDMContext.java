/* Stand-in for CDT's org.eclipse.cdt.dsf.datamodel.AbstractDMContext (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.datamodel;

import java.util.Arrays;

import org.eclipse.cdt.dsf.service.DsfSession;

public abstract class AbstractDMContext implements IDMContext {
	private final String fSessionId;
	private final IDMContext[] fParents;

	public AbstractDMContext(String sessionId, IDMContext[] parents) {
		fSessionId = sessionId;
		fParents = parents;
	}

	@Override
	public String getSessionId() {
		return fSessionId;
	}

	@Override
	public IDMContext[] getParents() {
		return fParents;
	}

	/** The session's model adapter of that type (e.g. IMemoryBlockRetrieval). */
	@Override
	public <T> T getAdapter(Class<T> adapterType) {
		DsfSession session = DsfSession.getSession(fSessionId);
		return session == null ? null : adapterType.cast(session.getModelAdapter(adapterType));
	}

	protected boolean baseEquals(Object other) {
		return other != null && other.getClass() == getClass() && ((AbstractDMContext) other).fSessionId.equals(fSessionId)
				&& Arrays.equals(((AbstractDMContext) other).fParents, fParents);
	}

	protected int baseHashCode() {
		return fSessionId.hashCode() + Arrays.hashCode(fParents);
	}
}

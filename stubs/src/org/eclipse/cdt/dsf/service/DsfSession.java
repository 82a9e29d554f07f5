/* Stand-in for CDT's org.eclipse.cdt.dsf.service.DsfSession (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.service;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	public interface SessionStartedListener {
		void sessionStarted(DsfSession session);
	}

	public interface SessionEndedListener {
		void sessionEnded(DsfSession session);
	}

	public static void addSessionStartedListener(SessionStartedListener listener) {
	}

	public static void removeSessionStartedListener(SessionStartedListener listener) {
	}

	public static void addSessionEndedListener(SessionEndedListener listener) {
	}

	public static void removeSessionEndedListener(SessionEndedListener listener) {
	}

	public static DsfSession getSession(String sessionId) {
		return null;
	}

	public String getId() {
		return null;
	}

	public DsfExecutor getExecutor() {
		return null;
	}
}

/* Stand-in for CDT's org.eclipse.cdt.dsf.service.DsfSession (not CDT code): only what the FT9xx plug-in uses. */
package org.eclipse.cdt.dsf.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	public interface SessionStartedListener {
		void sessionStarted(DsfSession session);
	}

	public interface SessionEndedListener {
		void sessionEnded(DsfSession session);
	}

	private static final List<SessionStartedListener> startedListeners = new CopyOnWriteArrayList<>();
	private static final List<SessionEndedListener> endedListeners = new CopyOnWriteArrayList<>();

	public static void addSessionStartedListener(SessionStartedListener listener) {
		startedListeners.add(listener);
	}

	public static void removeSessionStartedListener(SessionStartedListener listener) {
		startedListeners.remove(listener);
	}

	public static void addSessionEndedListener(SessionEndedListener listener) {
		endedListeners.add(listener);
	}

	public static void removeSessionEndedListener(SessionEndedListener listener) {
		endedListeners.remove(listener);
	}

	/** A new session: the started listeners are told on the calling thread. */
	public static DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession();
		for (SessionStartedListener listener : startedListeners)
			listener.sessionStarted(session);
		return session;
	}

	/** The session ends: the ended listeners are told on the calling thread. */
	public static void endSession(DsfSession session) {
		for (SessionEndedListener listener : endedListeners)
			listener.sessionEnded(session);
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

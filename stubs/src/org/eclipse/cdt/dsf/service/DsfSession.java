/* Stand-in for CDT's org.eclipse.cdt.dsf.service.DsfSession (not CDT code): sessions by id, a single-thread executor,
 * services and model adapters held in maps by class, service events delivered to @DsfServiceEventHandler methods;
 * the started/ended listeners are called in the session's executor thread. */
package org.eclipse.cdt.dsf.service;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	public interface SessionStartedListener {
		void sessionStarted(DsfSession session);
	}

	public interface SessionEndedListener {
		void sessionEnded(DsfSession session);
	}

	private static final Map<String, DsfSession> fSessions = new ConcurrentHashMap<>();
	private static final List<SessionStartedListener> fStartedListeners = new CopyOnWriteArrayList<>();
	private static final List<SessionEndedListener> fEndedListeners = new CopyOnWriteArrayList<>();
	private static int fNextId = 0;

	private final String fId;
	private final DsfExecutor fExecutor;
	private final Map<Class<?>, Object> fServices = new ConcurrentHashMap<>();
	private final Map<Class<?>, Object> fAdapters = new ConcurrentHashMap<>();
	private final List<Object> fEventListeners = new CopyOnWriteArrayList<>();

	private DsfSession(String id, DsfExecutor executor) {
		fId = id;
		fExecutor = executor;
	}

	/**
	 * Listeners run later on the executor, after this returns; CDT calls them directly in the
	 * caller's thread.
	 */
	public static synchronized DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(Integer.toString(fNextId++), executor);
		fSessions.put(session.getId(), session);
		for (SessionStartedListener l : fStartedListeners)
			executor.execute(() -> l.sessionStarted(session));
		return session;
	}

	/**
	 * A session that is not active is ignored here; CDT throws IllegalArgumentException.
	 */
	public static void endSession(DsfSession session) {
		if (fSessions.remove(session.getId()) == null)
			return;
		for (SessionEndedListener l : fEndedListeners)
			session.fExecutor.execute(() -> l.sessionEnded(session));
		session.fExecutor.shutdown();
	}

	public static boolean isSessionActive(String sessionId) {
		return sessionId != null && fSessions.containsKey(sessionId);
	}

	public static void addSessionStartedListener(SessionStartedListener listener) {
		fStartedListeners.add(listener);
	}

	public static void removeSessionStartedListener(SessionStartedListener listener) {
		fStartedListeners.remove(listener);
	}

	public static void addSessionEndedListener(SessionEndedListener listener) {
		fEndedListeners.add(listener);
	}

	public static void removeSessionEndedListener(SessionEndedListener listener) {
		fEndedListeners.remove(listener);
	}

	public static DsfSession getSession(String sessionId) {
		return sessionId == null ? null : fSessions.get(sessionId);
	}

	public String getId() {
		return fId;
	}

	public DsfExecutor getExecutor() {
		return fExecutor;
	}

	/** Registers the service under its class, its super classes and all their interfaces. */
	public void registerService(Object service) {
		for (Class<?> c = service.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			register(fServices, c, service);
	}

	private static void register(Map<Class<?>, Object> map, Class<?> c, Object o) {
		map.putIfAbsent(c, o);
		for (Class<?> i : c.getInterfaces())
			register(map, i, o);
	}

	public <V> V getService(Class<V> serviceClass) {
		return serviceClass.cast(fServices.get(serviceClass));
	}

	public void registerModelAdapter(Class<?> adapterType, Object adapter) {
		fAdapters.put(adapterType, adapter);
	}

	public Object getModelAdapter(Class<?> adapterType) {
		return fAdapters.get(adapterType);
	}

	/**
	 * The filter is ignored, so each listener gets every event; CDT delivers only events whose
	 * service properties match a non-null filter.
	 */
	public void addServiceEventListener(Object listener, Object filter) {
		fEventListeners.add(listener);
	}

	public void removeServiceEventListener(Object listener) {
		fEventListeners.remove(listener);
	}

	/** Calls, on the executor, each listener method annotated @DsfServiceEventHandler that takes this event. */
	public void dispatchEvent(Object event, Object serviceProperties) {
		fExecutor.execute(() -> {
			for (Object l : fEventListeners)
				for (Method m : l.getClass().getMethods())
					if (m.isAnnotationPresent(DsfServiceEventHandler.class) && m.getParameterCount() == 1
							&& m.getParameterTypes()[0].isInstance(event)) {
						try {
							m.setAccessible(true);
							m.invoke(l, event);
						} catch (ReflectiveOperationException e) {
							e.printStackTrace();
						}
					}
		});
	}

}

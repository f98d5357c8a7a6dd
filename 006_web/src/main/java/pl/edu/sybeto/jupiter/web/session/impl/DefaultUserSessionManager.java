/*
 * Counts open sessions per user name and tells every registered listener when a user's count rises
 * from zero to one and when it falls back to zero. Each call goes through doWithSessionCounter,
 * which takes the user's counter from the shared map and retries if that counter has already
 * retired. A counter retires on reaching zero by marking itself invalid and removing its own map
 * entry, so the next call for that user gets a fresh counter. Calls with a blank user name are
 * only logged.
 */
package pl.edu.sybeto.jupiter.web.session.impl;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.web.session.UserSessionListener;
import pl.edu.sybeto.jupiter.web.session.UserSessionManager;

/**
 * Default implementation of {@link UserSessionManager}.
 *
 */
@Component
public class DefaultUserSessionManager implements UserSessionManager {

	private static final Logger log = LoggerFactory.getLogger(DefaultUserSessionManager.class);

	/**
	 * Concurrent queue, so listeners can be registered while other threads iterate it during
	 * notifications.
	 */
	private final Queue<UserSessionListener> listeners = new ConcurrentLinkedQueue<>();

	private final ConcurrentMap<String, UserSessionCounter> sessionCounters = new ConcurrentHashMap<>();

	@Override
	public void registerListener(UserSessionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void sessionConnected(String username, String sessionId) {
		if (StringUtils.isNotBlank(username)) {
			log.debug("Session connected (user: {}, session: {})", username, sessionId);
			doWithSessionCounter(username, c -> c.sessionConnected(sessionId));
		} else {
			log.warn("Session with no user connected (session: {})", sessionId);
		}
	}

	@Override
	public void sessionDisconnected(String username, String sessionId) {
		if (StringUtils.isNotBlank(username)) {
			log.debug("Session disconnected (user: {}, session: {})", username, sessionId);
			doWithSessionCounter(username, c -> c.sessionDisconnected(sessionId));
		} else {
			log.warn("Session with no user disconnected (session: {})", sessionId);
		}
	}

	/**
	 * Loops until the operation reports a valid counter: a thread may fetch a counter just before
	 * it drops to zero and is removed, then get false and fetch the newly created one.
	 */
	private void doWithSessionCounter(String username, Predicate<UserSessionCounter> operation) {
		boolean validCounter = false;
		do {
			UserSessionCounter counter = getSessionCounter(username);
			validCounter = operation.test(counter);
		} while (!validCounter);
	}

	private UserSessionCounter getSessionCounter(String username) {
		// computeIfAbsent makes concurrent first calls for one user share a single counter.
		return sessionCounters.computeIfAbsent(username, name -> new UserSessionCounter(name));
	}

	private class UserSessionCounter {
		private final String username;

		private volatile int counter = 0;

		private volatile boolean valid = true;

		UserSessionCounter(String username) {
			this.username = username;
		}

		synchronized boolean sessionConnected(final String sessionId) {
			// we don't lock for internal access by valid field because it is
			// protected by external lock
			if (valid) {
				// For example, connecting s1 and s2 and then disconnecting s1 and s2 moves the
				// count 1, 2, 1, 0; only the steps to 1 and to 0 notify listeners, which run while
				// this counter's lock is held.
				int current = ++counter;

				if (current == 1) {
					log.debug("Connected first session of user (user: {}, session: {})", UserSessionCounter.this.username, sessionId);
					for (UserSessionListener listener : listeners) {
						listener.firstUserSessionConnected(UserSessionCounter.this.username, sessionId);
					}
				}

				invalidateIfAllSessionsDisconnected(current);
				return true;
			} else {
				return false;
			}
		}

		synchronized boolean sessionDisconnected(final String sessionId) {
			// we don't lock for internal access by valid field because it is
			// protected by external lock
			if (valid) {
				int current = --counter;

				if (current == 0) {
					log.debug("Disconnected last session of user (user: {}, session: {})", UserSessionCounter.this.username, sessionId);
					for (UserSessionListener listener : listeners) {
						listener.lastUserSessionDisconnected(UserSessionCounter.this.username, sessionId);
					}
				}

				invalidateIfAllSessionsDisconnected(current);
				return true;
			} else {
				return false;
			}
		}

		private void invalidateIfAllSessionsDisconnected(final int current) {
			if (current == 0) {
				valid = false;
				// The two-argument remove deletes the entry only if it still maps to this counter.
				DefaultUserSessionManager.this.sessionCounters.remove(username, this);
			}
		}
	}
}

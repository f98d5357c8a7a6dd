package pl.edu.sybeto.jupiter.web.session;

/**
 * Manager of user sessions. Components that need to be informed about connecting/disconnecting sessions, have to
 * implement {@link UserSessionListener}.
 * 
 */

public interface UserSessionManager {

	/**
	 * Registers listener informed about user's sessions events.
	 * 
	 * @param listener
	 *            new listener
	 */
	public void registerListener(UserSessionListener listener);

	/**
	 * Notify manager about session of user that has been connected.
	 * 
	 * @param username
	 *            name of user
	 * @param sessionId
	 *            id of session that was connected
	 */
	public void sessionConnected(String username, String sessionId);

	/**
	 * Notify manager about session of user that has been disconnected.
	 * 
	 * @param username
	 *            name of user
	 * @param sessionId
	 *            id of session that was disconnected
	 */
	public void sessionDisconnected(String username, String sessionId);
}

package pl.edu.sybeto.jupiter.web.session;

/**
 * Listener of user sessions. Components implementing this interface will be informed about connecting and disconnecting
 * last&first user session.
 *
 */

public interface UserSessionListener {

	/**
	 * Invoked when first user's session is connected.
	 * 
	 * @param username
	 *            name of user
	 * @param sessionId
	 *            id of session that was connected
	 */
	public void firstUserSessionConnected(String username, String sessionId);

	/**
	 * Invoked when last user's session is disconnected.
	 * 
	 * @param username
	 *            name of user
	 * @param sessionId
	 *            id of session that was disconnected
	 */
	public void lastUserSessionDisconnected(String username, String sessionId);
}

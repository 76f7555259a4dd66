package server.event;

import server.UserSession;

/**
 * Told by the Dock when clients come and go and when the server starts or stops.
 */
public interface ServerObserver{

	public void clientConnected(UserSession client);

	public void clientDisconnected(UserSession client);

	/**
	 * @param wasStarted false when the port could not be had
	 */
	public void serverStarted(boolean wasStarted);

	public void serverStoped();
}

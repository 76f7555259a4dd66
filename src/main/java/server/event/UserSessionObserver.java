package server.event;

import java.io.File;

import server.UserSession;

/**
 * Follows one client session: its commands, the answers, file transfers, login and logout.
 */
public interface UserSessionObserver{

	public void commandUpdate(String command);

	public void serverResponse(String response);

	public void fileTransferStarted(File file);

	public void fileTransferEnded(boolean upload);

	/**
	 * @param stat {start offset, bytes transfered, file length}
	 */
	public void bytesTransmitted(long[] stat);

	public void userLogedIn(UserSession session);

	public void userLogedOut(UserSession session);

	public void userDisconnected(UserSession session, int reason);
}

/*
 * Implements every UserSessionObserver event as an empty method, so a listener can extend it and
 * override only the callbacks it uses; events it does not override are ignored.
 */
package server.event;

import java.io.File;

import server.UserSession;

/**
 * Empty UserSessionObserver, so a subclass only writes the events it needs.
 */
public class UserSessionObserverAdapter implements UserSessionObserver{

	public void commandUpdate(String command){}

	public void serverResponse(String response){}

	public void fileTransferStarted(File file){}

	public void fileTransferEnded(boolean upload){}

	public void bytesTransmitted(long[] stat){}

	public void userLogedIn(UserSession session){}

	public void userLogedOut(UserSession session){}

	public void userDisconnected(UserSession session, int reason){}
}

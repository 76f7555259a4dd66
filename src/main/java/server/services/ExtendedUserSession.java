/*
 * Fans each session event out to every observer in the inherited obs collection, calling the
 * matching UserSessionObserver method in iteration order. Login, logout and disconnect events pass
 * this session itself rather than a message. userDisconnected is the only public notifier and also
 * updates the shared state field.
 */
package server.services;

import java.io.File;
import java.util.Iterator;

import server.UserSession;
import server.event.UserSessionObserver;

public class ExtendedUserSession extends UserSession {

	protected void set (Session session, Command command) {
		super.set (session, command);
	}

	protected void commandUpdate (String message) {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).commandUpdate(message);
		}
	}

	protected void serverResponse (String message) {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).serverResponse(message);
		}
	}

	protected void fileTransferStarted (File file) {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).fileTransferStarted(file);
		}
	}

	protected void fileTransferEnded (boolean success) {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).fileTransferEnded(success);
		}
	}

	protected void bytesTransmitted (long[] stat) {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).bytesTransmitted(stat);
		}
	}

	protected void userLogedIn () {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).userLogedIn(this);
		}
	}

	protected void userLogedOut () {
		Iterator itr = obs.iterator ();

		while (itr.hasNext()) {
			((UserSessionObserver) itr.next()).userLogedOut(this);
		}
	}

	public void userDisconnected (int reason) {
		// only the first disconnect is reported
		if (state == -1) {
			// Storing the reason moves state off -1, so any later call skips the notification;
			// passing -1 as the reason would leave the next call open to report again.
			state = reason;
			Iterator itr = obs.iterator ();

			while (itr.hasNext()) {
				((UserSessionObserver) itr.next()).userDisconnected(this, reason);
			}
		}
	}
}

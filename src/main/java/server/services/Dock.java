/*
 * Runs the listening loop on a thread of its own. Each accepted socket is closed if banned,
 * refused with 421 at the user limit, and otherwise given the next session number, a Probe thread
 * and a place in the users set, after which the observers are told. Probes report back through
 * disconnect, which removes them and tells the observers. A static map shared by every Dock counts
 * concurrent logins per lowercase username and client IP; canUserLogin and userLogedOut must be
 * called in pairs to keep the counts right.
 */
package server.services;

import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import server.Conf;
import server.event.BigBrother;
import server.event.ServerObserver;

/**
 * Listens on the server port and gives every accepted client a Probe of its own.
 */
public class Dock implements Runnable {
	private HashSet observers;
	private HashSet users = new HashSet();
	private ServerSocket serverSocket;
	private boolean running = false;
	private boolean autoSave = false;
	private int port;
	private BigBrother bb = BigBrother.getInstance();
	/** logins at once, per "username@ip" */
	private static HashMap logins = new HashMap();

	public Dock(HashSet observers) {
		this.observers = observers;
	}

	public synchronized void start() {
		// A second start while running is ignored, so no second listener is opened.
		if (running) return;

		port = Conf.getServerPort();

		try {
			serverSocket = new ServerSocket(port);
			running = true;
			new Thread(this, "Dock " + port).start();
		}
		catch (IOException e) {
			bb.tagException(e, "The server could not listen on port " + port);
		}

		// Observers are told even when binding failed, then with false. Iterating over a copy lets
		// an observer add or remove itself during the call.
		Iterator i = observersCopy().iterator();
		while (i.hasNext())
			((ServerObserver)i.next()).serverStarted(running);
	}

	public void run() {
		// The loop keeps its own reference, so the stop that closes this socket ends exactly this
		// loop, even if a later start replaces the field.
		ServerSocket listener = serverSocket;

		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();

				if (Conf.isBanned(socket)) {
					socket.close();
				}
				else if (getUsers().size() >= Conf.getMaxUsers()) {
					new PrintStream(socket.getOutputStream(), true).print("421 Too many users, try later.\r\n");
					socket.close();
				}
				else {
					// Increments the session counter kept in Conf; each accepted client gets the
					// next number.
					int session = Conf.getSession() + 1;
					Conf.setSession(session);
					Probe probe = new Probe(socket, this, session);

					synchronized (users) {
						users.add(probe);
					}

					Iterator i = observersCopy().iterator();
					while (i.hasNext())
						((ServerObserver)i.next()).clientConnected(probe.ses.us);

					// The Probe starts only after it is in the set and announced, so a disconnect
					// from it finds it there.
					probe.start();
				}
			}
			catch (IOException e) {
				// A closed listener is how the loop normally ends after stop, so that exception is
				// not reported.
				if (!listener.isClosed())
					bb.probeException(e, "Dock: a client could not be accepted.");
			}
		}
	}

	/**
	 * Called by the Probe when its client is gone.
	 */
	public void disconnect(Probe probe) {
		synchronized (users) {
			// Returns early if the Probe was already removed, so a second disconnect for the same
			// client does not notify the observers twice.
			if (!users.remove(probe)) return;
		}

		if (probe.ses.logedIn)
			probe.ses.setLogedIn(false);

		Iterator i = observersCopy().iterator();
		while (i.hasNext())
			((ServerObserver)i.next()).clientDisconnected(probe.ses.us);

		// With auto-save on, Conf is saved each time a client leaves.
		if (autoSave)
			Conf.save();
	}

	public synchronized boolean stop() {
		boolean was = running;
		running = false;

		if (serverSocket != null) {
			try {
				serverSocket.close();
			}
			catch (IOException e) {
				bb.probeException(e, "Dock: could not close port " + port);
			}
		}

		if (was) {
			Iterator i = observersCopy().iterator();
			while (i.hasNext())
				((ServerObserver)i.next()).serverStoped();
		}

		return was;
	}

	public boolean isRunning() {
		return running;
	}

	public int getServerPort() {
		return running ? port : Conf.getServerPort();
	}

	public HashSet getUsers() {
		synchronized (users) {
			return new HashSet(users);
		}
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	public boolean doesAutoSave() {
		return autoSave;
	}

	private HashSet observersCopy() {
		return new HashSet(observers);
	}

	/**
	 * True, and counted, while the user has fewer than max_logins_per_user logins from this IP.
	 */
	public static boolean canUserLogin(Session ses) {
		// A limit that does not parse as a number leaves logins unlimited.
		int max = Integer.MAX_VALUE;

		try {
			max = Integer.parseInt(Conf.getUserOption(ses.xml, "max_logins_per_user").trim());
		}
		catch (NumberFormatException e) {}

		synchronized (logins) {
			String key = loginKey(ses);
			Integer count = (Integer)logins.get(key);
			int now = count == null ? 0 : count.intValue();

			// For example, with a limit of 2 the first login goes from 0 to 1 and the second from
			// 1 to 2; the third sees 2 and is refused without being counted.
			if (now >= max) return false;

			logins.put(key, new Integer(now + 1));
			return true;
		}
	}

	public static void userLogedOut(Session ses) {
		synchronized (logins) {
			String key = loginKey(ses);
			Integer count = (Integer)logins.get(key);

			// A count of 1, or no entry, removes the key, so the map keeps no zero counts.
			if (count == null || count.intValue() <= 1)
				logins.remove(key);
			else
				logins.put(key, new Integer(count.intValue() - 1));
		}
	}

	private static String loginKey(Session ses) {
		// The username is lowercased, as User matches names ignoring case, so "Test" and "test"
		// from one IP share a count.
		return ses.getLogin().toLowerCase() + "@" + ses.clientCommandSocket.getInetAddress().getHostAddress();
	}
}

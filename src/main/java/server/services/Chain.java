package server.services;

import server.commands.*;

/**
 * The built-in command chains. The prototypes are built once and hold the usage counters; every
 * session gets clones of its own.
 */
public class Chain {
	private static AbstractCommand login = link(new AbstractCommand[] {
		new User(), new Pass(), new Quit(), new NotLogedIn()
	});
	private static AbstractCommand data = link(new AbstractCommand[] {
		new Abor(), new Allo(), new Appe(), new Cdup(), new Cwd(), new Dele(), new Help(),
		new List(), new Mdtm(), new Mkd(), new Nlst(), new Noop(), new Pasv(), new Port(),
		new Pwd(), new Quit(), new Rein(), new Rest(), new Retr(), new Rmd(), new Rnfr(),
		new Rnto(), new Size(), new Stat(), new Stor(), new Syst(), new Type(),
		new Unknown()
	});
	private AbstractCommand loginChain, dataChain;

	public Chain(Session ses, Command com) {
		synchronized (Chain.class) {
			loginChain = login.clone(ses, com);
			dataChain = data.clone(ses, com);
		}
	}

	private static AbstractCommand link(AbstractCommand[] commands) {
		for (int i = 1; i < commands.length; i++)
			commands[0].addCommandLast(commands[i]);

		return commands[0];
	}

	public AbstractCommand getLoginChain() {
		return loginChain;
	}

	public AbstractCommand getDataChain() {
		return dataChain;
	}

	/**
	 * Sorts the prototypes so the most used commands are tried first.
	 */
	public static synchronized void sortChains() {
		login = login.sort();
		data = data.sort();
	}

	public static synchronized void saveChains() {
		login.save();
		data.save();
	}
}

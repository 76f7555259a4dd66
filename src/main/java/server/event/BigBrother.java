package server.event;

import java.util.Observable;

/**
 * Singleton that hands every message and exception the server reports to its observers
 * (the ErrorConsole): first the text, then the exception.
 */
public class BigBrother extends Observable{
	private static BigBrother instance;

	private BigBrother(){}

	public static synchronized BigBrother getInstance(){
		if(instance == null)
			instance = new BigBrother();
		return instance;
	}

	public void tagException(Exception e, String text){ report(e, text); }

	public void sessionException(Exception e, String text){ report(e, text); }

	public void probeException(Exception e, String text){ report(e, text); }

	public void LogFileExcption(Exception e, String text){ report(e, text); }

	public void fileHandlerException(Exception e, String text){ report(e, text); }

	public void commandoException(Exception e, String text){ report(e, text); }

	public void message(String text){ report(null, text); }

	private synchronized void report(Exception e, String text){
		setChanged();
		notifyObservers(text);
		if(e != null){
			setChanged();
			notifyObservers(e);
		}
	}
}

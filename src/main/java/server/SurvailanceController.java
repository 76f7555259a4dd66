/*
 * Callbacks that Survailance consults on each client command.
 */
package server;

public interface SurvailanceController{

	/**
	 * Any controller returning true spares the client at the next timeout sweep.
	 */
	public boolean letSessionContinue(String st, UserSession us);

	/**
	 * The first true forces an immediate disconnect; later controllers are skipped.
	 */
	public boolean disconnectSession(String st, UserSession us);
}

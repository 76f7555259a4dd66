package server.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.StringTokenizer;

import server.commands.AbstractCommand;
import server.commands.Welcome;
import server.event.BigBrother;

/**
 * A processing class for every connection to the FTP daemon<br>
 * Builds the ses for the connection and opens a command for the
 * connected
 * 
 * Now supports AbstractCommand
 */
public class Probe extends Thread {
	private Socket socket;
	private Dock dock;
	private Command com;
	private BigBrother bb = BigBrother.getInstance();
	public AbstractCommand login, commands;
	
	private boolean utf = false;
	public Session ses;
	
	protected Probe(Socket socket, Dock dock, int sessionNr){
		this.socket = socket;
		this.dock = dock;
	
		
		ExtendedUserSession session = new ExtendedUserSession();
		ses = new Session(socket, session, this);
		ses.sessionNr = sessionNr;
		com = new Command(socket, ses);
		
		session.set(ses, com);
		
		// Both chains are built only after com exists, because Chain receives it.
		resetChains();
	}
	
	/**
	 * Should be called before any commands are handels to enable 
	 * utf support
	 */
	protected void setUTF(boolean is){
		utf = is;
	}
	
	/**
	 * Adds a command to the command chain
	 */
	public void addCommand(AbstractCommand command){
		command.build(ses, com);
		command.addCommandLast(commands);
		// sort() may return a different head, so the chain is reassigned to it.
		commands = command.sort();
	}
	
	
	/**
	 * Regens the chain AND adds the build in
	 */
	public void resetChains(){
		//get and seperate the chains
		Chain chain = new Chain(ses, com);
		commands = chain.getDataChain();
		login = chain.getLoginChain();
	}

	/**
	 * Processes the login for a new connection.
	 */
	public void run(){
		// Greeted here, after Dock has told the observers of the client, so they see the 220 line.
		new Welcome(com);
		BufferedReader in = null;
		try{ 
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line = "";
			
			// readLine returns null once the client closes the stream, which ends the loop.
			while(line != null){
				line = in.readLine();
				if(line != null){
					line = line.trim();
					doCommand(line);
				}
				
				
			}
		} catch (IOException e){
			// Read errors are only reported for logged-in sessions.
			if(ses.logedIn)
				bb.probeException(e, "Could not read from sessionnumber: "+ ses.sessionNr+ ". The username was: "+ses.getLogin()+".");
		}
		
		//If still not closed
		try{ 
			// Cleanup below runs however the loop ended, including after an IOException.
			socket.close(); 
		} catch (Exception e){ 
			bb.probeException(e, "Cold not close the connection to sessionnumber: "+ ses.sessionNr+ ". The username was: "+ses.getLogin()+".");
		}
		
		dock.disconnect(this);
		ses.us.userDisconnected(0);
	}
	
	/**
	 * <br>Proceeds every command and ships it to the correct command 
	 * system
	 * @param line the datastring
	 */
	private void doCommand(String line){
		ses.commandUpdate(line, 1);
		StringTokenizer st = new StringTokenizer(line);
		String cmd = "";
		// Only the first token is lowercased and the rest are rejoined with single spaces: "USER
		// Bob" becomes "user Bob". A blank line yields "".
		if (st.hasMoreTokens()) cmd = st.nextToken().toLowerCase();
		while (st.hasMoreTokens()) cmd=cmd+" "+st.nextToken();
		
		// Until login, every line goes to the login chain only.
		if(ses.logedIn) commands.action(cmd);
		else login.action(cmd);
	}
}

package server.services;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import server.Conf;
import server.commands.Admin;
import server.event.BigBrother;

import setup.XMLTag;

/**
 * A class to handle every connection.
 */
public class Session {	
	public int sessionNr = -1;
	public boolean logedIn = false, mode;
	public Socket clientCommandSocket;
	public String serverIP = "", dataIP;
	public int dataPort;
	public XMLTag xml;
	public BigBrother bb = BigBrother.getInstance();
	public LogFileWriter logFile = new LogFileWriter();
	public FileHandler fileHandler;
	public FileSystem fileSystem;
	public ExtendedUserSession us;
	private Probe probe;
	
	protected Session(Socket cmdSoket, ExtendedUserSession us, Probe probe){
		this.probe = probe;
		this.clientCommandSocket = cmdSoket;
		this.us = us;
		
		String tmp = Conf.getServerIP();
		// The local host address replaces the configured IP when none is set, or when the client
		// address starts with "192".
		if(tmp == null || tmp.equals("") || clientCommandSocket.getInetAddress().getHostAddress().startsWith("192")) 
			try {
				tmp = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e){
				bb.sessionException(e, "ses: Could not find the servers IP. Missing network?");
			}
		
		if(tmp != null){
			StringTokenizer st = new StringTokenizer(tmp, ".");
			while(st.hasMoreTokens()) serverIP += st.nextToken()+",";
		}	
	}
	
	
	
	/**
	 * <br>Enables Log and the uploader to update.
	 * @param cmd
	 * @param which 1 for a client command, 2 for a server response
	 */
	public void commandUpdate(String cmd, int which){
		// Values other than 1 or 2 skip the user session update but are still logged.
		switch(which){
			case 2: us.serverResponse(cmd); break;
			case 1: us.commandUpdate(cmd); break;
		}
		
		// Before login everything is logged. Afterwards only a user option "log" other than "no"
		// keeps logging.
		if(!logedIn || !Conf.getUserOption(this.xml, "log").equals("no")) logFile.write(cmd, which); 
	}
	
	/**
	 * <br>Set this ses as a administrator and add the admin DataChain
	 */
	public void setAdmin(){
		probe.addCommand(new Admin());
	}
	
	/**
	 * <br>Set the ses as loged in
	 * @param is boolean, true if user is now loged in
	 */
	public void setLogedIn(boolean is){
		// Only a real state change does work, so repeated calls with the same value have no
		// effect.
		if(logedIn != is){
			if(Conf.getUserOption(xml,"log").equals("yes")){
				if(is) 
					logFile.setUsername(getLogin(), clientCommandSocket.getInetAddress().getHostAddress(), sessionNr);
				else{
					// The old writer is stopped and replaced, so the next login starts a new log.
					logFile.stop();
					logFile = new LogFileWriter();
				}
			}
			if(is) {
				// xml must be set before logging in, because the file system is built from it.
				fileSystem = new FileSystem(xml);
				us.userLogedIn();
			} else {
				us.userLogedOut();
				Dock.userLogedOut(this);
				// After logout the chains return to the built-in login and data chains.
				probe.resetChains();
			}
		}
		logedIn = is;
	}
	
	public void setClientIP(){
		
	}
	
	
	/**
	 * @param l long[] in - out
	 */
	protected void bytesTransmitted(long[] l){
		us.bytesTransmitted(l);		
	}
	
	/**
	 * @param b boolean in = upload
	 */
	protected void fileTransferEnded(boolean b){
		us.fileTransferEnded(b);		
	}
	
	protected void fileTransferStarted(FileHandler file){
		this.fileHandler = file;
		us.fileTransferStarted(file.getFile());
	}
	
	/**
	 * <br>Get the login
	 * @return the login
	 */
	public String getLogin(){
		// Returns "" when there is no xml or no "username" option.
		if(xml != null){

			try {
				return xml.getOptionValue("username");
			} catch (Exception e){
				bb.sessionException(e, "ses: The sessionnumber: "+ sessionNr +" has no 'username' deffined");
			}
		} return "";
	}

	/**
	 * <br>Disconnects the client.
	 */
	public void disconnectClient(int why){
		us.userDisconnected(why);
		try{this.clientCommandSocket.close();} catch (IOException e){bb.sessionException(e, "Could not disconnect sessionNr: "+ sessionNr);}
	}
	
	/**
	 * Tells the probe that it should accept UTF (experimental)
	 * @param b boolean UTF enabled
	 */
	public void setUTF(boolean b){
		probe.setUTF(b);
	}
}

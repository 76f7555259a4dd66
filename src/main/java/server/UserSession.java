package server;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Vector;

import server.event.UserSessionObserver;
import server.services.Command;
import server.services.FileHandler;

import setup.XMLTag;

/**
 * Representer en klient på den RunTime tilstand i serveren.
 */
public abstract class UserSession implements Session{

	private server.services.Session ses;
	private Command com;
	protected HashSet obs = new HashSet();
	private Date date;
	/**
	 * Stays -1 until a subclass assigns it.
	 */
	protected int state = -1;

	protected UserSession(){
		// The logon time is the moment this object is created.
		date = new Date();
	}

	/**
	 * Must be called before the other accessors, since nearly all of them dereference ses or com.
	 */
	protected void set(server.services.Session ses, Command com){
		this.ses = ses;
		this.com = com;
	}

	/**
	 * Adding a UserSession class to the server.
	 */
	public void addUserSessionObserver(UserSessionObserver observer){
		obs.add(observer);
	}

	/**
	 * Removing a EventHandler from the server.
	 */
	public void removeUserSessionObserver(UserSessionObserver observer){
		obs.remove(observer);
	}

	/**
	 * retunere klientens reelle IP adresse. 
	 */
	public InetAddress getClientInetAddress(){
		return ses.clientCommandSocket.getInetAddress();
	}

	/**
	 * @see server.Session#getClientIP()
	 */
	public String getClientIP(){
		return getClientInetAddress().getHostAddress();
	}

	/**
	 * returnerer klientens tag 
	 */
	public XMLTag getClientTag(){
		return ses.xml;
	}

	/**
	 * retunerer true, hvis klienten er igang med at uploade en fil
	 */
	public boolean isFileUpload(){
		if(ses.fileHandler == null) return false;
		else return FileHandler.MODE_SEND_FILE == ses.fileHandler.getSendMode();
	}

	/**
	 * retunerer true, hvis klienten er igang med at downloade en fil
	 */
	public boolean isFileDownload(){
		if(ses.fileHandler == null) return false;
		else return FileHandler.MODE_RECIVE_FILE == ses.fileHandler.getSendMode();
	}

	/**
	 * Return the speed of the current bytes.
	 * Returning -1 if the number of
	 * speeds is not available.
	 */
	public int getSpeedInBytesPrSek(){
		if(ses.fileHandler == null) return -1;
		else return ses.fileHandler.getSpeedInBytesPrSek();
	}

	/**
	 * set the optional speed of the transmition
	 */
	public void setSpeedInBytesPrSek(int bps){
		if(ses.fileHandler != null) ses.fileHandler.setSpeedInBytesPrSek(bps);
	}

	/**
	 * is returned, if a file is transmit from server to client or from client to server.
	 *  Returns -1, if no data is found.
	 */
	public int getSendBytesInFile(){
		if(ses.fileHandler == null) return -1;
		else return ses.fileHandler.getSendBytes();
	}

	/**
	 * Number of bytes sendt to the client.
	 */
	public int getSendByteTotal(){
		// Stat array slots: 0 files received, 1 files sent, 2 bytes received, 3 bytes sent. It is
		// fetched again on every call.
		return com.getStatArray()[3];
	}

	/**
	 * Number of bytes recived from the client.
	 */
	public int getRecivedByteTotal(){
		return com.getStatArray()[2];
	}

	/**
	 * Returning how many files the server has sent to the client.
	 */
	public int getNumberOfSendFiles(){
		return com.getStatArray()[1];
	}

	/**
	 * Returning how many files the client has sent to the server.
	 */
	public int getNumberOfRecivedFiles(){
		return com.getStatArray()[0];
	}

	/**
	 * Stops a uploading og a downloading from the server.
	 */
	public void abortTransmission(){
		com.abortTransmission();
	}

	/**
	 * If the client the is sending a file true will be returned.
	 */
	public boolean sendingFile(){
		return com.DataSocketInUse();
	}

	/**
	 * Returns the number of this session.
	 */
	public int getSessionNr(){
		return ses.sessionNr;
	}

	/**
	 * Aborts any running transmission and disconnects the client
	 * with the given reason.
	 */
	public void disconnectClient(int reason){
		// Any transfer is aborted before the session is closed.
		com.abortTransmission();
		ses.disconnectClient(reason);
	}

	/**
	 * skriver en besked til klienten.
	 */
	public void tellClient(String s){
		com.run(s);
	}

	/**
	 * returnerer det LogIn navn, som session besidder.
	 */
	public String getLogin(){
		return ses.getLogin();
	}

	/**
	 * Getting the login time as a date.
	 */
	public Date getLogonTimeAsDate(){
		return date;
	}

	/**
	 * @see server.Session#getLogonTime()
	 */
	public String getLogonTime(){
		// Literal "D." and " kl." around day.month.year and a 24-hour time. The space before the
		// quoted " kl." gives two spaces in the output.
		return (new SimpleDateFormat("'D.' dd.MM.yyyy ' kl.' HH:mm:ss")).format(date);
	}

	/**
	 * @see server.Session#getConversation()
	 */
	public Vector getConversation(){
		// Always null for live sessions. Only LogFileSession carries a conversation.
		return null;
	}

	/**
	 * Will return true if the client have logged on to the server.
	 */
	public boolean isLogedIn(){
		return ses.logedIn;
	}

	/**
	 * Return the current state of the user. 
	 */
	public int getUserState(){
		return state;
	}
}

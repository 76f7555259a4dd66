package server;

import java.util.Vector;

/**
 * This is a class that can hold one session from Logfiles.
 * <br>
 * To get a object of this class, use the getSession(int nr) method from
 * the LogFileReader.
 */
public class LogFileSession implements Session{
    private Vector conversation;
    private int sessionNr;
    private String ip;
    private String time;
    private String login;
    
    /**
     * Built by LogFileReader in this package. The conversation Vector is kept as passed in.
     */
    protected LogFileSession(String userName, int sessionNumber, String clientIP, String logonTime, Vector clientConversation){
		login = userName;
		conversation = clientConversation;
		ip = clientIP;
		time = logonTime;		
		sessionNr = sessionNumber;
    }
    
    /**
     * This overloads equals instead of overriding equals(Object), so collections and hashing use
     * identity. It compares IP, time, login and number, but not the conversation. A null argument
     * throws NullPointerException.
     */
    public boolean equals(LogFileSession ses){
    	if(!(ip.equals(ses.ip))) return false;
    	if(!(time.equals(ses.time))) return false;
    	if(!(login.equals(ses.login))) return false;
    	if(sessionNr != ses.sessionNr) return false;
    	
    	return true;
    }
  
    /**
     * returnerer det logIn navn, som indholdes i  loggfilen.
     * @return Det Login navn, der indholdes i loggfilen.
     */
    public String getLogin(){
		return login;
    }
    
    /**
     * returnerer den IP til klienten, som sessionen hefter sig
     * på.
     * @return IP numret, der sessionen hefter sig på, som en String.
     */
    public String getClientIP(){
		return ip;
    }
    
    /**
     * returnerer hvornår sessionen blev oprettet.
     * @return Date og logon tidspunktet som en String. 
     */
    public String getLogonTime(){
		return time;
    }
    
    /**
     * Return the number of the session, so we know, which session it is.
     */
    public int getSessionNr(){
		return sessionNr;
    }
   
    /**
     * konversationen i gemt i et <em>vektor</em> objekt, hvor protokollen
     * bliver formateret til: {[indkommende | udgående]data}.
     * @return Det vector objeckt, hvor alle protokollerne blive lagret
     * som Strings. 
     */
    public Vector getConversation(){
		// Returns the stored Vector itself, so changes made by callers show in this session.
		return conversation;
    }

    
}

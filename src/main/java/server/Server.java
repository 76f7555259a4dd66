package server;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import server.event.ServerObserver;
import server.services.Chain;
import server.services.Dock;
import server.services.Probe;

/**
 * This class ned to be instansiated and activated, before any clients can connect and work
 * against the server. 
 * <br>The class take care of handle and resieve all clients attemt to connecting to the server.
 */
public class Server{
    private Dock d;
    private HashSet serv;
    /**
     * Created once by the first instanceOf call. That call's version is kept, and versions passed
     * later are ignored.
     */
    private static Server instance;
	public static String version;
	    
    private Server(String vs){
    	version = vs;
    	serv = new HashSet();

    	// forcing instance of the conf
        Conf.getInstance();

    	// The Dock gets the observer set itself, so observers added after construction are still
    	// in it.
    	d = new Dock(serv);
    }

    /**
     * Creating a new instance off the server or returning a previous instance.
     * @param vs Versionen på serveren.
     * @return En instans af seveen.
     */
    public static Server instanceOf(String vs){
	if(instance == null)
	    instance = new Server(vs);

	return instance;
    }

    /**
     * Creating a new server with a GeneralPuprose version.
     * @return En instans af serveren.
     */
    public static Server instanceOf(){
	// If this is the first call, the server is created with an empty version.
	return Server.instanceOf("");
    }

    /**
     * Starting the server, so the client can connect to it.
     */
    public void start(){
        // Chains are sorted before the Dock begins accepting clients.
        Chain.sortChains();

        d.start();
    }

    /**
     * Stopping the server from letting clients connecting to it.
     */
    public boolean stop(){
    	// Order: save chains, abort and disconnect every online user with reason 5, save the
    	// configuration, then stop the Dock.
    	Chain.saveChains();        
        UserSession[] u = getOnlineUsers();
        
        for(int i = 0; i < u.length; i++){
            u[i].abortTransmission();
            u[i].disconnectClient(5);
        }

        Conf.save();
        
	return d.stop();
    }

    /**
     * Adding a ServerEvent class to the server.
     */
    public void addServerObserver(ServerObserver observer){
	serv.add(observer);
    }

    /**
     * Removing a EventHandler from the server.
     */
    public void removeServerObserver(ServerObserver observer){
	serv.remove(observer);
    }

    /**
     * Get the configuration object, where the settings can be changed.
     */
    public Conf getConfiguration(){
	return Conf.getInstance();
    }

    /**
     * Return true if the server is running
     */
    public boolean isRunning(){
	return d.isRunning();
    }

    /**
     * Retrieving the port used by the server to receive clients
     * on.
     */
    public int getServerPort(){
	return d.getServerPort();
    }
    
    /**
     * If set to true, the running server will autosave
     * the changing users which are online, ie. ban a user.
     * <br>Set to false, when changing mare than one option at the time.
     * <br>When finish the changing, set it to true, so the options will 
     * take effect immedetly.
     */
    public void setAutoSave(boolean autoSave){
    	d.setAutoSave(autoSave);
    }
   
    /**
     * If true is returned, the effects of the changes
     * made to IDS will be saved, so the user, where the change is directed at, goes out
     * in the same stat.
     */
    public boolean doesAutoSave(){
    	return d.doesAutoSave();
    }

    /**
     * Returnerer alle Sessionerne, som er aktive.
     * @return Array af alle de aktive sessioner. 
     */
    public UserSession[] getOnlineUsers(){
    	HashSet hs = d.getUsers();
    	UserSession[] us = new UserSession[hs.size()];
    	
    	Iterator iter = hs.iterator();
    	int pos = 0;
    	
    	while(iter.hasNext()){
    		Probe p = (Probe)iter.next();
    		// Each entry in the Dock's set is a Probe; the UserSession is reached through its
    		// session.
    		us[pos] = p.ses.us;
    		pos++;
    	}

    	return us;
    }

    /**
     * Finder alle log filerne, der findes på disken, og
     * retunere dem som et array med LogFileReaders.
     * Hvis der ikke findes nogle log filer, retuneres der
     * et tomt array.
     * @return Alle Log filerne, der er på disken som et array.
     */
    public LogFileReader[] getLogFiles(){
    	// File.list returns null when "log" is not a readable directory; that is treated as no
    	// files.
    	String[] temp = new File("log").list();
    	if(temp == null) temp = new String[0];

    	// Two passes: count the ".log" names to size the array, then fill it. The last 4
    	// characters are stripped: "x1.log" gives login "x1". Each new reader registers itself in
    	// the shared map.
    	int length = 0;
		for(int i = 0; i < temp.length; i++)
			if(temp[i].endsWith(".log"))
		    	length++;

		LogFileReader[] toReturn = new LogFileReader[length];
		int pos = 0;

		for(int i = 0; i < temp.length; i++)
			if(temp[i].endsWith(".log"))
		    	toReturn[pos++] = new LogFileReader(temp[i].substring(0, temp[i].length()-4));

		return toReturn;
    }

    /**
     * Sessionerne slettes fra de logfiler, de hører til. <br/>
     * Der bliver oprettet en back up af filen, når den bliver ændret, 
     * så man kan altid komme ud af en situation, hvor et nedbrud eller lignende sker. <br/>
     * Hvis ikke alle logfilerne blev slettet, returneres der false. <br/>
     * @return true if all sessions could be deleted. 
     */
    public boolean deleteLogFileSessions(LogFileSession[] session){
    	// Groups sessions by login so each log file is rewritten once, with all of its deletions
    	// together.
    	HashMap map = new HashMap();
    	int length = session.length;
    	
    	for(int i = 0; i < length; i++){
    		Vector list = (Vector)map.get(session[i].getLogin());
    		
    		if(list == null)
    			list = new Vector();
    		
    		list.add(session[i]);
    		map.put(session[i].getLogin(), list);
    	}

		boolean everythingFine = true;
		
		for(Iterator i = map.values().iterator(); i.hasNext();){
			Vector current = (Vector)i.next();

			// Every file is tried even after one fails. The result is false if any fails.
			if(!(new LogFileReader(((LogFileSession)current.firstElement()).getLogin())
					.deleteSessions(copyToArray(current))))
			    everythingFine = false;
		}
    
		return everythingFine;
    }
    
    private LogFileSession[] copyToArray(Vector v){
    	LogFileSession[] f = new LogFileSession[v.size()];
    	
    	for(int i = 0; i < f.length; i++)
    		f[i] = (LogFileSession)v.get(i);
    	
    	return f;
    }

}

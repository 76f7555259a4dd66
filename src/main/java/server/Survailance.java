package server;

import java.io.File;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import server.event.ServerObserver;
import server.event.UserSessionObserverAdapter;
import server.services.LogFileWriter;

/**
 * Holder styr på og scanner igennem kommandoerne, for at se om en kommando mathcer
 * et af banningsmønstrene. 
 * Denne klas er en singleton-klasse.  
 */
public final class Survailance implements ServerObserver{
	private boolean started = false;
	/**
	 * This is static, yet set through an instance. It is the timer's sleep between sweeps: 300
	 * gives 300000 ms.
	 */
	private static int secondsToTimeout = 300; // 5 min
	private static Vector kickPatterns = new Vector();
	private static HashSet controllers = new HashSet();
	private static Survailance instance;
	public final static int KICK_ON_FOUND_PATTERN = 1;
	public final static int BAN_ON_FOUND_PATTERN = 2;
	public static int ACTION_ON_FOUND_PATTERN = BAN_ON_FOUND_PATTERN;
	
	private HashMap clients = new HashMap();
	private Timer timer;
	private File patternFile = new File("ban-patterns.conf");
	private LogFileWriter fw = new LogFileWriter();
	/**
	 * Ban patterns are stored in the same format as session logs, under the name "Ban-Patterns".
	 */
	private LogFileReader fr = new LogFileReader(patternFile, "Ban-Patterns");

	private Survailance(){
		// This creates the Server with an empty version if none exists yet.
		Server.instanceOf().addServerObserver(this);
		readloadPatterns();
		// The interval of setup.conf ("HH:MM:SS") applies from the start, also without a window.
		StringTokenizer st = new StringTokenizer(Conf.getCheckIniterval(), ":");
		try{
			secondsToTimeout = Integer.parseInt(st.nextToken())*3600 + Integer.parseInt(st.nextToken())*60
				+ Integer.parseInt(st.nextToken());
		} catch(Exception e){}
		if(Conf.IsIntelligenceActive()) start();
	}

	/**
	 * Retunere en instans af survailance klassen.
	 * Dett er en singleton-klasse. 
	 */
	public static Survailance instanceOf(){
		if(instance == null)
			instance = new Survailance();

		return instance;
	}

	/**
	 * retunere -1  hvis ikke en af user sessionens indeholder
	 * den givne serie af kommandoer, eller som det andet tilfælde: LogFileSession nr. hvor pattern blev fundet
	 */
	public int containsPattern(LogFileSession sesLog){
		// A pattern matches only when its conversation has the same size as sesLog's. Then entries
		// from index 2 up to, but not including, the last are compared. For size 6 that is indices
		// 2 to 4. Returns the pattern's session number, or -1.
		if(!patternFile.exists()) return -1;
		
		int[] numbers = fr.getSessionNumbers();
		Vector ses = sesLog.getConversation();
			for(int i = 0; i < numbers.length; i++){
				LogFileSession tempSes = fr.getSession(numbers[i]);
				Vector tempLog = tempSes.getConversation();

				if(ses.size() != tempLog.size())
					continue;

				boolean matchFound = true;
				for(int i1 = 2, i2 = tempLog.size()-1; i1 < i2; i1++){
					if(!(tempLog.get(i1).toString()).equals(ses.get(i1).toString())){
						matchFound = false;
						break;
					}
				}

				if(matchFound)
					return tempSes.getSessionNr();
			}

		return -1;
	}

	public LogFileReader getLogFileReader(){
		return fr;
	}

	/**
	 * Den længde en klient må være undtaget fra banningoptionen, uden der er sket
	 * et event i konstruktionen af klienten.
	 * @param timeout Timeout for den ignorerbare tid
	 */
	public void setSecondsToTimeout(int timeout){
		// A running timer is replaced so the new interval applies. A stopped one stays stopped.
		if(this.secondsToTimeout != timeout){
			this.secondsToTimeout = timeout;
			boolean temp = started; 

			stop();

			if(temp)
			    start();
		}
	}

	// from ServerObserver
	// A new Client has connected.
	public final synchronized void clientConnected(UserSession client){
		Client c = new Client(client);
		clients.put(client, c);
	}

	// from ServerObserver
	// A client has disconnected 
	public final synchronized void clientDisconnected(UserSession client){
		clients.remove(client);
	}

	/**
	 * From ServerObserver<br>
	 * Not used.
	 */
	public void serverStarted(boolean userActivation){}

	/**
	 * From ServerObserver<br>
	 * Still not used yet
	 */
	public void serverStoped(){}
	
	/**
	 * Tilføjer kommandomønstret til banningsmønstret, hvis den ikke findes allerede
	 */
	public int addKickPattern(LogFileSession ses){
		// Returns -1 when the pattern was new and got added. Otherwise it returns the existing
		// pattern's number and adds nothing.
		int index = containsPattern(ses);
		if(index == -1){
			fw.write(ses, patternFile);
			addFormattedPattern(ses);
		}
		
		return index;
	}

	/**
	 * Slet kommandomønstret fra banningsmønstret, hvis den findes.
	 * @param ses Session der skal slettes fra fillen.
	 * @return true hvis session blev slettet
	 */
	public boolean deleteKickPattern(LogFileSession ses){
		LogFileSession[] toRemove = new LogFileSession[1];
		toRemove[0] = ses; 

		boolean bool = fr.deleteSessions(toRemove);
		// Patterns are reloaded whether or not the delete worked.
		readloadPatterns();

		return bool;
	}

	/** 
	 * Genlæser banningsmønstret fra filen
	 */
	public void readloadPatterns(){
		kickPatterns.clear();
		if(!patternFile.exists()) return;
		
		int[] numbers = fr.getSessionNumbers();
		for(int i = 0; i < numbers.length; i++){
			addFormattedPattern(fr.getSession(numbers[i]));
		}
	}

	/**
	 * Tilføjer en mønstersession til banningsmønsterliste i formateret stand
	 */
	private void addFormattedPattern(LogFileSession ses){
		// Keeps only client lines from index 2 on and drops their first two characters. Then the
		// first and last command are dropped. Commands A, B, C, D give {B, C}. Two or fewer
		// commands add nothing.
		Vector v = ses.getConversation();
		Vector temp = new Vector();
		int i1 = v.size();

		for(int i = 2; i < i1; i++){
			if(v.get(i).toString().startsWith("C")){
				temp.add(v.get(i).toString().substring(2));
			}
		}
              
		int size = temp.size();
		if(size > 2){
			String[] sub = new String[size-2];

			for(int i = 1; i < size-1; i++){
				sub[i-1] = temp.get(i).toString();
			}

			kickPatterns.add(sub);
		}
	}
	
	/**
	 * Retunere en liste med alle banningsmønstre. 
	 * @return en liste med alle banningsmønstre.
	 */
	public Vector getKickPatterns(){
		// This is a shallow copy, so the pattern arrays are shared.
		return (Vector)kickPatterns.clone();
	}

	/**
	 * Tilføjer en kontroller til survailance-klassen, så den kan give ordre der.
	 */
	public void addSurvailanceController(SurvailanceController sc){
		controllers.add(sc);
	}

	/**
	 * Fjerner en kontroller fra survailance-klassen, så den ikke længere kan give ordre der.
	 */
	public void removeSurvailanceController(SurvailanceController sc){
		controllers.remove(sc);
	}

	/**
	 * lader en kommando blive indført, selvom kommandoen mathcer et banningsmønster på serveren.
	 */
	private boolean letSessionContinue(String st, UserSession us){
		// Every controller is asked, and one true is enough. disconnectSession below stops at the
		// first true.
		Iterator iter = controllers.iterator();
		boolean doCont = false;

		while(iter.hasNext()){
			SurvailanceController sc = (SurvailanceController)iter.next();
			if(sc.letSessionContinue(st, us))
			    doCont = true;
		}

		// Without a window no controller is registered: the active commands of setup.conf decide.
		if(controllers.isEmpty()){
			String[] active = Conf.getActiveCommands();
			for(int i = 0; i < active.length; i++)
				if(st.toLowerCase().startsWith(active[i].toLowerCase()))
					doCont = true;
		}
		
		return doCont;
	}

	/**
	 * afbryder klienten, selvom kommandoen ikke mathcer et banningsmønster på serveren.
	 */
	private boolean disconnectSession(String st, UserSession us){
		Iterator iter = controllers.iterator();

		while(iter.hasNext()){
			SurvailanceController sc = (SurvailanceController)iter.next();
			if(sc.disconnectSession(st, us)) return true;
		}
		
		return false;
	}

	/**
	 * Starter scanning efter klienter som udfører kommandoer som giver en pattern match
	 */
	public synchronized void start(){
		started = true;
		// The old timer is interrupted so only one sweeps at a time.
		if(timer != null) timer.interrupt();

		(timer = new Timer(this)).start();
	}

	/**
	 * Stopper scanningen for klienter som udfører kommandoer som giver en pattern match
	 */
	public synchronized void stop(){
		started = false;
		if(timer != null) timer.interrupt();
	}
	
	/**
	 * checks whether the Survailence method is intelliectually running
	 */
	public boolean isStarted(){
		return started;
	}

	/**
	 * Class for holding an event and other information, like the history of last executed commands
	 * and its information, if timed out.
	 */ 
	class Client extends UserSessionObserverAdapter{

		private UserSession us;
		private boolean kick = true;
		private Vector matches = new Vector();
		private Date startup = new Date();

		public Client(UserSession us){
			this.us = us;
			us.addUserSessionObserver(this);
		}

		/**
		 * This method assure that an incomming command only will match a command pattern once.
		 * Containing a history of all received commands since last timeout of this class.
		 */
		public void commandUpdate(String st){
			// A controller exemption holds until the next timeIsUp re-arms kick.
			if(Survailance.this.letSessionContinue(st, us)){
				kick = false;
			}

			if(Survailance.this.disconnectSession(st, us)){
				kick = true;
				timeIsUp(true);
			}

			// match runs before started is checked, so partial matches keep advancing even while
			// scanning is stopped. Ban disconnects with reason 4 and kick with reason 1.
			if(match(st) && started){

				switch(Survailance.ACTION_ON_FOUND_PATTERN){
					case BAN_ON_FOUND_PATTERN: {
							Conf.banAddress(us.getClientInetAddress());
							us.disconnectClient(4);
							break;
					}
					case KICK_ON_FOUND_PATTERN: {
							us.disconnectClient(1);
							break;
					}
				}
			}
		}

		/**
		 * returns and sets true if match in inner put of last command(s), if not it wil store most, or the first
		 * command, which matches the pattern, in the vector with matches.
		 */
		private boolean match(String st){
			// Each entry is {pattern, index of last matched command}. The loop goes backwards
			// because entries get removed. A mismatch drops the entry. Completing a pattern
			// returns at once. For {LIST, QUIT}, "list" then "QUIT" returns true, since comparison
			// ignores case.
			for(int i = matches.size()-1; i >= 0; i--){
				Object[] o = (Object[])matches.get(i);
				
				String[] sub = (String[])o[0];
				int ii = ((Integer)o[1]).intValue()+1;

				if(sub[ii].equalsIgnoreCase(st)){
					if(sub.length == ii+1){
						matches.remove(o);
						return true;
					}else{
						o[1] = new Integer(ii);
					}
				}else{
					matches.remove(o);
				}
			}

			// New partial matches start for every pattern whose first command equals st.
			for(int i = kickPatterns.size()-1; i >= 0; i--){
				String[] sub = (String[])kickPatterns.get(i);
				if(sub[0].equalsIgnoreCase(st)){
					// a one-command pattern is complete at once
					if(sub.length == 1) return true;
					matches.add(new Object[]{sub, new Integer(0)});
				}
			}

			return false;
		}
	
		/**
		 * get called, when the timeout limit is reached.
		 */
		public void timeIsUp(boolean force){
			// Disconnects with reason 2 when forced. It also does so when kick is armed, scanning
			// is started, no transfer is moving and the Client is over 10000 ms old.
			if( (kick && started && 
				( !us.sendingFile() || (us.getSpeedInBytesPrSek() <= 0) )
				&& (new Date().getTime()-startup.getTime() > 10000)) || force){
				us.disconnectClient(2);
			}

			// Re-arms kick unless a file is being sent, so an exemption lasts at most one sweep.
			if(!us.sendingFile()) kick = true;
		}
	}

	/**
	 * Tråd klasse for timeren.
	 */
	static class Timer extends Thread{

		private final Survailance survailance;

		Timer(Survailance surv){
			survailance = surv;
		}

		public void run(){

			while(true){
				try{
					// secondsToTimeout is read each cycle.
					Thread.sleep(secondsToTimeout*1000);
                    
					// The sweep goes through a copy taken under the lock that connects and
					// disconnects take, so a client that comes or goes meanwhile does not end it.
					Object[] cl;
					synchronized(survailance){
						cl = survailance.clients.values().toArray();
					}

					for(int i = 0; i < cl.length; i++){
						((Client)cl[i]).timeIsUp(false);
					}
				}catch(ConcurrentModificationException e){
				}catch(java.lang.InterruptedException e){
					// An interrupt during sleep, or one pending when sleep begins, ends the
					// thread.
					break;
				}
			}
		}
	}
}

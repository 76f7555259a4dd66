/*
 * Keeps the server's configuration as a static XML tree parsed from setup.conf in the working
 * directory, and reads and writes options in it by dotted paths such as "Server.port". reload
 * parses the file, or writes a default file when reading throws IOException, and then notifies
 * every registered ConfObserver; getInstance runs it once through the private constructor. Many
 * getters fall back to a fixed value when an entry is absent, and several add the missing tag or
 * option to the tree as they do so. Setters change only the in-memory tree, and save() writes it
 * back through the parser.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import server.event.BigBrother;
import server.event.ConfObserver;

import setup.NoSuchOptionException;
import setup.NoSuchTagException;
import setup.XMLParser;
import setup.XMLTag;

/*
Conf (config-file) is a class-implementation to obtain information of
a preferrence set at run-time. The structur is shared by all classes so to
prevent that each class has to recieve the same preferrence information.

Conf.getInstance() must be used to illude that the instruction are updating on the main
label.

The local variable 'conf' hosts Conf's own pointer to the single working instance
(there is ONLY on. There should be!!) and 'xml' represents the tree-structur
build from the setup-file (here called .conf) that the active instance has shown you
*/


public class Conf{
	/**
	 * xml is the parser's XML field, the tree that the getters and setters below read and change;
	 * it stays null until reload or writeFile has run.
	 */
	private static XMLParser parser;
	private static XMLTag xml;
	/**
	 * Set only by getInstance; the private constructor keeps other classes from making instances.
	 */
	private static Conf conf;
	/**
	 * Created when the class loads, so any method can report exceptions before getInstance has
	 * run.
	 */
	private static BigBrother bb = BigBrother.getInstance();
	/**
	 * A HashSet, so adding the same observer twice keeps one entry, which is notified once per
	 * reload; removeObserver returns whether the observer was present.
	 */
	private static HashSet observers = new HashSet();

	
	private Conf(){
		// Loading happens here, so the first getInstance call reads setup.conf before it returns.
		reload();
	}
	
	public static void addObserver(ConfObserver co){
		observers.add(co);
	}
	
	public static boolean removeObserver(ConfObserver co){
		return observers.remove(co);
	}
	
	/**
	 * Returns the field itself, so changes made through it are seen by every method here.
	 */
	public static XMLTag getRoot(){
		return xml;
	}
	
	/**
	 * When the option is missing, adds it with the default to the Intelligence tag; when that tag
	 * is missing, creates the tag together with the option, so a second call finds a stored value.
	 */
	public static String getCheckIniterval(){
		try{
			return xml.getQuickOptionValue("Intelligence.checkIniterval");
		} catch(NoSuchOptionException nsoe){
			try{
				xml.getTagLike("Intelligence").addOption("checkIniterval","00:05:00");
			} catch(NoSuchTagException nste){
				/* Umuligt */
			}
		} catch(NoSuchTagException nste){
			XMLTag temp = new XMLTag("Intelligence");
			xml.addTag(temp); 
			temp.addOption("checkIniterval","00:05:00");
		}
		// Reached only when the lookup threw; the value returned is the one just stored.
		return "00:05:00";
	}
	
	public static void setCheckIniterval(String ni){		
			try{
				xml.setQuickOptionValue("Intelligence.checkIniterval",ni);
			} catch(NoSuchTagException nste){
				getCheckIniterval();//skaber noget, der ikke eksisterede
				// The retry depends on the getter having just created Intelligence.checkIniterval;
				// without that, it would recurse again.
				setCheckIniterval(ni);
			}
	}
	
	/**
	 * Only the exact value "yes" counts as active, so "Yes" or "true" gives false; a missing
	 * option or tag is created holding "no".
	 */
	public static boolean IsIntelligenceActive(){
		try{
			return xml.getQuickOptionValue("Intelligence.activated").equals("yes");
		} catch(NoSuchOptionException nsoe){
			try{
				xml.getTagLike("Intelligence").addOption("activated","no");
			} catch(NoSuchTagException nste){
				/* Umuligt */
			}
		} catch(NoSuchTagException nste){
			XMLTag temp = new XMLTag("Intelligence");
			xml.addTag(temp); 
			temp.addOption("activated","no");
		}
		return false;
	}
	
	public static void setIntelligenceActive(boolean activated){		
		String s = "no";
		if(activated)
			s = "yes";
		try{
			// On a missing path, the getter creates Intelligence.activated first and the call then
			// repeats with the same flag.
			xml.setQuickOptionValue("Intelligence.activated",s);
		} catch(NoSuchTagException nste){
			IsIntelligenceActive();//skaber noget, der ikke eksisterede
			setIntelligenceActive(activated);
		}
	}
	
	/**
	 * Throws whatever the lookup or Integer.parseInt throws, for example when Memory.CommandUsage
	 * has no entry for the command, so callers must handle it.
	 */
	public static int getCommandUsage(String command) throws Exception{
		return Integer.parseInt(xml.getQuickOptionValue("Memory.CommandUsage."+command));
	}
	
	/**
	 * Creates Memory and Memory.CommandUsage when absent, then updates or adds an option named
	 * after the command; for example, ("Retr", 3) leaves Memory.CommandUsage.Retr holding "3".
	 */
	public static void setCommandUsage(String command, int i){
		String number = ""+i;
		XMLTag mem;
		try{
			mem = xml.getTagLike("Memory");
		} catch(NoSuchTagException nste){
			mem = new XMLTag("Memory");
			xml.addTag(mem);
		}
		XMLTag usage;
		try{
			usage = mem.getTagLike("CommandUsage");
		} catch(NoSuchTagException nste){
			usage = new XMLTag("CommandUsage");
			mem.addTag(usage);
		}
		try {
			usage.setOptionValue(command,number);
		} catch(NoSuchOptionException nsoe){
			usage.addOption(command,number);
		}
	}
	
	/**
	 * Splits Intelligence.active_commands on commas and trims each part, so "Appe, List,Nlst"
	 * gives {"Appe","List","Nlst"}. An empty value gives an empty array, and so does a missing tag
	 * or option once the failure is reported.
	 */
	public static String[] getActiveCommands(){
		try{
			XMLTag xmlint = xml.getTagLike("Intelligence");
			String commands = xmlint.getOptionValue("active_commands");
			StringTokenizer st = new StringTokenizer(commands,",");
			String[] command = new String[st.countTokens()];
			int c=0;
			while(st.hasMoreTokens()){
				command[c++] = st.nextToken().trim();
			}
			return command;
		}catch(NoSuchOptionException nsoe){
			bb.tagException(nsoe,"Could not find 'Actice Commands'");
		} catch(NoSuchTagException nste){
			bb.tagException(nste,"NO Intelligence-Tag deffined. Could not find 'Actice Commands'");
		}
		return new String[0];
	}
	
	public static void setActiveCommands(String[] commands){
		// The capacity is only an initial size; the buffer grows as needed.
		StringBuffer comm = new StringBuffer(commands.length*5);//et gennemsnit
		for(int i=0; i<commands.length-1; i++)
			comm.append(commands[i]+",");
		// Appending the last element after the loop keeps a trailing comma off the result, so
		// {"Retr","Stor"} becomes "Retr,Stor"; the length check keeps an empty array from indexing
		// -1 and leaves "".
		if(commands.length>0)
			comm.append(commands[commands.length-1]);
		try{
			xml.setQuickOptionValue("Intelligence.active_commands",comm.toString());
		} catch(NoSuchTagException nste){
			try{
				xml.getTagLike("Intelligence").addOption("active_commands","");
				setActiveCommands(commands);
			} catch(NoSuchTagException nstee){
				xml.addTag(new XMLTag("Intelligence"));
				// After the tag is added, the next call still finds no option, so it takes the
				// branch above, which adds the option and recurses once more.
				setActiveCommands(commands);
			}
		}
	}
	
	/**
	 * Collects the User tags directly under Users, then those of each Usergroup. Because concat
	 * puts its second argument first, each group's users go in front: top-level {U} with groups
	 * {A} and then {B} yields {B, A, U}.
	 */
	public static XMLTag[] getUsers(){
		XMLTag[] allUsers = new XMLTag[0];
		try{
			allUsers = xml.getTagsLike("Users.User");
		} catch(NoSuchTagException nste){/*ingen brugere fundet, eller intet bruger-entry*/}
		
		XMLTag[] groups = getGroups();
		for(int i=0; i<groups.length; i++){
			try{
				allUsers = concat(allUsers,groups[i].getTagsLike("User"));
			} catch(NoSuchTagException nste){/*gruppe uden brugere*/}
		}
			
		return allUsers;
	}
	
	/**
	 * Returns an empty array rather than null when no Usergroup tag is found.
	 */
	public static XMLTag[] getGroups(){
		try{
			return xml.getTagsLike("Users.Usergroup");	
		} catch(NoSuchTagException nste){/*ingen brugere fundet*/}
		return new XMLTag[0];	
	}
	
	/**
	 * Copies xml2 first and xml1 after it, so the result begins with the second argument; with
	 * xml1 = {a, b} and xml2 = {c}, the result is {c, a, b}.
	 */
	public static XMLTag[] concat(XMLTag[] xml1, XMLTag[] xml2){
		XMLTag[] xml3 = new XMLTag[xml1.length+xml2.length];
		int i,j;
		for(i=0; i<xml2.length; i++)
			xml3[i] = xml2[i];
		for(j=0; j<xml1.length; j++)
			xml3[i+j] = xml1[j];
		return xml3;
	}
	
	/**
	 * Adds the user directly under Users, not to a group, with the password stored as given.
	 * Without a Users tag, the failure is reported and the tree is left unchanged.
	 */
	public static void addUser(String name, String ID, String password){
		try{
			XMLTag user = new XMLTag("User");
			user.addOption("name",name);
			user.addOption("username",ID);
			user.addOption("password",password);
			xml.getTagLike("Users").addTag(user);
		} catch(NoSuchTagException nste){
			bb.tagException(nste,"Could not add the new user: ["+name+"]");
		}
	}
	
	/**
	 * Any exception, including one from a non-numeric value, is reported and falls back to port
	 * 21.
	 */
	public static int getServerPort(){
		try{
			int port = Integer.parseInt(xml.getQuickOptionValue("Server.port"));
			return port;
		} catch(Exception nste){
			bb.tagException(nste,"Using standard port 21");
		}
		return 21;
	}
	
	/**
	 * Returns the number of session, that has proceeded on the server. The number into
	 * the program follows that number.
	 * @return	int		A number of already passed sessions.
	 */
	public static int getSession(){
		// A missing option is added to Memory as "0", and a missing Memory tag is created holding
		// it. A non-numeric value is not caught here, so NumberFormatException reaches the caller.
		try{
			int session = Integer.parseInt(xml.getQuickOptionValue("Memory.sessions"));
			return session;
		} catch(NoSuchOptionException nsoe){
			try{
				xml.getTagLike("Memory").addOption("sessions","0");
			} catch(NoSuchTagException nste){ /*ok! her eksisterede heller ikke mem.options*/ }
		} catch(NoSuchTagException nste){
			XMLTag mem = new XMLTag("Memory");
			mem.addOption("sessions","0");
			xml.addTag(mem);
		}
		return 0;
	}
	
	/**
	 * Sets the number of sessions that has proceeded.
	 */
	public static void setSession(int session){
		// Failures are only reported, so the caller cannot tell whether the count was stored.
		try{
			xml.setQuickOptionValue("Memory.sessions",""+session);
		} catch(Exception e){
			bb.tagException(e,"The option 'sessions' could not be updated with ["+session+"] i the file Setup.xml");
		}
	}
	
	/**
	 * Returns null instead of a default when the lookup throws NoSuchTagException; the empty value
	 * written to a default file comes back as an empty string.
	 */
	public static String getServerIP(){
		try{
			return xml.getQuickOptionValue("Server.ip");
		} catch(NoSuchTagException nste){
			return null;
		}
	}
	
	/**
	 * The value is "from-to" with both ends included. For example, "1026-65535" gives
	 * {1026,65535}. A single port, such as "50000", is both ends.
	 */
	public static int[] getPassivPorts(){
		// Range returned when the lookup throws NoSuchTagException or when neither number parses.
		int[] passivports = new int[]{1025,65535};
		
		try{
			String temp = xml.getQuickOptionValue("Server.passivports");
			if(temp.indexOf('-') == -1) temp = temp + "-" + temp;
			passivports[0] = Integer.parseInt(temp.substring(0,temp.indexOf('-')));
			passivports[1] = Integer.parseInt(temp.substring(temp.indexOf('-')+1, temp.length()));
			
			return passivports;
		} catch(NoSuchTagException nste){
			/*Det venter vi ikke giver NoSuchTagException */
		} catch(java.lang.NumberFormatException nfe){
			// The low end may already have been parsed. For example, "2000-x" returns
			// {2000,65535}.
			bb.tagException(nfe,"Passiv PortRange is: "+passivports[0]+" to "+passivports[1]+".");
		}
		
		return passivports;
	}
	
	/**
	 * A missing entry and a non-numeric value are both reported and give 10000.
	 */
	public static int getMaxUsers(){
		try{
			return Integer.parseInt(xml.getQuickOptionValue("Server.max_total_users"));
		} catch(NoSuchTagException nste){
			bb.tagException(nste,"Max number of users set to 10000");
		} catch(java.lang.NumberFormatException nfe){
			bb.tagException(nfe,"Max number of users set to 10000");
		}
		return 10000;
	}
	
	/**
	 * This method retunes the option value and takes under regard both the user- and group level
	 * when searching. The server-level-options are silent for all users ofcourse..
	 * @param u A user-tag the search should start from
	 * @param op Name of the option
	 */
	public static String getUserOption(XMLTag u, String op){
		// Looks on the user tag first, then on its parent when that parent is named Usergroup,
		// then on the Server tag. For op "log" when neither the user nor its group sets it, the
		// Server value (for example "yes") is returned, and an empty string means no level had the
		// option.
		try{
			return u.getOptionValue(op);
		} catch(NoSuchOptionException nsoe){
			
			//skaf usergroup
			XMLTag temp = u.getParent();
			
			try{//hvis den ikke ejer den pågældende option..
				// The parent is consulted only when it exists and is named Usergroup; any other
				// parent is skipped and the search goes straight to Server.
				if(temp != null && temp.tagName.equals("Usergroup"))
					return u.getParent().getOptionValue(op);
			} catch(NoSuchOptionException nsoe2){}
			
			try{//gå til serveren efter den
				return xml.getQuickOptionValue("Server."+op);
			} catch(NoSuchOptionException nsoe3){
			} catch(NoSuchTagException nste3){
				bb.tagException(nste3,"conf:");
			}
		}
		return "";
	}
	
	/**
	 * Returns the user's own Directory tags first, then those of its Usergroup parent, because
	 * concat puts its second argument first; a user with {D1} in a group with {G1} gets {D1, G1}.
	 */
	public static XMLTag[] getDirectoriesFromUser(XMLTag user){
		XMLTag[] allDirs = new XMLTag[0];
			try{
				allDirs = user.getTagsLike("Directory");
			}catch(NoSuchTagException nste){/*intet*/};
		try{	
			XMLTag parent = user.getParent();//normalt group
			if(parent.tagName.equals("Usergroup")) {
				allDirs = concat(parent.getTagsLike("Directory"),allDirs);
			}
		}catch(NoSuchTagException nste2){/*intet*/}
		
		return allDirs;
	}
	
	public static boolean isBanned(Socket s){
		// Compares the peer's textual IP address, so a host name in the banned list never matches.
		return isBanned(s.getInetAddress().getHostAddress());
	}
	
	public static boolean isBanned(String host){
		String temp = "";
		try{
			temp = xml.getQuickOptionValue("Server.banned");
		} catch(NoSuchTagException nste){
			return false;
		}
		StringTokenizer st = new StringTokenizer(temp,",");
		while(st.hasMoreTokens())
			if(st.nextToken().trim().equals(host.trim()))
				return true;
		return false;
	}
	
	public static void banAddress(InetAddress ia){
		String temp = "";
		try{
			temp = xml.getQuickOptionValue("Server.banned");
			if(!isBanned(ia.getHostAddress())){
				if(!temp.equals(""))
					temp += ", ";
				temp += ia.getHostAddress();
				xml.setQuickOptionValue("Server.banned",temp);
			}
		} catch(NoSuchTagException nste){
		}
	}
	
	/**
	 * A missing entry is reported and gives 100000; a non-numeric value is not caught here.
	 */
	public static int getLineCapacity(){
		try{
			return Integer.parseInt(xml.getQuickOptionValue("Server.linecapacity"));
		} catch(NoSuchTagException nste){
			bb.tagException(nste,"conf: Did not find any linekacacity. Uses 100.000 KB.");
		}
		return 100000;
	}
	
	/**
	 * None of the setters call this, so their changes reach the disk only through it. A write
	 * failure is reported, while the in-memory tree keeps the changes.
	 */
	public static void save(){
		try{
			parser.save();
		} catch(IOException ioe){
			bb.tagException(ioe,"conf: Could not save changes in the configuration-filen. All changes has been lost...");
		}
	}

	/**
	 * Parses setup.conf from the working directory and replaces parser and xml. An IOException
	 * leads to writeFile creating a default file, while a NoSuchTagException is only reported.
	 */
	public static void reload(){
		File f = new File("setup.conf");
		try{
			parser = new XMLParser(f);
			xml = parser.XML;
		} catch(IOException ioe){
			bb.tagException(ioe,"Could not read the configuration-file ["+f.getAbsolutePath()+"]. The system will attempt to create a default configurationfile");
			try{
				writeFile(f);
				bb.message("The file ["+f.getAbsolutePath()+"] were sucessfully created");
			} catch(IOException ioe2){
				bb.tagException(ioe2,"Could not create the configuration-file ["+f.getAbsolutePath()+"]");
			}catch(NoSuchTagException nste2){
				bb.tagException(nste2,"An error in the configuration-file ["+f.getAbsolutePath()+"] were detected!");
			}
		} catch(NoSuchTagException nste){
			bb.tagException(nste,"An error in the configuration-file ["+f.getAbsolutePath()+"] were detected!");
		}
		//her skal alle observere opdateres
		Iterator i = observers.iterator();
		while(i.hasNext()){
			ConfObserver co = (ConfObserver)i.next();
			co.configurationFileReloaded();
		}
	}
	
	/**
	 * The first call creates the instance and, through the constructor, loads the file; later
	 * calls return the same object without reloading.
	 */
	public static Conf getInstance(){
		if(conf == null)
			conf = new Conf();
		return conf;
	}
	
	//gendan XML-filen fra bunden
	private static void writeFile(File f) throws IOException, NoSuchTagException{
		File newSetup = new File("setup.conf");
		newSetup.createNewFile();
		parser = new XMLParser(newSetup);
		xml = parser.XML;
		XMLTag temp;
		
		// These values are what a fresh setup.conf holds; the getters' fallbacks (port 21, 10000
		// users, 100000 line capacity) are separate and apply only when an entry is absent or
		// unreadable.
		XMLTag server = new XMLTag("Server");
		server.addOption("port","21");
		server.addOption("ip","");
		server.addOption("allow_bounce_attack","no");
		server.addOption("log","yes");
		server.addOption("passivports","1026-65536");
		server.addOption("linecapacity","32");
		server.addOption("max_client_upload","-1");
		server.addOption("max_client_download","-1");
		server.addOption("max_logins_per_user","1");
		server.addOption("max_total_users","100");
		server.addOption("banned","");
		server.addComment("All options marked with * can be assigned at userlevel.");
		server.addComment("");
		server.addComment("[port] states the port the server will run on. Uses 21 as default");
		server.addComment("[ip] The ip, that is informed the client by a 'pasv' command. If nothing is applied, the server uses its own IP (fx. 127.0.0.1)");
		server.addComment("[allow_bounce_attack]* states if the server will make a connection to the ip, that is stated during the 'port' command.(yes/no)");
		server.addComment("[log]* Should all activity made by client be logged as default? (yes/no)");
		server.addComment("[passivporte] The initerval of ports, that may be used by passiv filetransfer. Both ports are incl. (from-to)");
		server.addComment("[linecapacity] The gratest capacity that the server can upload/download. The value are used for graphical purposes. Stated in KB.");
		server.addComment("[max_client_upload]* and [max_client_download]* is unlimited at a value of 0 or less. (stated in KB. fx. 10)");
		server.addComment("[max_logins_per_user]* The number of logins one user may make from one IP.");
		server.addComment("[max_total_users] is set to 10000 if nothing else is applied.");
		server.addComment("[banned] states comma-seperated IP-addresses, that is denied access to the server! (fx. 127.0.0.2, 192.168.1.4)");
		xml.addTag(server);
		
		temp = new XMLTag("Memory");
		temp.addOption("sessions","0");
		temp.addComment("");
		temp.addComment("Setups that the server will remember between runs...");
		xml.addTag(temp);
		
		temp = new XMLTag("Intelligence");
		temp.addOption("activated","no");
		temp.addOption("active_commands","Appe,List,Nlst,Retr,Stor");
		temp.addOption("checkIniterval","00:05:00");
		temp.addComment("");
		temp.addComment("The servers ban/kick intelligence...");
		xml.addTag(temp);
		
		XMLTag users = new XMLTag("Users");
		users.addComment("");
		users.addComment("Users on the server.");
		xml.addTag(users);
		
		// The default tree ends with one Anonymous user, who has no password and whose logging is
		// off.
		XMLTag user = new XMLTag("User");
		user.addOption("name","Anonymous Users");
		user.addOption("username","Anonymous");
		user.addOption("password","");
		user.addOption("log","no");
		user.addComment("");
		user.addComment("[name] The name of the user. Only used for convenience of the administator of the server");
		user.addComment("[username] states the login that the user must use to log onto the server");
		user.addComment("[password] states the password that the user must use to log onto the server");
		user.addComment("[log] overrides the other logsetting for the server and turns logging of for this user.");
		users.addTag(user);
		
		XMLTag directory = new XMLTag("Directory");
		// The separator comes from the running system, so on Windows this gives "c:\pub".
		directory.addOption("name","c:"+System.getProperty("file.separator")+"pub");
		directory.addOption("list","yes");
		directory.addOption("read","yes");
		directory.addOption("write","no");
		directory.addComment("");
		directory.addComment("[name] an absolute path. The first path for a user is automatically default by login.");
		directory.addComment("[list] states if the user is allowed to recive a list of the directory (yes/no)");
		directory.addComment("[read] states if the user is allowed to read files in the directory (yes/no)");
		directory.addComment("[write] states if the user is allowed to delete/make/change files and directories in the directory (yes/no)");		
		user.addTag(directory);
		
		// Saving here means a later reload finds the file even if save() is never called.
		parser.save();
		
	}
	
}

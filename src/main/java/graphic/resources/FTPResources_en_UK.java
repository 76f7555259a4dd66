/*
 * Supplies the English (United Kingdom) user-interface texts as a ListResourceBundle. Each row of
 * a two-column table pairs the exact English text the program asks for with the text to display.
 * ResourceBundle.getBundle creates the class by reflection through its public no-argument
 * constructor. On the first lookup it calls getContents once and turns the table into a hash map.
 * Keys are compared exactly, so a caller must pass the key as written here, letter for letter and
 * space for space. Most values repeat their key, but some differ: for example "Shure?" yields
 * "Sure?" and "Kicked" yields "Kicked".
 */
package graphic.resources;

import java.util.ListResourceBundle;

/**
 * The en_UK suffix of the class name is the locale part that getBundle matches against a requested
 * Locale, so the class name decides which users receive these texts. The lookup machinery lives
 * entirely in ListResourceBundle; this class only supplies the table.
 */
public class FTPResources_en_UK extends ListResourceBundle
{
	/**
	 * Must stay public and take no arguments, because getBundle instantiates bundle classes by
	 * reflection through this constructor. Without a constructor of this form, getBundle cannot
	 * create the bundle for this locale.
	 */
	public FTPResources_en_UK()
	{
		// Runs ListResourceBundle's constructor, which reads no texts yet. The table from
		// getContents is only loaded when the first key is requested, so creating an instance
		// stays cheap.
		super();
	}

	/**
	 * Returns the one static array itself, so every instance of this class shares the same rows.
	 * ListResourceBundle reads the array once while building its lookup map, so rows changed after
	 * that first lookup are not seen by that instance.
	 */
	public Object[][] getContents() { return contents; }
	
	/**
	 * Each inner array must hold a String key followed by its value; a null key or value makes the
	 * first lookup throw NullPointerException. Rows are put into the map in order, so a repeated
	 * key keeps the later row. "Server Setup" appears under both the menu and the setup sections
	 * with equal values, so the result is the same. Values beginning with <html> keep the wrapper
	 * and <br> breaks of their key, and "Min             Max" keeps its exact run of spaces.
	 * Example: "Timout - To low/no activity" returns "Timeout - Too low/no activity".
	 */
	static final Object[][] contents =
	{
		//language selector
			{ "The language has been set to"	, "The language has been set to English" },
			
		// Init messages	
			{ "Server started"					, "Server started" },
			{ "Server cannot start"				, "Server cannot start" },
			{ "is in use!"						, "is in use!" },
			{ "Server stoped!"					, "Server stopped!" },
			{ "Login!  IP:"						, "Login!  IP:" },
			{ "Online! IP:"						, "Online! IP:" },
			{ "Offline!IP:"						, "Offline!IP:" },
		
		// input panel dialogs
			{ "username"						, "username" },
			{ "The sessionnumber"				, "The session number" },
			{ "has not been found in the history.", "has not been found in the history." },
			{ "Notice"							, "Notice" },
		
		// menu panel
			{ "Start the server"				, "Start the server" },
			{ "Stop the server"					, "Stop the server" },
			{ "User administration"				, "User administration" },
			{ "Session list"					, "Session list" },
			{ "Server Setup"					, "Server Setup" },
			{ "Find a session"					, "Find a session" },
			
		// reasons
			{ "Kicked"							, "Kicked" },
			{ "Timout - To low/no activity"		, "Timeout - Too low/no activity" },
			{ "Banned"							, "Banned" },
			{ "Auto Banned due to recognized pattern",	"Auto Banned due to recognized pattern" },
			{ "Kicked due to serverstop"		, "Kicked due to serverstop" },
			
		// users administration
			{ "Users Administration"			, "Users Administration" },
			{ "Name"							, "Name" },
			{ "Username"						, "Username" },
			{ "Password"						, "Password" },
			{ "Group"							,"Group" },
			{ "Max Logins"						, "Max Logins" },
			{ "Number of logins of a certain user on one ip adress", "Number of logins for a certain user on one IP address" },
			{ "Max Upload KB" 					, "Max Upload KB" },
			{ "The number of KB that the client may send to the server pr. second.", "The number of KB that the client may send to the server per second." },
			{ "Max Download KB" 				, "Max Download KB" },
			{ "The number of KB that the client may recive from the server pr. second.", "The number of KB that the client may receive from the server per second." },
			{ "Log" 							, "Log" },
			{ "Allow Bounce" 					, "Allow Bounce" },
			{ "Allow Bounce Attack"				, "Allow Bounce Attack" },
			{ "New"								, "New" },
			{ "Delete"							, "Delete" },
			{ "Groups"							, "Groups"},
			{ "OK"								, "OK"},
			{ "Cancel"							, "Cancel"},
			{ "Directories"						, "Directories"},
			{ "Path"							, "Path"},
			{ "Read"							, "Read"},
			{ "List"							, "List"},
			{ "Write"							, "Write"},
			{ "Add"								, "Add"},
			{ "Edit"							, "Edit"},
			{ "Are you shure you wish to delete this user?", "Are you sure you wish to delete this user?"},
			{ "Shure?"							, "Sure?"},
			{ "The Directory already exists. No action was taken.", "The Directory already exists. No action was taken." },
			{ "A name MUST be deffined."		, "A name MUST be defined." },
			{ "An username MUST be deffined."	, "An username MUST be defined." },
			{ "The field only takes numbers!"	, "The field only takes numbers!" },
			{ "Alias"							, "Alias" },
			{ "Home"							, "Home" },
			{ "The Filename is not valid!"			, "The Filename is not valid!"},
			{ "Administrator"					, "Administrator" },
			{ "The users to access the 'admin' command",		"The users to access the 'admin' command" },
			{ "is enabled"							, "is enabled" },
			{ "is disabled"							, "is disabled" },
			{ "is using the same standards as the group/server", "is using the same standards as the group/server" },
			
		// group administration
			{ "Group administration"			, "Group administration" },
			{ "Groupname"						, "Groupname" },
			{ "Are you shure you wish to delete this group?","Are you sure you wish to delete this group?" },
			{ "A Groupname MUST be deffined."	, "A Groupname MUST be defined." },
		
		// con setup
			{ "Server Setup"					, "Server Setup" },
			{ "Banned IP"						, "Banned IP" },
			{ "<html>Here it is stated what IP the server should run on. The IP is used for <br>the servers 'Passiv IP'. If this box is empty, the server uses the hosts own IP.</html>", "<html>Here it is stated what IP the server should run on. The IP is used for <br>the servers 'Passiv IP'. If this box is empty, the server uses the hosts own IP.</html>" },
			{ "IP"								, "IP" },
			{ "Port"							, "Port" },
			{ "Passiv ports"					, "Passive ports" },
			{ "Linecapacity"					, "Line capacity" },
			{ "KB"								, "KB" },
			{ "Max Users"						, "Max Users" },
			{ "Standard settings for all users", "Standard settings for all users" },
			{ "<html>This setup has effect on<br>users that has no specific setup<br>defined for themselves<br><br>Up- and Download are infinite <br>by the value of '-1'</html>", 
			  "<html>This setup has effect on<br>users that have no specific setup<br>defined for themselves<br><br>Up- and Download are infinite <br>by the value of '-1'</html>" },
			{ "Save"							, "Save" },
			{ "Abort"							, "Abort" },
			{ "IP - Address"					, "IP - Address" },
			{ "<html>Banned IP addresses are not allowed access to the server.<br>The connection to them are closed immediate <br>after connection and positive verification of the IP address! <html>", "<html>Banned IP addresses are not allowed access to the server.<br>Immediately after connection and positive verification <br>of the banned IP address, the connection is closed! </html>" },
			{ "Update"							, "Update" },
			{ "Sessionlist"						, "Session list" },
			{ "All"								, "All" },
			{ "Online"							, "Online"},
			{ "Show"							, "Show"},
			{ "Update Realtime"					, "Update Realtime"},
			{ "Delete Log"						, "Delete Log"},
			{ "Kick"							, "Kick" },
			{ "Close"							, "Close" },
			{ "Time"							, "Time" },
			{ "Session"							, "Session" },
			{ "Online session... username:"		, "Online session... username:" },
			{ "Online session... user has not loged in." , "Online session... user has not logged in." },
			{ "Offline session... username:"	, "Offline session... username:" },
			{ "History session... username:"	, "History session... username:" },
			{ "Sesnr"							, "Sesnr" },
			{ "Percent up/down"					, "Percent up/down" },
			{ "Min             Max"				, "Min             Max" },
			{ "Ban" 							, "Ban" },
			{ "Turbo"							, "Turbo" },
			{ "Stop"							, "Stop" },
			{ "Filetransfer started"			, "File transfer started" },
			{ "Percent upload"					, "Percent upload" },
			{ "Percent download"				, "Percent download" },
			{ "The file has been transfered"	, "The file has been transferred" },
			{ "The filetransfer was aborted"	, "The file transfer was aborted" },
			{ "The user has ended the session"	, "The user has ended the session" },
			{ "Kb/s"							, "Kb/s" },
			{ "The IP address has been banned"	, "The IP address has been banned" },
			{ "The user has been banned and disconnected", "The user has been banned and disconnected" },
			{ "The user has been kicked"		, "The user has been kicked" },
			{ "Use as 'AutoBan' Pattern"		, "Use as 'AutoBan' Pattern" },
			
		// server intelligens
		
			{ "Server Intelligence"				,"Server Intelligence" },		
			{ "Active"							,"Active" },
			{ "Passive"							,"Passive" },
			{ "<html>After 'n' time, any client will be kicked, if he does not invoke an 'Active' command. <br><i>Note that no one is kicked within their first 10 seconds</i></html>",
			  "<html>After 'n' time, any client will be kicked, if he does not invoke an 'Active' command. <br><i>Note that no one is kicked within their first 10 seconds</i></html>" },
			{ "Enable intelligence"				,"Enable intelligence" },
			{ "Disable intelligence"			,"Disable intelligence" },
			{ "h"								,"h" },
			{ "m"								,"m" },
			{ "s"								,"s" },
			{ "Ses"								,"Ses" },
							
		// autoban administration
			
			{ "AutoBan Patterns"				,"AutoBan Patterns" }, 		
			{ "Are you shure you wish to delete this pattern?",		"Are you sure you wish to delete this pattern?" },
			{ "The pattern has been added."	,"The pattern has been added." },
			{ "The pattern already exists. No action was taken.", 	"The pattern already exists. No action was taken." },
			{ "in the AutoBan list."		,"in the AutoBan list." }

			
	};
}

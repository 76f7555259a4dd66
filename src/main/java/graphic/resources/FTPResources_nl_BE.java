/*
 * Supplies the Dutch (Belgium) user-interface texts as a ListResourceBundle keyed by the same
 * English texts as the en_UK and no_NO tables. getBundle picks this class when the requested
 * Locale is nl_BE and instantiates it by reflection. On the first lookup it reads the table
 * through getContents and builds a hash map from it, after which each getString is a single map
 * lookup. A key missing from the table makes getString throw MissingResourceException unless a
 * parent bundle supplies it. So a key added to one language table needs a matching row here,
 * spelled identically.
 */
package graphic.resources;

import java.util.ListResourceBundle;

/**
 * The nl_BE suffix is read as language nl and country BE, so this bundle answers requests for that
 * exact Locale. The class only declares data; all searching is done by ListResourceBundle.
 */
public class FTPResources_nl_BE extends ListResourceBundle
{
	/**
	 * Public and argument-free so getBundle can create the bundle reflectively. Adding parameters
	 * would leave getBundle unable to construct it.
	 */
	public FTPResources_nl_BE()
	{
		// Calls ListResourceBundle's constructor, which does not touch the table. Loading happens
		// lazily, on the first key request, not here.
		super();
	}

	/**
	 * Hands back the shared static array rather than a copy. ListResourceBundle calls this once
	 * per instance when it builds its map, so the rows must be complete before the first lookup.
	 */
	public Object[][] getContents() { return contents; }
	
	/**
	 * Rows are String key then translated value, and none may be null or the first lookup throws
	 * NullPointerException. Where a key appears twice, such as "Server Setup", the later row
	 * overwrites the earlier one in the map; both rows here hold "Server Setup", so nothing
	 * changes. Values split across lines with + are constant strings, which Java joins at compile
	 * time into one value. Examples: "Write" returns "Opslaan", "h" returns "u", and "The language
	 * has been set to" returns a whole sentence naming Dutch rather than a suffix.
	 */
	static final Object[][] contents =
	{
		//language selector
			{ "The language has been set to"	, "De taal is ingesteld op Nederlands." },
			
		// Init messages	
			{ "Server started"					, "Server gestart." },
			{ "Server cannot start"				, "Server kan niet starten" },
			{ "is in use!"						, "is in gebruik!" },
			{ "Server stoped!"					, "Server gestopt!" },
			{ "Login!  IP:"						, "Login!  IP:" },
			{ "Online! IP:"						, "Online! IP:" },
			{ "Offline!IP:"						, "Offline!IP:" },
		
		// input panel dialogs
			{ "username"						, "gebruikersnaam" },
			{ "The sessionnumber"				, "Het sessie nummer" },
			{ "has not been found in the history.", "werd niet gevonden in de geschiedenis." },
			{ "Notice"							, "Opmerking" },
		
		// menu panel
			{ "Start the server"				, "Start de server" },
			{ "Stop the server"					, "Stop de server" },
			{ "User administration"				, "Gebruikers administratie" },
			{ "Session list"					, "Sessie overzicht" },
			{ "Server Setup"					, "Server Setup" },
			{ "Find a session"					, "Zoek een sessie" },
			
		// reasons
			{ "Kicked"							, "Kicked" },
			{ "Timout - To low/no activity"		, "Timout - Te weinig/geen activiteit" },
			{ "Banned"							, "Banned" },
			{ "Auto Banned due to recognized pattern","Auto Banned, gekend patroon" },
			{ "Kicked due to serverstop"		, "Kicked, server gestopt" },
			
		// users administration
			{ "Users Administration"			, "Gebruikers Administratie" },
			{ "Name"							, "Naam" },
			{ "Username"						, "Gebruikersnaam" },
			{ "Password"						, "Paswoord" },
			{ "Group"							, "Groep" },
			{ "Max Logins"						, "Max Logins" },
			{ "Number of logins of a certain user on one ip adress", "Aantal logins per gebruiker per ip adress" },
			{ "Max Upload KB" 					, "Max Upload KB" },
			{ "The number of KB that the client may send to the server pr. second.", "Aantal KB per seconde een client naar de server mag sturen." },
			{ "Max Download KB" 				, "Max Download KB" },
			{ "The number of KB that the client may recive from the server pr. second.", "Aantal KB per seconde een client mag ontvangen van de server." },
			{ "Log" 							, "Log" },
			{ "Allow Bounce" 					, "Bounce toelaten" },
			{ "Allow Bounce Attack"				, "Bounce Attack toelaten" },
			{ "New"								, "Nieuw" },
			{ "Delete"							, "Verwijderen" },
			{ "Groups"							, "Groepen"},
			{ "OK"								, "OK"},
			{ "Cancel"							, "Annuleren"},
			{ "Directories"						, "Mappen"},
			{ "Path"							, "Pad"},
			{ "Read"							, "Lezen"},
			{ "List"							, "Lijst"},
			{ "Write"							, "Opslaan"},
			{ "Add"								, "Toevoegen"},
			{ "Edit"							, "Bewerken"},
			{ "Are you shure you wish to delete this user?", "Ben je zeker dat je de gebruiker wil verwijderen?"},
			{ "Shure?"							, "Zeker?"},
			{ "The Directory already exists. No action was taken.", "De Map bestaat reeds. Actie geannuleerd." },
			{ "A name MUST be deffined."		, "Een naam is VERPLICHT." },
			{ "An username MUST be deffined."	, "Een gebruikersnaam is VERPLICHT." },
			{ "The field only takes numbers!"	, "Het veld laat enkel nummers toe!" },
			{ "Alias"							, "Alias" },
			{ "Home"							, "Home" },
			{ "The Filename is not valid!"		, "De bestandsnaam is ongeldig!"},
			{ "Administrator"					, "Beheerder"},
			{ "The users to access the 'admin' command", "De gebruikers die toegang hebben tot het 'admin' commando"},
			{ "is enabled"						, "is ingeschekeld"},
			{ "is disabled"						, "is uitgeschakeld"},
			{ "is using the same standards as the group/server", "gebruikt de zelfde standaarden als the groep/server"},
			
		// group administration
			{ "Group administration"			, "Greup administratie" },
			{ "Groupname"						, "Groepsnaam" },
			{ "Are you shure you wish to delete this group?"	, "Ben je zeker dat je de groep wil verwijderen?" },
			{ "A Groupname MUST be deffined."	, "Een Groepsnaam is VERPLICHT." },
		
		// con setup
			{ "Server Setup"					, "Server Setup"},
			{ "Banned IP"						, "Verbannen IP adressen"},
			{ "<html>Here it is stated what IP the server should run on. The IP is used for <br>the servers 'Passiv IP'. If this box is empty, the server uses the hosts own IP.</html>",
			"<html>Hier word aangegeven op welk IP adres de server moet draaien.<br>Het IP adres wordt gebruikt als het 'Passieve IP addres'.<br>Als dit veld leeg is, gebruikt de server het host computer IP adres." +
			"</html>"},
			{ "IP"								, "IP"},
			{ "Port"							, "Poort"},
			{ "Passiv ports"					, "Passieve poorten"},
			{ "Linecapacity"					, "Lijn Capaciteit"},
			{ "KB"								, "KB"},
			{ "Max Users"						, "Max Gebruikers"},
			{ "Standard settings for all users"	, "Standard instellingen voor alle gebruikers"},
			{ "<html>This setup has effect on<br>users that has no specific setup<br>defined for themselves<br><br>Up- and Download are infinite <br>by the value of '-1'</html>", 
			"<html>Deze instellingen hebben invloed op<br>gebruikers die geen specifieke<br>instellingen hebben<br>Up- en Download kan men instellen <br>op oneindig<br>door de waarde '-1' in te vullen.</html>"},
			{ "Save"							, "Bewaren"},
			{ "Abort"							, "Annuleren"},
			{ "IP - Address"					, "IP - Adres"},
			{ "<html>Banned IP addresses are not allowed access to the server.<br>The connection to them are closed immediate <br>after connection and positive verification of the IP address! <html>", 
			"<html>Verbannen IP adressen hebben geen toelating tot de server.<br>De verbindingen worden onmiddellijk afgesloten!<html>"},
			{ "Update"							, "Bijwerken"},
			{ "Sessionlist"						, "Sessie lijst" },
			{ "All"								, "Allen"},
			{ "Online"							, "Online"},
			{ "Show"							, "Tonen"},
			{ "Update Realtime"					, "Eigenlijke tijd bijwerken"},
			{ "Delete Log"						, "Log verwijderen"},
			{ "Kick"							, "Kick" },
			{ "Close"							, "Sluiten" },
			{ "Time"							, "Tijd" },
			{ "Session"							, "Sessie" },
			{ "Online session... username:"		, "Online sessie... gebruikersnaam:" },
			{ "Online session... user has not loged in." , "Online sessie... gebruiker is niet ingelogd." },
			{ "Offline session... username:"	, "Offline sessie... gebruikersnaam:" },
			{ "History session... username:"	, "Geschiedenis sessie... gebruikersnaam:" },
			{ "Sesnr"							, "Sesnr" },
			{ "Percent up/down"					, "Procent up/down" },
			{ "Min             Max"				, "Min             Max" },
			{ "Ban" 							, "Ban" },
			{ "Turbo"							, "Turbo" },
			{ "Stop"							, "Stop" },
			{ "Filetransfer started"			, "Bestandsoverdracht gestart" },
			{ "Percent upload"					, "Procent upload" },
			{ "Percent download"				, "Procent download" },
			{ "The file has been transfered"	, "Het bestand werd overgezet" },
			{ "The filetransfer was aborted"	, "Het overzetten werd geannuleerd" },
			{ "The user has ended the session"	, "De gebruiker heeft de sessie beeindigd" },
			{ "Kb/s"							, "Kb/s" },
			{ "The IP address has been banned"	, "Dit IP adres werd verbannen" },
			{ "The user has been banned and disconnected", "De gebruiker is verbannen en de connectie werd afgebroken" },
			{ "The user has been kicked"		, "De gebruiker is 'kicked'" },
			{ "Use as 'AutoBan' Pattern"		, "Gebruik als 'AutoBan' patroon" },
			
		// server intelligens
			
			{ "Server Intelligence"				, "Server Intelligentie"},
			{ "Active"							, "Actief"},
			{ "Passive"							, "Passief"},
			{ "<html>After 'n' time, any client will be kicked, if he does not invoke an 'Active' command. <br><i>Note that no one is kicked within their first 10 seconds</i></html>",
			"<html>Na 'n' tijd, word een gebruikers connectie gesloten, als hij geen 'Active' commando uitvoert. <br><i>Let wel, geen enkele connectie word afgesloten in de eerste 10 seconden</i></html>" },
			{ "Enable intelligence"				, "Activeer intelligentie"},
			{ "Disable intelligence"			, "De-Activeer intelligentie"},
			{ "h"  								, "u"},
			{ "m"  								, "m"},
			{ "s"  								, "s"},
			{ "Ses"  							, "Ses"},
						
			
		// autoban administration
			
			{ "AutoBan Patterns"				, "AutoBan Patronen" }, 		
			{ "Are you shure you wish to delete this pattern?", "Ben je zeker dat je dit patroon wil verwijderen?" },
			{ "The pattern has been added."		, "Het patroon werd toegevoegd." },
			{ "The pattern already exists. No action was taken.", "Het patroon bestaat al. Actie geannuleerd." },
			{ "in the AutoBan list."			, "in de AutoBan lijst." }
			
	};
}

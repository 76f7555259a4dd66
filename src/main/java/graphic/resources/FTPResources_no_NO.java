package graphic.resources;

import java.util.ListResourceBundle;

/**
 * The no_NO suffix names language no and country NO, the Locale for which getBundle chooses this
 * class. Searching, caching and missing-key errors all come from ListResourceBundle.
 */
public class FTPResources_no_NO extends ListResourceBundle
{
	/**
	 * Kept public with no parameters because getBundle builds bundle classes through such a
	 * constructor by reflection; otherwise this locale's bundle could not be created.
	 */
	public FTPResources_no_NO()
	{
		// Delegates to ListResourceBundle's constructor, which leaves the table unread until the
		// first key is asked for.
		super();
	}

	/**
	 * Returns the same static array on every call, shared by all instances. ListResourceBundle
	 * copies its rows into a map on first use, so the array is read only once per instance.
	 */
	public Object[][] getContents() { return contents; }
	
	static final Object[][] contents =
	{
		//language selector
			{ "The language has been set to"	, "Spr\u00e5ket er satt til Norsk"},
			
		// Init messages	
			{ "Server started"					, "Server startet"},
			{ "Server cannot start"				, "Server kan ikke starte"},
			{ "is in use!"						, "er i bruk!"},
			{ "Server stoped!"					, "Server stoppet!"},
			{ "Login!  IP:"						, "Login!  IP:"},
			{ "Online! IP:"						, "Online! IP:"},
			{ "Offline!IP:"						, "Offline!IP:"},
		
		// input panel dialogs
			{ "username"						, "brukernavn"},
			{ "The sessionnumber"				, "sessions nr"},
			{ "has not been found in the history.", "finnes ikke i historikken."},
			{ "Notice"							, "Bemerk"},
		
		// menu panel
			{ "Start the server"				, "Start serveren"},
			{ "Stop the server"					, "Stop serveren"},
			{ "User administration"				, "Bruker administrasjon"},
			{ "Session list"					, "Sessionsoversikt"},
			{ "Server Setup"					, "Server oppsett"},
			{ "Find a session"					, "S\u00f8k etter session"},
			
		// reasons
			{ "Kicked"							, "Kastet ut"},
			{ "Timout - To low/no activity"		, "Timeout - pga liten/ingen aktivitet"},
			{ "Banned"							, "Banned"},
			{ "Auto Banned due to recognized pattern","Auto banned grunnet gjennkjent m\u00f8nster"},
			{ "Kicked due to serverstop"		, "Kastet ut pga serverstop"},
			
		// users administration
			{ "Users Administration"			, "Bruker administrasjon"},
			{ "Name"							, "Navn"},
			{ "Username"						, "Brukernavn"},
			{ "Password"						, "Passord"},
			{ "Group"							, "Gruppe"},
			{ "Max Logins"						, "Max Logins"},
			{ "Number of logins of a certain user on one ip adress", "Anntall logins en bruker maksimalt kan ha pr. ip"},
			{ "Max Upload KB" 					, "Max Upload KB"},
			{ "The number of KB that the client may send to the server pr. second.", "Maksimalt anntall kb en bruker kan sende til serveren pr sekund."},
			{ "Max Download KB" 				, "Max Download KB"},
			{ "The number of KB that the client may recive from the server pr. second.", "Det maksimale anntall kb en bruker kan hente fra en server pr. sekund."},
			{ "Log" 							, "Logg"},
			{ "Allow Bounce" 					, "Tillatt bounce"},
			{ "Allow Bounce Attack"				, "Tillatt bounce attakk"},
			{ "New"								, "Ny"},
			{ "Delete"							, "Slett"},
			{ "Groups"							, "Grupper"},
			{ "OK"								, "OK"},
			{ "Cancel"							, "Annuller"},
			{ "Directories"						, "Biblioteker"},
			{ "Path"							, "Sti"},
			{ "Read"							, "Les"},
			{ "List"							, "List"},
			{ "Write"							, "Skriv"},
			{ "Add"								, "Tilf\u00f8y"},
			{ "Edit"							, "Rediger"},
			{ "Are you shure you wish to delete this user?", "Er du sikker p\u00e5 at du vil slette den valgte brukeren?"},
			{ "Shure?"							, "Sikker?"},
			{ "The Directory already exists. No action was taken.", "Biblioteket finnes allerede, Handlingen vil bli avbrutt" },
			{ "A name MUST be deffined."		, "Du M\u00c5 definere et navn." },
			{ "An username MUST be deffined."	, "Det SKAL defineres et brukernavn." },
			{ "The field only takes numbers!"	, "Kun tall akseptert i denne rute!" },
			{ "Alias"							, "Kallenavn" },
			{ "Home"							, "Hjem" },
			{ "The Filename is not valid!"		, "Filnavnet er ikke gyldig!"},
			{ "Administrator"					, "Administrator"},
			{ "The users to access the 'admin' command", "Brukerene der m\u00e5 ha tilgang til 'admin' komandoen"},
			{ "is enabled"						, "er aktivert"},
			{ "is disabled"						, "er deaktivert"},
			{ "is using the same standards as the group/server", "bruker den samme standaren som gruppa/serveren"},
			
		// group administration
			{ "Group administration"			, "Gruppeadministrasjon" },
			{ "Groupname"						, "Gruppenavn" },
			{ "Are you shure you wish to delete this group?"	, "Er du sikker p\u00e5 at du vil slette den valgte gruppe?" },
			{ "A Groupname MUST be deffined."	, "Du M\u00c5 definere et gruppenavn." },
		
		// con setup
			{ "Server Setup"					, "Server oppsett"},
			{ "Banned IP"						, "Banned IP"},
			{ "<html>Here it is stated what IP the server should run on. The IP is used for <br>the servers 'Passiv IP'. If this box is empty, the server uses the hosts own IP.</html>",
			  "<html>Her anngis hva slags oppsett serveren skal kj\u00f8re p\u00e5. IP`en brukes til<br>" +
			  "serverens passiv IP. Hvis den ikke anngis, bruker serveren hostens IP</html>"},
			{ "IP"								, "IP"},
			{ "Port"							, "Port"},
			{ "Passiv ports"					, "Passiv port"},
			{ "Linecapacity"					, "Linjekapasitet"},
			{ "KB"								, "KB"},
			{ "Max Users"						, "Maks brukere"},
			{ "Standard settings for all users"	, "Standard innstillinger for alle brukere"},
			{ "<html>This setup has effect on<br>users that has no specific setup<br>defined for themselves<br><br>Up- and Download are infinite <br>by the value of '-1'</html>",  
			  "<html>Innstillingene er standard<br>for alle brukere, som ikke<br>selv har definert en egen<br>innstilling og nedlastningen.<br>Er uensdelig ved verdien `-1`</html>"},
			{ "Save"							, "Lagre"},
			{ "Abort"							, "Avbryt"},
			{ "IP - Address"					, "IP-addresse"},
			{ "<html>Banned IP addresses are not allowed access to the server.<br>The connection to them are closed immediate <br>after connection and positive verification of the IP address! <html>",
			  "<html>Bannede IP addresser f\u00e5r ikke tilgang til serveren.<br>" +
			  "Forbindelsen til dem lukkes umiddelbart<br>" +
			  "etter tilkobling og identifisering av IP addressen</html>"},
			{ "Update"							, "Oppdater"},
			{ "Sessionlist"						, "Sessions oversikt" },
			{ "All"								, "Alle"},
			{ "Online"							, "Online"},
			{ "Show"							, "Vis"},
			{ "Update Realtime"					, "Oppdater l\u00f8pende" },
			{ "Delete Log"						, "Slett logg" },
			{ "Kick"							, "Kick" },
			{ "Close"							, "Lukk" },
			{ "Time"							, "Tid" },
			{ "Session"							, "Session" },
			{ "Online session... username:"		, "Online session... brukernavn:" },
			{ "Online session... user has not loged in." , "Online session... bruker ikke logget inn." },
			{ "Offline session... username:"	, "Offline session... brukernavn:" },
			{ "History session... username:"	, "Historie session... brukernavn:" },
			{ "Sesnr"							, "Sesnr" },
			{ "Percent up/down"					, "Prosent opp/ned" },
			{ "Min             Max"				, "Min             Max" },
			{ "Ban" 							, "Ban" },
			{ "Turbo"							, "Turbo" },
			{ "Stop"							, "Stop" },
			{ "Filetransfer started"			, "Filoverf\u00f8ring startet" },
			{ "Percent upload"					, "Prosent uppload" },
			{ "Percent download"				, "Prosent download" },
			{ "The file has been transfered"	, "Filen er overf\u00f8rt" },
			{ "The filetransfer was aborted"	, "Filoverf\u00f8ring avbrutt" },
			{ "The user has ended the session"	, "Bruker har avsluttet session" },
			{ "Kb/s"							, "Kb/sek" },
			{ "The IP address has been banned"	, "IP addressen er utestengt og kan ikke lenger kobles til serveren" },
			{ "The user has been banned and disconnected", "Brukeren er kastet ut av serveren, og vil ikke f\u00e5 annledning til \u00e5 logge inn igjen" },
			{ "The user has been kicked"		, "Brukeren har blitt kastet ut av serveren" },
			{ "Use as 'AutoBan' Pattern"		, "Bruk som 'AutoBan' m\u00f8nster" },
			
		// server intelligens
			
			{ "Server Intelligence"				,"Server inteligens" },		
			{ "Active"							,"Aktiv" },
			{ "Passive"							,"Passiv" },
			{ "<html>After 'n' time, any client will be kicked, if he does not invoke an 'Active' command. <br><i>Note that no one is kicked within their first 10 seconds</i></html>",
			"<html>Etter en stund vil alle brukere bli kastet ut dersom de ikke har v\u00e6rt<br>bevegelse og brukt en 'aktiv' komando. <i>Ingen klienter blir kastet ut innenfor 10 sekunder</i></html>" },
			{ "Enable intelligence"				,"Start inteligens" },
			{ "Disable intelligence"			,"Stop inteligens" },
			{ "h"								,"h" },
			{ "m"								,"m" },
			{ "s"								,"s" },
			{ "Ses"								,"Ses" },
			
			
			
		// autoban administration
			
			{ "AutoBan Patterns"				,"AutoBan m\u00f8nstre" }, 		
			{ "Are you shure you wish to delete this pattern?", "Er du sikker p\u00e5 at du vil slette m\u00f8nsteret?" },
			{ "The pattern has been added."	,"M\u00f8nstret ble lagt til." },
			{ "The pattern already exists. No action was taken.", "M\u00f8nstret eksisterer allerede, handlingen annuleres." },
			{ "in the AutoBan list."		,"i AutoBan listen." }
			
	};
}

/*
 * Parses the command-line flags and then either prints version or help text without starting
 * anything, or creates the server and its surveillance singleton and then opens the main window or
 * runs headless. Flags are checked independently in a single pass, so "-version" or "-?" anywhere
 * in the arguments suppresses startup whatever else is given.
 */
import graphic.Main;

import server.Server;
import server.Survailance;

public class Run {

	public static void main (String[] par) {
		// VERSION INFO:
		String appName = "FtpMaker.example® FTP Server v2.0";
		boolean visible = true;
		boolean autostart = false;
		boolean run = true;
		
		// Every argument is compared against every flag, so flags can be combined in any order and
		// unknown arguments are silently ignored.
		for (int i = 0; i < par.length; i++) {	
			if (par[i].equals("-started"))
				autostart = true;
			if (par[i].equals("-invisible"))
				visible = false;
			if (par[i].equals("-version")) {
				System.out.println();
				System.out.println(appName);
				System.out.println("---------------------------");
				System.out.println("Created by Jon Sample");
				System.out.println("Denmark");
				run = false;
			}
			if (par[i].equals("-?") || par[i].equals("/?")) {
				run = false;
				System.out.println();
				System.out.println("                  "+appName);
				System.out.println("------------------------------------------------------------------------");
				System.out.println("Parameters: ");
				System.out.println("   -started       The server automatically starts listening for clients upon startup");
				System.out.println("   -invisible     Deactivates all user interfaces (NO GRAPHICS!)");
				System.out.println("   -version       Shows the current version");			
			}
		}
		
		if (run) {		
			Server server = Server.instanceOf(appName);
			Survailance.instanceOf();
			
			if (visible)
				new Main(server, appName, visible);
			else {
				System.out.println(appName+" has been started...");
				// Only the headless path turns on auto-save; the windowed path never calls
				// setAutoSave.
				server.setAutoSave(true);
			}
			// Starting happens after the window is built, so Main, which registers as a server
			// observer in its constructor, receives the serverStarted event.
			if (autostart)
				server.start();
		}		
	}
}

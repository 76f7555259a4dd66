/*
 * Starts the window with the server already running on a setup.conf edited to hold odd values. It
 * then fires the window-closing event under a security manager that turns System.exit into an
 * exception, so the test keeps running. Afterwards it checks that the server stopped, the client
 * was cut off, and setup.conf holds the chosen locale and window bounds. Finally it launches the
 * jar as a second process to see it serve a login from that saved file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.security.Permission;
import java.util.Locale;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.Test;

import graphic.Main;
import graphic.services.LocaleBox;
import server.Server;

/** The -started window start, the close that stops the server and saves setup.conf, and the next start. */
class DesktopCloseTest {

	@Test
	void closingStopsTheServerSavesEveryWindowAndTheNextStartRunsOnIt() throws Exception {
		Ftp.setup("  activated no\n  checkIniterval 00:05:00\n", Ftp.users());
		// a default locale with no country ("en"), an active command with no class, one passive port
		Ftp.write(new File("setup.conf"), Ftp.read(new File("setup.conf")).replace("  sessions 0\n", "  sessions 0\n  language en\n")
			.replace("active_commands Appe", "active_commands Xyzzy,Appe").replace("passivports 50000-50100", "passivports 50000"));
		Main main = Desktop.start("-started");
		assertTrue(Server.instanceOf().isRunning());
		Desktop.edt(() -> {
			main.setBounds(40, 50, 600, 220);
			((LocaleBox)Desktop.get(main, "localeBox")).setSelectedLocale(new Locale("no", "NO"));
		});
		FTPClient client = Ftp.client("test", "secret");

		// checkPermission allows everything else, so only exit is blocked; the finally block
		// removes the manager again.
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
			public void checkPermission(Permission p) {}
		});
		try {
			for (WindowListener l : main.getWindowListeners())
				if (l instanceof Main.ApplicationTerminator)
					assertThrows(SecurityException.class, () -> Desktop.edt(() -> l.windowClosing(new WindowEvent(main, WindowEvent.WINDOW_CLOSING))));
		} finally {
			System.setSecurityManager(null);
		}
		assertFalse(Server.instanceOf().isRunning());
		assertThrows(Exception.class, () -> client.noop());
		String saved = Ftp.read(new File("setup.conf"));
		assertTrue(saved.contains("language no_NO"), saved);
		assertTrue(saved.contains("<JQ-Data FTP Server>\n    pos-x 40\n    pos-y 50\n    size-x 600\n    size-y 220\n"), saved);
		assertTrue(saved.contains("<Users administration>") && saved.contains("<Server Setup>"));

		Process second = new ProcessBuilder("java", "-jar", "JQData-FTP.jar", "-started").redirectErrorStream(true)
			.redirectOutput(new File("second.log")).start();
		try {
			FTPClient again = new FTPClient();
			// Polls up to 100 times, 100 ms apart, about ten seconds, while the second process
			// starts listening.
			for (int i = 0; i < 100 && !again.isConnected(); i++) {
				try { again.connect("127.0.0.1", Ftp.port); } catch (Exception e) { Thread.sleep(100); }
			}
			// The second process's output is the failure message, so a failed start shows why.
			assertTrue(again.login("test", "secret"), Ftp.read(new File("second.log")));
			assertTrue(second.isAlive());
			again.disconnect();
		} finally {
			second.destroy();
		}
	}
}

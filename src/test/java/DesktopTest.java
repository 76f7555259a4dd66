/*
 * Drives the real main window through its whole life in a fixed order, by clicks and field edits
 * on the event thread and by FTP clients on the loopback port. The tests share state: the Main
 * started once, setup.conf as each test leaves it, the group test 4 creates and test 5 assigns,
 * and the log files of earlier sessions, so the @Order values must be kept. Dialogs are answered
 * by Desktop's background thread, so each refusal is checked with Desktop.lastMessage after the
 * click.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.TableModel;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import graphic.Main;
import graphic.Sniffer;
import graphic.UserList;
import graphic.services.CountField;
import graphic.services.LocaleBox;
import graphic.services.ThreeClickCheckBox;
import server.Conf;
import server.Server;
import server.Survailance;
import server.event.BigBrother;
import server.services.Crypt;
import setup.XMLTag;

/** The main window and every window it opens, as Main builds them, under Xvfb. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopTest {
	static Main main;

	@BeforeAll
	static void start() throws Exception {
		// Started without the -started flag, so the first test finds the server stopped.
		Ftp.setup("  activated no\n  checkIniterval 00:05:00\n", Ftp.users());
		main = Desktop.start();
	}

	@AfterEach
	void close() throws Exception {
		Ftp.closeAll();
	}

	static String log() {
		try {
			// Reads the main window's log area by reflection; the tests search it for the state
			// lines the server reports.
			return ((JTextArea)Desktop.get(main, "view")).getText();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A client that reads the control connection line by line. */
	static class Raw {
		Socket s;
		BufferedReader in;
		PrintStream out;

		Raw(String user, String password) throws Exception {
			s = new Socket("127.0.0.1", Ftp.port);
			in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			out = new PrintStream(s.getOutputStream(), true);
			// Reads the 220 greeting first, so each send's readLine gets the reply to its own
			// command.
			in.readLine();
			if (user != null) {
				send("USER " + user);
				// Only a 230 reply, login accepted, lets the constructor return.
				assertTrue(send("PASS " + password).startsWith("230"));
			}
		}

		String send(String line) throws Exception {
			out.print(line + "\r\n");
			return in.readLine();
		}

		/** The newest session online: this client's. */
		int session() throws Exception {
			// Main.map is keyed by session number; waiting until it is not empty gives the server
			// time to register the new client.
			Desktop.waitFor(() -> Main.map.size() > 0);
			int nr = 0;
			// Session numbers only grow, so the highest online number is the newest client's; this
			// holds only while no other client connects at the same moment.
			for (server.UserSession u : Server.instanceOf().getOnlineUsers())
				nr = Math.max(nr, u.getSessionNr());
			return nr;
		}
	}

	@Test
	@Order(1)
	void windowStartsStoppedAndLogsEveryState() throws Exception {
		assertTrue(main.isShowing());
		assertFalse(Server.instanceOf().isRunning());
		Desktop.click(main, "start");
		assertTrue(Server.instanceOf().isRunning());
		// The start is logged along with the server's IP.
		assertTrue(log().contains("Server started. IP: "));

		Raw raw = new Raw("test", "secret");
		// A loopback login is logged with the client's IP, and the online line carries the session
		// number in parentheses.
		Desktop.waitFor(() -> log().contains("Login!  IP: 127.0.0.1"));
		assertTrue(log().contains("Online! IP: 127.0.0.1 (" + raw.session() + ")"));
		// Kicking from the session's Sniffer closes its socket, so the client's next read returns
		// null, end of stream.
		Desktop.click(Main.map.get("" + raw.session()), "kick");
		assertNull(raw.in.readLine());
		Desktop.waitFor(() -> Main.map.isEmpty());
		assertTrue(log().contains("username:test (Kicked!)"), log());

		// A connection that is not logged in stays online, so the stop has a client to kick.
		new Raw(null, null).session();
		Desktop.click(main, "stop");
		assertFalse(Server.instanceOf().isRunning());
		// The kick on stop is logged from another thread, so the test waits for it.
		assertTrue(Desktop.waitFor(() -> log().contains("(Kicked due to serverstop!)")), log());
		assertTrue(log().contains("Server stopped!"));
		Desktop.click(main, "start");
		assertTrue(Server.instanceOf().isRunning());
	}

	@Test
	@Order(2)
	void findASessionLiveOrLoggedAndCopyANumberFromTheLog() throws Exception {
		JTextField search = Desktop.get(main, "searchField");
		Raw idle = new Raw(null, null);
		// A session that is connected but not logged in can still be found by its number.
		int nr = idle.session();
		Desktop.edt(() -> search.setText("" + nr));
		Desktop.click(main, "find");
		JTextArea greeting = Desktop.get(Main.map.get("" + nr), "area");
		// The live Sniffer shows the traffic from the start, beginning with the 220 greeting.
		assertTrue(Desktop.waitFor(() -> greeting.getText().startsWith("220 ")), greeting.getText());
		idle.s.close();

		Raw raw = new Raw("test", "secret");
		int live = raw.session();
		Desktop.edt(() -> search.setText("" + live));
		Desktop.click(main, "find");
		assertTrue(((Sniffer)Main.map.get("" + live)).isShowing());
		raw.send("QUIT");
		// After QUIT the session leaves the map, so the next search finds it only in the log file.
		Desktop.waitFor(() -> !Main.map.containsKey("" + live));

		Desktop.edt(() -> {
			search.setText("" + live);
			// Pressing Enter in the field runs the same search as the find button.
			search.postActionEvent();
		});
		Sniffer history = Desktop.window(Sniffer.class, "History session... username: test");
		assertNotNull(history);
		// The history shows the password masked.
		assertTrue(((JTextArea)Desktop.get(history, "area")).getText().contains("PASS ******"));

		// a logged session with no lines
		String sep = new String(new char[88]).replace('\0', '*') + "\n";
		Desktop.edt(history::dispose);
		java.nio.file.Files.write(new File("log/test.log").toPath(), ("SessionNr: [900]\nIP       : [10.0.0.9]\nTime     : [x]\n" + sep + sep + "\n").getBytes(),
			java.nio.file.StandardOpenOption.APPEND);
		Desktop.edt(() -> search.setText("900"));
		Desktop.click(main, "find");
		// A logged session with no lines still opens a history window.
		assertNotNull(Desktop.window(Sniffer.class, "History session"));

		Desktop.edt(() -> search.setText("999"));
		Desktop.click(main, "find");
		// An unknown number gives a message dialog, which Desktop answers and records.
		assertTrue(Desktop.lastMessage().contains("999 has not been found"));

		JTextArea view = Desktop.get(main, "view");
		// Moving the caret onto a session number in the log copies that number into the search
		// field.
		Desktop.edt(() -> view.setCaretPosition(view.getText().indexOf("(" + live + ")")));
		assertEquals("" + live, search.getText());
	}

	@Test
	@Order(3)
	void languageBoxRelabelsEveryWindow() throws Exception {
		LocaleBox box = Desktop.get(main, "localeBox");
		String items = "";
		for (int i = 0; i < box.getItemCount(); i++) items += box.getItemAt(i) + " ";
		// Each of the four countries must appear in some item of the language box.
		for (String country : new String[] {"DK", "UK", "BE", "NO"})
			assertTrue(items.contains(country), items);
		JFrame users = Desktop.get(main, "userAdmin");
		// The expected texts come from the same bundle family the window loads, so no Danish text
		// is written into the test.
		ResourceBundle dk = ResourceBundle.getBundle("graphic.resources.FTPResources", new Locale("da", "DK"));
		Desktop.edt(() -> box.setSelectedLocale(new Locale("da", "DK")));
		assertEquals(dk.getString("Users Administration"), users.getTitle());
		assertEquals(dk.getString("Start the server"), ((javax.swing.JButton)Desktop.get(main, "start")).getToolTipText());
		// Back to en_UK, whose text for this key is the key itself.
		Desktop.edt(() -> box.setSelectedLocale(new Locale("en", "UK")));
		assertEquals("Users Administration", users.getTitle());
		// The Belgian Dutch bundle is only loaded, not selected; its delete-group question is
		// checked for a Dutch word.
		assertTrue(ResourceBundle.getBundle("graphic.resources.FTPResources", new Locale("nl", "BE"))
			.getString("Are you shure you wish to delete this group?").contains("groep"));
	}

	@Test
	@Order(4)
	void groupsWindowSavesAGroupWithItsDirectoryAndDefaults() throws Exception {
		Object users = Desktop.get(main, "userAdmin");
		Desktop.click(users, "groupButton");
		Object groups = Desktop.get(users, "groupAdmin");
		Desktop.click(groups, "newGroupButton");
		Desktop.click(groups, "okButton");
		// OK with an empty group name is refused with a dialog.
		assertTrue(Desktop.lastMessage().contains("Groupname MUST"));
		Desktop.edt(() -> {
			((JTextField)Desktop.get(groups, "groupnameField")).setText("staff");
			((CountField)Desktop.get(groups, "downloadCount")).field.setText("7");
		});
		// Desktop's answering thread picks this folder in the chooser that the add button opens.
		Desktop.file = Ftp.RO;
		Desktop.click(groups, "addDirButton");
		// Ticks column 2 of the new row; the saved directory ends up with read yes and write no.
		Desktop.edt(() -> ((TableModel)Desktop.get(groups, "model")).setValueAt(Boolean.TRUE, 0, 2));
		Desktop.click(groups, "okButton");
		// The new group is the first one in Conf, and the count field's 7 is stored as
		// max_client_download.
		XMLTag staff = Conf.getGroups()[0];
		assertEquals("7", staff.getOptionValue("max_client_download"));
		XMLTag dir = staff.getTagLike("Directory");
		assertEquals(Ftp.RO.getPath(), dir.getOptionValue("name"));
		assertEquals("yes", dir.getOptionValue("read"));
		assertEquals("no", dir.getOptionValue("write"));
	}

	@Test
	@Order(5)
	void usersWindowAddsAUserThatTheServerLogsIn() throws Exception {
		Object users = Desktop.get(main, "userAdmin");
		XMLTag groupDir = Conf.getGroups()[0].getTagLike("Directory");
		// The group's directory is made a home here, so the test can check that saving a user with
		// its own home leaves the group's home in place.
		groupDir.addOption("home", "yes");
		Desktop.click(main, "brugere");
		Desktop.click(users, "newUserButton");
		Desktop.click(users, "okButton");
		// Required fields are checked in turn, name first and then username, each refusal shown in
		// a dialog.
		assertTrue(Desktop.lastMessage().contains("A name MUST"));
		Desktop.edt(() -> ((JTextField)Desktop.get(users, "nameField")).setText("New Person"));
		Desktop.click(users, "okButton");
		assertTrue(Desktop.lastMessage().contains("An username MUST"));
		Desktop.edt(() -> {
			((JTextField)Desktop.get(users, "usernameField")).setText("newbie");
			((JPasswordField)Desktop.get(users, "passField")).setText("pw1");
		});
		Desktop.file = Ftp.PUB;
		Desktop.click(users, "addDirButton");
		CountField logins = Desktop.get(users, "loginCount");
		Desktop.edt(() -> {
			TableModel dirs = Desktop.get(users, "model");
			// The directory just added is the last row; it gets the name /files in column 1 and a
			// tick in column 2.
			int own = dirs.getRowCount() - 1;
			dirs.setValueAt("/files", own, 1);
			dirs.setValueAt(Boolean.TRUE, own, 2);
			logins.field.setText("2");
		});
		// The up arrow raises the typed 2 to 3, the value max_logins_per_user must hold.
		Desktop.click(logins, "up");
		Desktop.edt(() -> {
			((ThreeClickCheckBox)Desktop.get(users, "adminBox")).setState(ThreeClickCheckBox.SELECTED);
			JComboBox<?> group = Desktop.get(users, "groupComboBox");
			for (int i = 0; i < group.getItemCount(); i++)
				if (group.getItemAt(i).toString().equals("staff")) group.setSelectedIndex(i);
		});
		Desktop.click(users, "okButton");

		XMLTag newbie = Conf.getUsers()[0];
		assertEquals("newbie", newbie.getOptionValue("username"));
		assertEquals("3", newbie.getOptionValue("max_logins_per_user"));
		assertEquals("yes", newbie.getOptionValue("admin"));
		// The password is stored encrypted and decrypts only with the username as key.
		assertNotEquals("pw1", newbie.getOptionValue("password"));
		assertEquals("pw1", new Crypt("newbie").decrypt(newbie.getOptionValue("password")));
		// The user has no download limit of its own, so the value resolves through the group staff
		// to 7.
		assertEquals("7", Conf.getUserOption(newbie, "max_client_download"));
		// the home set again and saved again: the group keeps its home
		Desktop.edt(() -> {
			TableModel dirs = Desktop.get(users, "model");
			dirs.setValueAt(Boolean.TRUE, dirs.getRowCount() - 1, 2);
		});
		Desktop.click(users, "okButton");
		// Saving the user with a home again must leave the group's home flag as it was.
		assertEquals("yes", groupDir.getOptionValue("home"));

		FTPClient c = Ftp.client("newbie", "pw1");
		// The login lands in /files/, the name given to the user's own directory in column 1.
		assertEquals("/files/", c.printWorkingDirectory());
		c.enterLocalPassiveMode();
		assertTrue(java.util.Arrays.asList(c.listNames()).contains("ro"));
		assertTrue(c.changeWorkingDirectory(Ftp.RO.getPath()));
		// Changing to the group directory by its real path works, and the path is shown with a
		// trailing slash.
		assertEquals(Ftp.RO + "/", c.printWorkingDirectory());
		// A wrong password is refused.
		assertFalse(Ftp.client(null, null).login("newbie", "wrong"));
		// a path changed and then cancelled
		Desktop.file = Ftp.RO;
		Desktop.edt(() -> ((JTable)Desktop.get(users, "dirsTable")).setRowSelectionInterval(1, 1));
		Desktop.click(users, "correctDirButton");
		Desktop.click(users, "annullerButton");
		// Cancelling discards the changed path, so the saved directory is still PUB.
		assertEquals(Ftp.PUB.getPath(), newbie.getTagLike("Directory").getOptionValue("name"));

		Desktop.click(users, "logButton");
		UserList list = Desktop.window(UserList.class, "Session list");
		assertEquals("newbie (New Person)", ((JComboBox<?>)Desktop.get(list, "users")).getSelectedItem().toString());
		Desktop.click(list, "ok");
		// Once closed, the list must no longer be among the server's observers.
		assertFalse(((java.util.Set<?>)Desktop.get(Server.instanceOf(), "serv")).contains(list), "closed list still observes");

		int before = Conf.getUsers().length;
		Desktop.click(users, "deleteUserButton");
		assertEquals(before - 1, Conf.getUsers().length);
		Desktop.edt(() -> ((JTextField)Desktop.get(users, "nameField")).setText("Discarded"));
		Desktop.click(users, "annullerButton");
		// Cancel after a delete does not bring the user back; the delete took effect at once.
		assertEquals(before - 1, Conf.getUsers().length);
	}

	@Test
	@Order(6)
	void sessionListKicksOnlineAndDeletesLoggedSessions() throws Exception {
		Desktop.click(main, "list");
		UserList list = Desktop.window(UserList.class, "Session list");
		JTable table = Desktop.get(list, "table");
		Raw raw = new Raw("test", "secret");
		// The table fills by itself from the server's events as the client logs in.
		Desktop.waitFor(() -> table.getRowCount() == 1);
		assertEquals("test", table.getValueAt(0, 0));
		Desktop.edt(() -> table.setRowSelectionInterval(0, 0));
		// In the online view, close kicks the selected session.
		Desktop.click(list, "close");
		assertNull(raw.in.readLine());

		// The sessions kicked here and in earlier tests are in test.log; at least two are needed
		// to delete a pair.
		Desktop.waitFor(() -> new server.LogFileReader("test").getSessionNumbers().length >= 2);
		Desktop.click(list, "online");
		// In the log view, close deletes the selected sessions from the file, which is checked
		// both in the table and on disk.
		Desktop.click(list, "log");
		int rows = table.getRowCount();
		assertTrue(rows >= 2);
		Desktop.edt(() -> table.setRowSelectionInterval(0, 1));
		Desktop.click(list, "close");
		assertEquals(rows - 2, table.getRowCount());
		assertEquals(rows - 2, new server.LogFileReader("test").getSessionNumbers().length);
		Desktop.click(list, "ok");
	}

	@Test
	@Order(7)
	void setupServerTabChecksAndStoresEveryField() throws Exception {
		Object setup = Desktop.get(main, "serverSetup");
		Desktop.click(main, "setup");
		Object tab = Desktop.get(setup, "setupServer");
		// an option that setup.conf does not hold, as in the README's example
		Conf.getRoot().getTagLike("Server").removeOption("linecapacity");
		Desktop.edt(() -> ((JTextField)Desktop.get(tab, "ipField")).setText("127.0.0"));
		Desktop.click(tab, "save");
		// Bad fields are refused one at a time, each with its own message: an IP with three parts,
		// a port above 65535, then a user limit that is not a number.
		assertTrue(Desktop.lastMessage().contains("[127.0.0] er ikke valid"));
		Desktop.edt(() -> {
			((JTextField)Desktop.get(tab, "ipField")).setText("127.0.0.1");
			((JTextField)Desktop.get(tab, "portField")).setText("65536");
		});
		Desktop.click(tab, "save");
		assertTrue(Desktop.lastMessage().contains("mellem 0 og 65535"));
		Desktop.edt(() -> {
			((JTextField)Desktop.get(tab, "portField")).setText("" + Ftp.port);
			((JTextField)Desktop.get(tab, "maxUsersField")).setText("many");
		});
		Desktop.click(tab, "save");
		assertTrue(Desktop.lastMessage().contains("SKAL indeholde et tal"));
		// A refused save leaves the stored value as it was.
		assertEquals("100", Conf.getRoot().getQuickOptionValue("Server.max_total_users"));
		Desktop.edt(() -> {
			((JTextField)Desktop.get(tab, "maxUsersField")).setText("50");
			((JTextField)Desktop.get(tab, "pasvFieldSlut")).setText("50090");
			((CountField)Desktop.get(tab, "downloadCount")).field.setText("12");
			((JCheckBox)Desktop.get(tab, "bounceBox")).setSelected(true);
		});
		Desktop.click(tab, "save");
		assertEquals(50, Conf.getMaxUsers());
		assertEquals(32, Conf.getLineCapacity());
		// The second element of the passive range takes the typed end port.
		assertEquals(50090, Conf.getPassivPorts()[1]);
		assertEquals("12", Conf.getRoot().getQuickOptionValue("Server.max_client_download"));
		assertEquals("yes", Conf.getRoot().getQuickOptionValue("Server.allow_bounce_attack"));
		// A successful save closes the setup window.
		assertFalse(((JFrame)setup).isShowing());
	}

	@Test
	@Order(8)
	void bannedTabAddsChecksDeletesAndSaves() throws Exception {
		Object setup = Desktop.get(main, "serverSetup");
		Desktop.click(main, "setup");
		Object tab = Desktop.get(setup, "setupBan");
		// The input dialog opened by "ny" is answered with this text, and an address with three
		// parts is refused.
		Desktop.input = "10.0.0";
		Desktop.click(tab, "ny");
		assertTrue(Desktop.lastMessage().contains("[10.0.0] er ikke valid"));
		for (String ip : new String[] {"10.0.0.1", "10.0.0.2"}) {
			Desktop.input = ip;
			Desktop.click(tab, "ny");
		}
		JTable table = Desktop.get(tab, "table");
		Desktop.edt(() -> table.setRowSelectionInterval(0, 0));
		Desktop.click(tab, "slet");
		Desktop.click(tab, "gem");
		assertEquals("10.0.0.2", Conf.getRoot().getQuickOptionValue("Server.banned"));
		assertTrue(Conf.isBanned("10.0.0.2"));
		Desktop.click(main, "setup");
		Conf.getRoot().setQuickOptionValue("Server.banned", "");
		// Refresh reloads the table from Conf, which was cleared directly just above.
		Desktop.click(tab, "opdater");
		assertEquals(0, table.getRowCount());
	}

	@Test
	@Order(9)
	void liveSnifferShowsTellsKicksAndBans() throws Exception {
		Raw raw = new Raw("test", "secret");
		Sniffer sniffer = (Sniffer)Main.map.get("" + raw.session());
		raw.send("NOOP");
		JTextArea area = Desktop.get(sniffer, "area");
		// The Sniffer shows each command with its reply on the next line.
		Desktop.waitFor(() -> area.getText().contains("NOOP\n200 Command okay."));
		assertTrue(area.getText().contains("NOOP\n200 Command okay."), area.getText());
		JTextField input = Desktop.get(sniffer, "input");
		Desktop.edt(() -> {
			input.setText("hello from the admin");
			input.postActionEvent();
		});
		// Text typed into the Sniffer's input reaches the client with 200 in front.
		assertEquals("200 hello from the admin", raw.in.readLine());

		// Makes a file large enough that a slowed transfer is still running when it is stopped.
		Ftp.write(new File(Ftp.PUB, "big.bin"), new String(new char[400000]));
		FTPClient c = Ftp.client("test", "secret");
		c.enterLocalPassiveMode();
		java.io.InputStream data = c.retrieveFileStream("big.bin");
		Sniffer slow = null;
		for (server.UserSession u : Server.instanceOf().getOnlineUsers())
			if (u.sendingFile()) slow = (Sniffer)Main.map.get("" + u.getSessionNr());
		javax.swing.JSlider slider = Desktop.get(slow, "speedSlider");
		Desktop.edt(() -> slider.setValue(4096));
		data.read(new byte[10]);
		// Stopping aborts the transfer, so the client reads far less than the file and gets 426.
		Desktop.click(slow, "stop");
		int total = 10;
		for (int n; (n = data.read(new byte[4096])) > 0; ) total += n;
		assertTrue(total < 100000, "read " + total);
		assertFalse(c.completePendingCommand());
		assertEquals(426, c.getReplyCode());
		// a configured 0 is unlimited, also when the client's Sniffer takes the speed over
		Conf.getRoot().setQuickOptionValue("Server.max_client_download", "0");
		c.disconnect();
		// Waits until only the raw client is online, so the next session is the one that
		// retrieves.
		Desktop.waitFor(() -> Server.instanceOf().getOnlineUsers().length == 1);
		FTPClient unlimited = Ftp.client("test", "secret");
		unlimited.enterLocalPassiveMode();
		unlimited.setDataTimeout(java.time.Duration.ofSeconds(20));
		assertTrue(unlimited.retrieveFile("big.bin", new java.io.ByteArrayOutputStream()));
		Conf.getRoot().setQuickOptionValue("Server.max_client_download", "-1");

		Desktop.click(sniffer, "ban");
		// Banning closes the client's connection, adds its IP to the banned list and logs the ban.
		assertNull(raw.in.readLine());
		assertTrue(Desktop.lastMessage().contains("The IP address has been banned"));
		assertTrue(Conf.isBanned("127.0.0.1"));
		Desktop.waitFor(() -> log().contains("(Banned!)"));
		assertTrue(log().contains("(Banned!)"));
		Conf.getRoot().setQuickOptionValue("Server.banned", "");
	}

	@Test
	@Order(10)
	void historySnifferBansAndStoresAnAutoBanPattern() throws Exception {
		Raw raw = new Raw("test", "secret");
		int nr = raw.session();
		raw.send("SYST");
		raw.send("NOOP");
		raw.send("QUIT");
		// Waits until the ended session can be read from test.log.
		Desktop.waitFor(() -> new server.LogFileReader("test").getSession(nr) != null);
		Sniffer[] opened = new Sniffer[1];
		Desktop.edt(() -> opened[0] = new Sniffer(new server.LogFileReader("test").getSession(nr)));
		Sniffer history = opened[0];
		Desktop.click(history, "autobanPattern");
		assertEquals("The pattern has been added.", Desktop.lastMessage());
		// The pattern keeps the session's commands and replies in order, as *C and *S lines.
		assertTrue(Ftp.read(new File("ban-patterns.conf")).contains("*C SYST\n*S 215 UNIX Type: L8\n*C NOOP"));
		Desktop.click(history, "autobanPattern");
		// Adding the same pattern a second time is refused.
		assertTrue(Desktop.lastMessage().startsWith("The pattern already exists"));
		Desktop.click(history, "ban");
		assertTrue(Conf.isBanned("127.0.0.1"));
		Conf.getRoot().setQuickOptionValue("Server.banned", "");
		Desktop.edt(history::dispose);
	}

	@Test
	@Order(11)
	void intelligenceTabStoresItsSettingsAndManagesPatterns() throws Exception {
		Object setup = Desktop.get(main, "serverSetup");
		Desktop.click(main, "setup");
		Object tab = Desktop.get(setup, "setupIntelligence");
		Desktop.click(tab, "enableButton");
		JTable from = Desktop.get(tab, "from");
		int noop = -1;
		// The commands table lists command classes by name; Noop's row is found and moved to the
		// active commands.
		for (int i = 0; i < from.getRowCount(); i++)
			if (from.getValueAt(i, 0).equals("Noop")) noop = i;
		assertTrue(from.getRowCount() > 20 && noop >= 0);
		int row = noop;
		Desktop.edt(() -> from.setRowSelectionInterval(row, row));
		Desktop.click(tab, "addButton");
		Desktop.edt(() -> {
			((JComboBox<?>)Desktop.get(tab, "minBox")).setSelectedIndex(0);
			((JComboBox<?>)Desktop.get(tab, "secBox")).setSelectedIndex(30);
		});
		JTable ban = Desktop.get(tab, "ban");
		assertEquals(1, ban.getRowCount());
		Desktop.edt(() -> ban.setRowSelectionInterval(0, 0));
		// A ban pattern opens in a history Sniffer under the username Ban-Patterns.
		Desktop.click(tab, "showBan");
		assertNotNull(Desktop.window(Sniffer.class, "History session... username: Ban-Patterns"));
		Desktop.click(tab, "deleteBan");
		assertTrue(Desktop.lastMessage().contains("delete this pattern"));
		// Deleting asks for confirmation, Desktop answers Yes, and the pattern table is left
		// empty.
		assertEquals(0, ban.getRowCount());
		Desktop.click(tab, "okButton");
		assertTrue(Conf.IsIntelligenceActive() && Survailance.instanceOf().isStarted());
		assertTrue(java.util.Arrays.asList(Conf.getActiveCommands()).contains("Noop"));
		assertEquals("00:00:30", Conf.getCheckIniterval());
		// OK starts surveillance with the chosen commands and interval, and no kick patterns
		// remain.
		assertTrue(Survailance.instanceOf().getKickPatterns().isEmpty());
		Desktop.click(main, "setup");
		Desktop.click(tab, "disableButton");
		Desktop.click(tab, "okButton");
		assertFalse(Survailance.instanceOf().isStarted());
	}

	@Test
	@Order(12)
	void ctrlAltEOpensTheErrorConsole() throws Exception {
		// Sends Ctrl+Alt+E straight to the window's key handler.
		Desktop.edt(() -> main.keyPressed(new KeyEvent(main, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK, KeyEvent.VK_E, 'e')));

		JFrame console = Desktop.window(JFrame.class, "ErrorConsole");
		assertNotNull(console);
		BigBrother.getInstance().message("a message from the server");
		// A message reported through BigBrother appears in the console's text area.
		assertTrue(((JTextArea)Desktop.get(console, "paper")).getText().contains("a message from the server"));
	}
}

/*
 * Starts the server once with a setup that gives test two extra folders: hidden, which cannot be
 * listed, and hidden/noread, which can be listed but not read. It also adds a user named rooted
 * that has no home. Tests then check the greeting and login, the login cap, directory rights and
 * the [ROOT] view, LIST and NLST in both data modes, REST, the limits on total clients and banned
 * addresses, and the session log. They use a real client, raw sockets, and the server's Conf and
 * log readers. Options changed through Conf are restored in finally blocks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.Conf;
import server.LogFileReader;
import server.LogFileSession;

/** Connect, login, directories, listings, downloads and the session log against the headless start, with a real FTP client. */
class FtpServerTest {

	@BeforeAll
	static void start() throws Exception {
		File hidden = new File(Ftp.PUB, "hidden");
		// The replace hooks into the end of test's user block, just before guest's block begins,
		// so the two extra directory entries belong to test alone.
		Ftp.setup("  activated no\n  checkIniterval 00:05:00\n", Ftp.users()
			.replace("</User>\n<User>\n  name guest", "<Directory>\n  name " + hidden + "\n  list no\n</Directory>\n"
				+ "<Directory>\n  name " + hidden + "/noread\n  list yes\n  read no\n</Directory>\n</User>\n<User>\n  name guest")
			+ Ftp.user("rooted", "", "", Ftp.dir(Ftp.PUB, "", "write no") + Ftp.dir(Ftp.RO, "", "write no")));
		// setup deletes pub, so these files are made after it; x.txt gives RETR a real file to
		// refuse.
		new File(hidden, "noread").mkdirs();
		Ftp.write(new File(hidden, "noread/x.txt"), "x");
		Ftp.write(new File(Ftp.PUB, "a.txt"), "hello world");
		Ftp.start();
	}

	@AfterEach
	void close() throws Exception {
		Ftp.closeAll();
	}

	@Test
	void greetingAndLogin() throws Exception {
		FTPClient c = Ftp.client(null, null);
		assertTrue(c.getReplyString().startsWith("220 ") && c.getReplyString().contains("v2.0"));
		assertEquals(530, c.sendCommand("PWD"));
		assertFalse(c.login("test", "wrong"));
		assertEquals(530, c.getReplyCode());
		// An unknown user gets 530 at USER and leaves no pending login, so the PASS that follows
		// is out of sequence and gets 503.
		assertEquals(530, c.sendCommand("USER", "nobody"));
		assertEquals(503, c.sendCommand("PASS", "x"));
		// Usernames match regardless of case, so TEST logs in as test.
		assertTrue(c.login("TEST", "secret"));
		assertEquals(Ftp.PUB + "/", c.printWorkingDirectory());
		// the stored empty password takes any
		assertTrue(Ftp.client(null, null).login("guest", "anything"));
	}

	@Test
	void maxLoginsFromOneAddressAndADroppedClientFreesItsLogin() throws Exception {
		FTPClient a = Ftp.client("test", "secret");
		FTPClient b = Ftp.client("test", "secret");
		FTPClient c = Ftp.client(null, null);
		// Two sessions of test already fill max_logins_per_user 2, so a third gets 550; after b
		// disconnects and the 500 ms wait, the login succeeds.
		assertFalse(c.login("test", "secret"));
		assertEquals(550, c.getReplyCode());
		b.disconnect();
		Thread.sleep(500);
		assertTrue(c.login("test", "secret"));
		a.logout();
		c.logout();
	}

	@Test
	void directoriesWithTheListRight() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		new File(Ftp.PUB + "x").mkdirs();
		// This sibling folder's path starts with the text of the allowed path, and the test
		// expects that alone not to grant access.
		assertFalse(c.changeWorkingDirectory(Ftp.PUB + "x"), "a sibling that starts with the same name");
		assertFalse(c.changeWorkingDirectory("a.txt"), "a plain file");
		assertTrue(c.changeWorkingDirectory("ro"));
		assertEquals(Ftp.RO + "/", c.printWorkingDirectory());
		assertTrue(c.changeToParentDirectory());
		assertEquals(Ftp.PUB + "/", c.printWorkingDirectory());
		// test has list no on hidden, so CWD into it fails just as it does for a missing folder.
		assertFalse(c.changeWorkingDirectory("hidden"));
		assertFalse(c.changeWorkingDirectory("missing"));
		assertTrue(c.changeWorkingDirectory(Ftp.RO.getPath()));
		assertEquals(Ftp.RO + "/", c.printWorkingDirectory());

		FTPClient rooted = Ftp.client("rooted", "");
		// rooted has no home, so its session starts at [ROOT], whose entries are the allowed
		// folders' full paths in brackets, and CWD accepts those bracketed names.
		assertEquals("[ROOT]", rooted.printWorkingDirectory());
		rooted.enterLocalPassiveMode();
		assertTrue(Arrays.asList(rooted.listNames()).contains("[" + Ftp.RO + "]"));
		assertTrue(rooted.changeWorkingDirectory("[" + Ftp.PUB + "]"));
		assertEquals(Ftp.PUB + "/", rooted.printWorkingDirectory());
	}

	@Test
	void listAndNlstOverPasvAndPort() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		for (boolean passive : new boolean[] {true, false}) {
			if (passive) c.enterLocalPassiveMode(); else c.enterLocalActiveMode();
			String[] names = c.listNames();
			Arrays.sort(names);
			// hidden still appears in pub's listing even though it cannot be entered; only the
			// three names made during setup are expected.
			assertArrayEquals(new String[] {"a.txt", "hidden", "ro"}, names);
			// a.txt holds hello world, eleven bytes.
			assertTrue(Arrays.stream(c.listFiles()).anyMatch(f -> f.getName().equals("a.txt") && f.getSize() == 11 && f.isFile()));
		}
	}

	@Test
	void retrAndRestRetr() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		c.enterLocalPassiveMode();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(c.retrieveFile("a.txt", out));
		assertEquals("hello world", out.toString());
		out.reset();
		// REST 6 skips hello and the space, so only world arrives.
		c.setRestartOffset(6);
		assertTrue(c.retrieveFile("a.txt", out));
		assertEquals("world", out.toString());
		// noread can be listed, so CWD succeeds, but its read no right makes RETR fail with 550.
		assertTrue(c.changeWorkingDirectory(Ftp.PUB + "/hidden/noread"));
		assertFalse(c.retrieveFile("x.txt", out));
		assertEquals(550, c.getReplyCode());
	}

	@Test
	void pastMaxTotalUsersNoNewClientIsServed() throws Exception {
		// With the cap at 1, the first client is served and the second fails to connect with an
		// IOException whose message holds 421.
		Conf.getRoot().setQuickOptionValue("Server.max_total_users", "1");
		try {
			Ftp.client(null, null);
			assertTrue(assertThrows(java.io.IOException.class, () -> Ftp.client(null, null)).getMessage().contains("421"));
		} finally {
			Conf.getRoot().setQuickOptionValue("Server.max_total_users", "100");
		}
	}

	@Test
	void bannedAddressIsClosedAtOnce() throws Exception {
		// The test expects the banned connection to be closed before any greeting, so the first
		// readLine sees the end of the stream.
		Conf.getRoot().setQuickOptionValue("Server.banned", "127.0.0.10");
		Conf.banAddress(InetAddress.getByName("127.0.0.1"));
		try (Socket s = new Socket("127.0.0.1", Ftp.port)) {
			assertNull(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
		} finally {
			Conf.getRoot().setQuickOptionValue("Server.banned", "");
		}
	}

	@Test
	void headlessAutosaveAndTheSessionLog() throws Exception {
		FTPClient c = Ftp.client(null, null);
		// The lower-case pass shows that command names are matched regardless of case.
		c.user("test");
		assertEquals(230, c.sendCommand("pass", "secret"));
		c.noop();
		c.logout();
		c.disconnect();
		Thread.sleep(500);
		// The test expects the session counter to be written back into setup.conf with no GUI
		// running, once the disconnect and the wait let the session end.
		int sessions = Conf.getSession();
		assertTrue(Ftp.read(new File("setup.conf")).contains("sessions " + sessions));
		LogFileSession log = new LogFileReader("test").getSession(sessions);
		// The password appears in the log only as ******, and the secret must appear nowhere in
		// the conversation, while NOOP is logged as sent.
		assertTrue(log.getConversation().contains("C PASS ******"), log.getConversation().toString());
		assertFalse(log.getConversation().toString().contains("secret"));
		assertTrue(log.getConversation().contains("C NOOP"));
	}
}

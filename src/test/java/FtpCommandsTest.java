/*
 * Starts the server once for the whole class, then tests uploads, write rights, SIZE and MDTM,
 * session commands, ABOR and ADMIN through real client replies and the files on disk. Each test
 * opens its own clients through Ftp.client. The AfterEach step disconnects them all, so the
 * per-user cap of two logins does not carry into the next test. Files a test writes in pub stay
 * for later tests in the class, because setup clears them only before the class starts.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Uploads, file commands, session commands and ADMIN against the headless start, with a real FTP client. */
class FtpCommandsTest {

	@BeforeAll
	static void start() throws Exception {
		// Besides the default users, this adds slow, which has no password, transfer limits of 4
		// in both directions and test's writable home; storRetrAndAppe checks that limit as 4
		// KB/s.
		Ftp.setup("  activated no\n  checkIniterval 00:05:00\n", Ftp.users()
			+ Ftp.user("slow", "", "  max_client_download 4\n  max_client_upload 4\n", Ftp.dir(Ftp.PUB, "home yes", "write yes")));
		// Ftp.start polls at most 50 times at 100 ms, about five seconds, for the server to report
		// running, and it does not fail if the server never does.
		Ftp.start();
	}

	@AfterEach
	void close() throws Exception {
		// Disconnecting every client frees its logins; without this, sessions left over from
		// earlier tests would count against the cap of two.
		Ftp.closeAll();
	}

	@Test
	void storRetrAndAppe() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		c.enterLocalPassiveMode();
		c.setFileType(FTP.BINARY_FILE_TYPE);
		// Each byte holds the low eight bits of its index, so a shifted or truncated download
		// fails the array comparison.
		byte[] data = new byte[70000];
		for (int i = 0; i < data.length; i++) data[i] = (byte)i;
		assertTrue(c.storeFile("up.bin", new ByteArrayInputStream(data)));
		// Storing the same name again must replace the file, not extend it; the length check at
		// the end relies on exactly 70000 bytes before the append.
		assertTrue(c.storeFile("up.bin", new ByteArrayInputStream(data)), "overwrite");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The uploads ran in passive mode and this download runs in active mode, so binary data
		// passes over both PASV and PORT data channels.
		c.enterLocalActiveMode();
		assertTrue(c.retrieveFile("up.bin", out));
		assertArrayEquals(data, out.toByteArray());
		FTPClient slow = Ftp.client("slow", "");
		long start = System.currentTimeMillis();
		assertTrue(slow.storeFile("slow.bin", new ByteArrayInputStream(new byte[12000])));
		// 12000 bytes at 4 KB/s take about three seconds; the two-second bound leaves slack for
		// timing but still fails a transfer with no limit.
		assertTrue(System.currentTimeMillis() - start > 2000, "4 KB/s upload");
		assertTrue(c.appendFile("up.bin", new ByteArrayInputStream("tail".getBytes())));
		// 70000 stored bytes plus the four bytes of tail give 70004, so APPE added to the end of
		// the file.
		assertEquals(70004, new File(Ftp.PUB, "up.bin").length());
	}

	@Test
	void writeRightGuardsEveryChange() throws Exception {
		// These are created straight on disk, so the refused commands below have real targets, and
		// the existence check afterwards proves none of them took effect.
		new File(Ftp.RO, "keep").mkdir();
		Ftp.write(new File(Ftp.RO, "keep.txt"), "x");
		FTPClient c = Ftp.client("test", "secret");
		c.enterLocalPassiveMode();
		// a path keeps the rights of its folder, and the session stays where it is
		assertFalse(c.storeFile("ro/new.txt", new ByteArrayInputStream("x".getBytes())));
		assertEquals(550, c.getReplyCode());
		// After the refused store into ro/, the session is still in its home, shown with a
		// trailing slash.
		assertEquals(Ftp.PUB + "/", c.printWorkingDirectory());
		// A nested path under a folder that does not exist is refused; the missing parents are not
		// created.
		assertEquals(550, c.mkd("missing/made"));
		assertTrue(c.changeWorkingDirectory("ro"));
		assertFalse(c.storeFile("new.txt", new ByteArrayInputStream("x".getBytes())));
		assertEquals(550, c.getReplyCode());
		assertEquals(550, c.dele("keep.txt"));
		assertEquals(550, c.mkd("made"));
		assertEquals(550, c.rmd("keep"));
		// RNFR is refused in the read-only folder, so the RNTO that follows has no pending source
		// and gets 503.
		assertEquals(550, c.rnfr("keep.txt"));
		assertEquals(503, c.rnto("other.txt"));
		assertTrue(new File(Ftp.RO, "keep.txt").exists() && new File(Ftp.RO, "keep").exists());

		assertTrue(c.changeToParentDirectory());
		Ftp.write(new File(Ftp.PUB, "old.txt"), "x");
		assertTrue(c.rename("old.txt", "new.txt"));
		assertTrue(c.makeDirectory("made"));
		assertTrue(c.storeFile("made/in.txt", new ByteArrayInputStream("x".getBytes())));
		// DELE on a folder that still holds in.txt is refused; the file must go first, and then
		// RMD succeeds.
		assertEquals(550, c.dele("made"), "not empty");
		assertTrue(c.deleteFile("made/in.txt"));
		assertTrue(c.removeDirectory("made"));
		assertTrue(c.deleteFile("new.txt"));
		assertFalse(new File(Ftp.PUB, "new.txt").exists() || new File(Ftp.PUB, "made").exists());
	}

	@Test
	void sizeAndMdtmInTheAfternoon() throws Exception {
		File f = new File(Ftp.PUB, "noon.txt");
		Ftp.write(f, "12345");
		Calendar cal = Calendar.getInstance();
		// 15:04:05 local time is after noon, so the reply must show hour 15 in 24-hour form, where
		// a 12-hour format would give 03.
		cal.set(2024, Calendar.MARCH, 9, 15, 4, 5);
		f.setLastModified(cal.getTimeInMillis());
		FTPClient c = Ftp.client("test", "secret");
		assertEquals(213, c.sendCommand("SIZE", "noon.txt"));
		assertEquals("213 5", c.getReplyString().trim());
		assertEquals(550, c.sendCommand("SIZE", "missing.txt"));
		assertEquals(213, c.sendCommand("MDTM", "noon.txt"));
		// MDTM answers as yyyyMMddHHmmss: 2024, 03, 09, 15, 04, 05 from the time set above.
		assertEquals("213 20240309150405", c.getReplyString().trim());
	}

	@Test
	void sessionCommands() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		assertEquals(215, c.sendCommand("SYST"));
		assertEquals("215 UNIX Type: L8", c.getReplyString().trim());
		assertTrue(c.setFileType(FTP.ASCII_FILE_TYPE));
		assertEquals(200, c.sendCommand("NOOP"));
		assertEquals(200, c.sendCommand("ALLO", "10"));
		assertEquals(211, c.sendCommand("STAT"));
		// A fresh session has received no files, and the status text carries the same version
		// string as the greeting.
		assertTrue(c.getReplyString().contains("v2.0") && c.getReplyString().contains("Files received: 0"));
		assertEquals(214, c.sendCommand("HELP"));
		assertTrue(c.getReplyString().contains("RNTO"));
		assertEquals(502, c.sendCommand("XYZZY"));
		// REIN drops the login, so the next PWD gets 530 until the client logs in again.
		assertEquals(220, c.sendCommand("REIN"));
		assertEquals(530, c.sendCommand("PWD"));
		assertEquals(221, c.sendCommand("QUIT"));
		// After QUIT's 221 the connection is closed, so the next send fails with an IOException
		// instead of a reply.
		assertThrows(java.io.IOException.class, () -> c.sendCommand("NOOP"));
	}

	@Test
	void aborStopsASpeedLimitedDownload() throws Exception {
		// 400000 bytes at the slow user's 4 KB/s would take well over a minute, so the download is
		// still running when ABOR arrives.
		byte[] big = new byte[400000];
		java.nio.file.Files.write(new File(Ftp.PUB, "big.bin").toPath(), big);
		FTPClient c = Ftp.client("slow", "");
		c.enterLocalPassiveMode();
		InputStream in = c.retrieveFileStream("big.bin");
		assertEquals(150, c.getReplyCode());
		in.read(new byte[100]);
		// abort reports false because the interrupted transfer is answered with 426;
		// completePendingCommand then has to read a following success reply.
		assertFalse(c.abort());
		assertEquals(426, c.getReplyCode());
		assertTrue(c.completePendingCommand());
		int total = 100;
		for (int n; (n = in.read(new byte[4096])) > 0; ) total += n;
		// Only data sent before the abort may still arrive, bounded here below 50000 bytes, and
		// the control connection must still answer NOOP.
		assertTrue(total < 50000, "read " + total);
		assertEquals(200, c.sendCommand("NOOP"));
	}

	@Test
	void adminForAdminsOnly() throws Exception {
		// guest has no admin option in its user block, so ADMIN is answered with 502 for it.
		assertEquals(502, Ftp.client("guest", "").sendCommand("ADMIN", "-print_setup"));
		// A raw socket sends the login and ADMIN together in one write, then reads the multi-line
		// setup output line by line up to the line starting with 200 END.
		try (Socket s = new Socket("127.0.0.1", Ftp.port)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			PrintStream out = new PrintStream(s.getOutputStream(), true);
			out.print("USER test\r\nPASS secret\r\nADMIN -print_setup\r\n");
			String all = "";
			for (String l; !(l = in.readLine()).startsWith("200 END"); ) all += l + "\n";
			assertTrue(all.contains("200 START OF SETUP.CONF\n<Server>"), all);
			assertTrue(all.contains("username guest"));

			// Deleting setup.conf first shows that the dump writes a fresh file.
			new File("setup.conf").delete();
			out.print("ADMIN -dump\r\n");
			assertEquals("200 Configuration dumped to setup.conf", in.readLine());
			assertTrue(Ftp.read(new File("setup.conf")).contains("username guest"));

			// An untagged line is put first and guest is renamed to visitor, so the reload must
			// accept the new username and the next dump must keep the untagged line at the top.
			Ftp.write(new File("setup.conf"), "note kept\n" + Ftp.read(new File("setup.conf")).replace("username guest", "username visitor"));
			out.print("ADMIN -reload\r\n");
			assertEquals("200 Configuration file reloaded", in.readLine());
			assertTrue(Ftp.client(null, null).login("visitor", ""));
			out.print("ADMIN -dump\r\n");
			assertEquals("200 Configuration dumped to setup.conf", in.readLine());
			assertTrue(Ftp.read(new File("setup.conf")).startsWith("note kept\n"), "an option outside any tag");
		}
	}
}

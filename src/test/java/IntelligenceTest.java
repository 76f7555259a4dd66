/*
 * Starts one server for the whole class with the intelligence options on and a ban-pattern file
 * holding two recorded sessions. It then checks that a client replaying either session's commands
 * is cut off and its address lands in the banned list, and that a silent session is dropped while
 * a busy one stays. The tests share this server and the Server.banned option, so each ban is
 * cleared before the next client from the same address connects.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import server.Conf;

/** The intelligence activated in setup.conf: the idle kick and the AutoBan pattern. */
class IntelligenceTest {

	@BeforeAll
	static void start() throws Exception {
		// The options text sets the check interval to two seconds, so idle and pattern checks run
		// often enough within the test's timing.
		Ftp.setup("  activated yes\n  checkIniterval 00:00:02\n", Ftp.users());
		String line = "****************************************************************************************\n";
		// Two sessions separated by star lines: after login, one runs SYST, NOOP, STAT and the
		// other runs only HELP.
		Ftp.write(new File("ban-patterns.conf"), "SessionNr: [77]\nIP       : [10.0.0.9]\n"
			+ "Time     : [D. 01.01.2026  kl. 10:00:00]\n" + line + "*S 220 hi\n*C USER test\n*S 331 ok\n"
			+ "*C PASS ******\n*S 230 ok\n*C SYST\n*S 215 x\n*C NOOP\n*S 200 x\n*C STAT\n*S 211 x\n"
			+ "*C QUIT\n*S 221 x\n" + line + "\nSessionNr: [78]\nIP       : [10.0.0.9]\n"
			+ "Time     : [D. 01.01.2026  kl. 10:00:00]\n" + line + "*S 220 hi\n*C USER guest\n*S 331 ok\n"
			+ "*C PASS ******\n*S 230 ok\n*C HELP\n*S 214 x\n*C QUIT\n*S 221 x\n" + line + "\n");
		Ftp.start();
	}

	@Test
	void aClientRepeatingAPatternIsBanned() throws Exception {
		FTPClient c = Ftp.client("test", "secret");
		assertEquals(215, c.sendCommand("SYST"));
		assertEquals(200, c.sendCommand("NOOP"));
		// STAT completes the first recorded sequence, so the server drops the connection and the
		// client call throws.
		assertThrows(Exception.class, () -> c.sendCommand("STAT"));
		assertTrue(Conf.isBanned("127.0.0.1"));
		Conf.getRoot().setQuickOptionValue("Server.banned", "");
		// a pattern of one command
		FTPClient g = Ftp.client("guest", "");
		assertThrows(Exception.class, () -> g.sendCommand("HELP"));
		assertTrue(Conf.isBanned("127.0.0.1"));
		Conf.getRoot().setQuickOptionValue("Server.banned", "");
	}

	@Test
	void anIdleClientIsKickedAfterItsFirstTenSecondsAndAnActiveOneStays() throws Exception {
		FTPClient idle = Ftp.client("guest", "");
		FTPClient active = Ftp.client("test", "secret");
		// Fourteen rounds with a one-second sleep give about 14 seconds in total.
		for (int i = 0; i < 14; i++) {
			// The missing file gives 550, but each command still counts as activity for this
			// session.
			assertEquals(550, active.sendCommand("RETR", "missing.txt"));
			// The idle client speaks only once, at about six seconds, then stays silent for
			// roughly eight more.
			if (i == 5) assertEquals(200, idle.sendCommand("NOOP"));
			Thread.sleep(1000);
		}
		assertThrows(Exception.class, () -> idle.sendCommand("NOOP"));
		assertEquals(200, active.sendCommand("NOOP"));
	}
}

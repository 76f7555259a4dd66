/*
 * Runs the program's entry point with command-line flags and checks what it prints and whether
 * setup.conf gets written.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import server.Conf;

/** The flags, and the first start without setup.conf. */
class StartTest {

	@Test
	void versionAndParameterFlagsPrintBothAndStop() throws Exception {
		// Deleting setup.conf first shows that the flags alone do not create it.
		Ftp.delete(new File("setup.conf"));
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Capturing standard output lets the printed version and help text be checked.
		System.setOut(new PrintStream(out, true));
		try {
			Run.main(new String[] {"-started", "-version", "/?"});
		} finally {
			// Restored in finally so later tests still print to the console even if main throws.
			System.setOut(old);
		}
		assertTrue(out.toString().contains("Server v2.0\n---"), out.toString());
		assertTrue(out.toString().contains("-invisible     Deactivates"));
		assertFalse(new File("setup.conf").exists());
	}

	@Test
	void firstStartWritesTheDefaultSetupAndRunsOnIt() throws Exception {
		Ftp.delete(new File("setup.conf"));
		// With no setup.conf present, this start writes the default file and then reads its values
		// back through Conf.
		Run.main(new String[] {"-invisible"});
		String written = Ftp.read(new File("setup.conf"));
		assertTrue(written.contains("<Server>\n  port 21\n"), written);
		assertTrue(written.contains("username Anonymous"));
		assertEquals(21, Conf.getServerPort());
		assertEquals("Anonymous", Conf.getUsers()[0].getOptionValue("username"));
	}
}

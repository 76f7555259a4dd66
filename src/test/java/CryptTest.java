/*
 * Checks that a stored password, written as a setup.conf option and read back by XMLParser,
 * decrypts to the original for empty and non-empty usernames and passwords, including blanks and
 * non-ASCII characters, and that a username with one more character does not recover it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import server.services.Crypt;
import setup.XMLParser;

/** The stored password survives the setup.conf line format and comes back only with its username. */
class CryptTest {

	@Test
	void roundTripThroughSetupConf() throws Exception {
		File f = new File("crypt.conf");
		for (String user : new String[] {"", "test", "Anonymous"}) {
			for (String password : new String[] {"", "secret", " two words ", "æøå"}) {
				String stored = new Crypt(user).encrypt(password.toCharArray());
				Ftp.write(f, "<User>\n  password " + stored + "\n</User>\n");
				String read = new XMLParser(f).XML.getQuickOptionValue("User.password");
				assertEquals(password, new Crypt(user).decrypt(read));
				if (!password.isEmpty()) {
					assertNotEquals(password, stored);
					assertNotEquals(password, new Crypt(user + "x").decrypt(read));
				}
			}
		}
		f.delete();
	}
}

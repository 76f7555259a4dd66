package server.services;

/**
 * Encrypts the password of a user for setup.conf, keyed by the username. The stored text is
 * four hex digits a character, so it stays one line with no blank at either end, and an empty
 * password stays empty.
 */
public class Crypt {
	private String key;

	public Crypt(String username) {
		key = username == null ? "" : username;
	}

	public String encrypt(char[] password) {
		StringBuffer buf = new StringBuffer(password.length * 4);

		for (int i = 0; i < password.length; i++) {
			String hex = Integer.toHexString(password[i] ^ keyAt(i));

			for (int p = hex.length(); p < 4; p++)
				buf.append('0');

			buf.append(hex);
		}

		return buf.toString();
	}

	public String decrypt(String stored) {
		StringBuffer buf = new StringBuffer(stored.length() / 4);

		for (int i = 0; i + 4 <= stored.length(); i += 4) {
			int c = 0;

			for (int p = i; p < i + 4; p++)
				c = c * 16 + Math.max(0, Character.digit(stored.charAt(p), 16));

			buf.append((char)(c ^ keyAt(i / 4)));
		}

		return buf.toString();
	}

	// one key char a position: the username repeated, mixed with the position and its length
	private int keyAt(int i) {
		int k = 0x5A3C + i * 0x0A17 + key.length() * 0x0101;

		if (key.length() > 0)
			k += key.charAt(i % key.length()) * 31;

		return k & 0xFFFF;
	}
}

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.commons.net.ftp.FTPClient;

import server.Server;
import server.services.Crypt;

/**
 * Test helper: a clean working folder (the test JVM runs in one under target/), a setup.conf
 * that points the server at this machine, the start as Run does it, and logged-in clients.
 */
class Ftp {
	static final File PUB = new File("pub").getAbsoluteFile();
	static final File RO = new File(PUB, "ro");
	static int port;
	static java.util.List<FTPClient> clients = new java.util.ArrayList<>();

	/** Removes what an earlier test class left and writes setup.conf with the given users. */
	static void setup(String intelligence, String users) throws IOException {
		for (String name : new String[] {"setup.conf", "ban-patterns.conf", "log", "pub"})
			delete(new File(name));
		RO.mkdirs();
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		write(new File("setup.conf"), "<Server>\n  port " + port + "\n  ip 127.0.0.1\n"
			+ "  allow_bounce_attack no\n  log yes\n  passivports 50000-50100\n  linecapacity 32\n"
			+ "  max_client_upload -1\n  max_client_download -1\n  max_logins_per_user 2\n"
			+ "  max_total_users 100\n  banned \n</Server>\n<Memory>\n  sessions 0\n</Memory>\n"
			+ "<Intelligence>\n" + intelligence + "  active_commands Appe,List,Nlst,Retr,Stor\n</Intelligence>\n"
			+ "<Users>\n" + users + "</Users>\n");
	}

	/** The default users: test (password secret, admin, log) with a writable home and a read-only ro/. */
	static String users() {
		return user("test", new Crypt("test").encrypt("secret".toCharArray()), "  log yes\n  admin yes\n",
				dir(PUB, "home yes", "write yes") + dir(RO, "", "write no"))
			+ user("guest", "", "  log no\n", dir(RO, "home yes", "write no"));
	}

	static String user(String username, String password, String options, String dirs) {
		return "<User>\n  name " + username + "\n  username " + username + "\n  password " + password + "\n"
			+ options + dirs + "</User>\n";
	}

	static String dir(File path, String home, String write) {
		return "<Directory>\n  name " + path + "\n  " + home + "\n  list yes\n  read yes\n  " + write + "\n</Directory>\n";
	}

	/** Starts as the README's headless start does. */
	static void start() throws Exception {
		Run.main(new String[] {"-started", "-invisible"});
		for (int i = 0; i < 50 && !Server.instanceOf().isRunning(); i++)
			Thread.sleep(100);
	}

	static FTPClient client(String user, String password) throws IOException {
		FTPClient c = new FTPClient();
		c.setDefaultTimeout(20000);
		c.connect("127.0.0.1", port);
		clients.add(c);
		if (user != null && !c.login(user, password))
			throw new IOException(c.getReplyString());
		return c;
	}

	/** Drops every client, so its login is free for the next test. */
	static void closeAll() throws Exception {
		for (FTPClient c : clients)
			c.disconnect();
		clients.clear();
		Thread.sleep(300);
	}

	static void write(File f, String text) throws IOException {
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static void delete(File f) throws IOException {
		if (!f.exists()) return;
		try (Stream<java.nio.file.Path> s = Files.walk(f.toPath())) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}
}

/*
 * Keeps one user's view of the server's directories: the configured directory tags read from the
 * user's XML, the current real directory curDir and the path string curStr shown to the client.
 * Each tag holds a real "name" path, an optional "alias" path and yes/no read, write and list
 * options. convert maps an alias path to its real path, and checkDir grants access by the longest
 * configured name that prefixes a path. Without a home directory the user starts at the virtual
 * [ROOT] directory, whose listing shows each listable configured directory in brackets. Renaming
 * is two-step: renameFileFrom stores the source until renameFileTo consumes it.
 */
package server.services;

import java.io.File;

import server.Conf;
import server.event.BigBrother;
import server.services.tree.BinTreeFile;

import setup.NoSuchOptionException;
import setup.XMLTag;

public class FileSystem {
	private XMLTag xml;
	private XMLTag[] bibs;
	private char sep = System.getProperty("file.separator").charAt(0);
	public File curDir;
	public String curStr = "";
	private String noSuccessPath;
	public BigBrother bb = BigBrother.getInstance();
	/**
	 * Name of the virtual top directory; checkDir and getList recognise it through getName.
	 */
	private String root = "[ROOT]";
	private File rnFromFile;



	public FileSystem (XMLTag xml) {
		this.xml = xml;
		bibs = Conf.getDirectoriesFromUser(xml);
		XMLTag tag = getHome();

		if (tag != null) {
			try {
				// The home tag's real path; curStr shows its alias, or the real path when the
				// alias is missing or blank.
				curDir = new File(tag.getOptionValue("name"));

				try {
					curStr = tag.getOptionValue("alias");

					if (curStr.trim().equals("")) {
						curStr = curDir.getAbsolutePath();
					}
				}
				catch (NoSuchOptionException e) {
					curStr = curDir.getAbsolutePath();
				}

				// The trailing separator lets cwd append a directory name directly, as in curStr +
				// cwd + sep.
				if (!curStr.endsWith(sep + "")) curStr += sep;
			}
			catch (NoSuchOptionException e) {
				bb.tagException(e, "FileSystem: ");
			}
		}
		else {
			curDir = new RootFile(root);
			curStr = root;
		}
	}


	public void renameFileFrom (File file) {
		rnFromFile = convert(file);
	}

	public boolean isRenameSet () {
		return (rnFromFile != null);
	}

	/**
	 * Needs a prior renameFileFrom (see isRenameSet); the source is cleared whatever the result,
	 * so each pair renames once.
	 */
	public boolean renameFileTo (File file) {
		boolean ret = rnFromFile.renameTo(convert(file));
		rnFromFile = null;
		return ret;
	}

	private XMLTag getHome () {
		String home = "";

		// The first tag marked home="yes" in configuration order wins.
		for (int i = 0; i < bibs.length; i++) {
			try {
				home = bibs[i].getOptionValue("home");

				if (home.equals("yes"))
					return bibs[i];
			}
			catch (NoSuchOptionException e) {
			}
		}

		return null;
	}



	public String pwd () {
		return curStr;
	}




	// directory entry whose option value is the longest leading folder of dir
	private XMLTag findClosestMatch (String dir, String option) {
		int lenMax = 0;
		int nr = -1;
		// Both sides are lowercased, so matching ignores case; e.g. name "/srv/pub" matches
		// "/srv/pub" and "/srv/pub/a" but not "/srv/public", and the longest matching entry wins.
		dir = dir.toLowerCase();

		for (int i = 0; i < bibs.length; i++) {
			try {
				String name = bibs[i].getOptionValue(option).toLowerCase();
				int len = name.length();

				if (dir.equals(name) || dir.startsWith(name.endsWith(sep + "") ? name : name + sep)) {
					if (len > lenMax) {
						lenMax = len;
						nr = i;
					}
				}
			}
			catch (NoSuchOptionException e) {}
		}

		if (nr == -1) return null;

		return bibs[nr];
	}



	// maps an alias path to the real directory path
	private File convert (File file) {
		String name = file.getAbsolutePath();

		try {
			XMLTag tag_name = findClosestMatch(name, "name");
			XMLTag tag_alias = findClosestMatch(name, "alias");

			// When both a real name and an alias prefix the path, the longer match decides: a
			// longer name means the path is already real and is returned unchanged, otherwise the
			// alias is rewritten.
			if (tag_name == null && tag_alias == null)
				return file;
			else if (tag_name != null && tag_alias != null) {
				String fixedName = tag_name.getOptionValue("name");

				int diffNameTag_name = name.length() - fixedName.length();

				String fixedAlias = tag_alias.getOptionValue("alias");

				if ((fixedAlias != null) && name.length() - fixedAlias.length() > diffNameTag_name) {
					return file;
				}
				else {
					return makeFileFromTag (tag_alias, file, "alias");
				}
			}
			else if (tag_name != null) {
				return file;
			}
			else {
				return makeFileFromTag (tag_alias, file, "alias");
			}
		}
		catch (NoSuchOptionException e) {
			System.out.println("An ERROR occured in FileSystem: " + e);
		}

		// Reached only when a matched tag lacks the option read above.
		return null;
	}




	private File makeFileFromTag (XMLTag tag, File file, String option) throws NoSuchOptionException {
		String name = file.getAbsolutePath();
		// Swaps the matched alias prefix for the real name, e.g. alias "/pub" with name
		// "/srv/data" turns "/pub/x" into a path under "/srv/data" ending in "x".
		String restFile = name.substring(tag.getOptionValue(option).length(), name.length());
		String strFile = tag.getOptionValue("name") + sep + restFile;
		return new File(strFile);
	}


	public File cwd (String cwd) {
		// Client paths use '/', so they are turned into the platform separator first.
		cwd = cwd.replace('/', sep);
		// A path below the virtual root is wrapped in separators so the absolute branch can strip
		// it, e.g. "[ROOT]/[/srv/pub]" becomes "/[ROOT]/[/srv/pub]/" and ends as "/srv/pub/".
		if (cwd.length() > root.length() && cwd.startsWith(root))
			cwd = sep +"" + cwd + sep;

		// At the root the bracketed entries from getList are unwrapped, e.g. "[/srv/pub]" becomes
		// "/srv/pub".
		if (curStr.equals(root) && cwd.startsWith("[") && cwd.endsWith("]"))
			cwd = cwd.substring(1, cwd.length() -1);

		File file = null;
		String fileStr = null;

		if (cwd.equals(root) || cwd.equals("root") || cwd.equals(sep +"" + root + sep)) {
			file = new RootFile(root);
			fileStr = root;
		}
		else if (cwd.startsWith(sep + "")) {
			if (cwd.length() > root.length() && cwd.substring(1, root.length()+1).equals(root))
				cwd = cwd.substring(root.length()+2, cwd.length() -1);

			if (cwd.startsWith("[")) {
				int nr = cwd.indexOf(']');
				cwd = cwd.substring(1, nr) + cwd.substring(nr + 1, cwd.length());
			}

			// only a drive path ("\c:\pub") loses its leading separator: "/srv/pub" is absolute as it is
			if (cwd.charAt(0) == sep && cwd.indexOf(':') == 2) cwd = cwd.substring(1);

			if (!cwd.endsWith(sep + ""))
				cwd = cwd + sep;

			file = new File(cwd);
			fileStr = cwd;
		}
		else if (cwd.equals("..")) {
			// Finds the parent of curStr, e.g. "/pub/a/" gives nrStartScan 4, nr 5, nnr 4 and so
			// "/pub/"; for "/pub/" nnr is 0, file stays null and the fallback below moves to the
			// root.
			int nrStartScan = curStr.indexOf(sep, 1);
			int nr = curStr.lastIndexOf(sep) -1;
			int nnr = curStr.lastIndexOf(sep, nr);

			if (nnr > 0 && curStr.length() > 1 && nrStartScan != nr) {
				fileStr = curStr.substring(0, nnr) + sep;

				file = new File(fileStr);
				file = convert(file);

				if (canList(file)) {
					boolean ex = false;

					// The parent is kept only if it lies under some alias by string, or, for a tag
					// without an alias, under its listable real name.
					for (int i = 0; i < bibs.length; i++) {
						try {
							String name = bibs[i].getOptionValue("name");
							String alias = "";

							try {
								alias = bibs[i].getOptionValue("alias");
							}
							catch (NoSuchOptionException ignor) {}

							if ((fileStr.startsWith(alias) && !alias.equals("")) || (alias.equals("") && file.getAbsolutePath().startsWith(name) && canList(new File(name)))) {
								ex = true;
							}
						}
						catch (NoSuchOptionException ignor) {}
					}

					if (!ex) {
						file = null;
					}
				}
				else {
					file = null;
				}
			}
		}
		else if (cwd.length() >= 2 && (cwd.charAt(1) == ':')) {
			fileStr = cwd;

			if (!cwd.endsWith(sep +"")) fileStr += sep;

			file = new File(fileStr);
		}
		else if (curDir != null) {
			// A plain name is looked up below the current directory; fileStr keeps the alias form
			// shown to the client.
			file = new File(curStr + sep + cwd);
			file = convert(file);

			if (file.exists()) {
				fileStr = curStr + cwd + sep;
			}
			else {
				file = null;
			}
		}

		// Maps any remaining alias path to its real directory before the checks.
		if (file != null) file = convert(file);

		if (file == null || !file.exists() || !file.isDirectory()) {
			// A failed ".." whose target cannot be listed moves to the virtual root instead of
			// failing, so cdUp then returns true.
			if (cwd.equals("..")) {
				if (checkDir(file, 'L') == false) {
					curStr = root;
					curDir = new File(root);
					return curDir;
				}
			}

			// Records the attempted path for getUnsuccessfullPath; fileStr may be null here.
			noSuccessPath = fileStr;
			return null;
		}

		// An existing directory without list permission is still returned, but the current
		// directory is left unchanged.
		if (checkDir(file, 'L'))
		{
			curStr = fileStr;
			curDir = file;
		}
		else
			noSuccessPath = fileStr;

		return file;
	}



	public String getUnsuccessfullPath() {
		return noSuccessPath;
	}



	public boolean cdUp () {
		if (cwd("..") != null) {
			return true;
		}

		return false;
	}

	public boolean canWrite (File file) {
		return checkDir(file, 'W');
	}


	public boolean canRead (File file) {
		return checkDir(file, 'R');
	}

	public boolean canList (File file) {
		return checkDir(file, 'L');
	}


	// type: 'R' read, 'W' write, 'L' list
	private boolean checkDir (File file, char type) {
		if (file == null) return false;

		// The virtual root, and any File named like it, is always allowed.
		if (file.getName().equals(root))
			return true;

		String status = "";
		String message = "";

		if (type == 'R') {
			message = "read";
		}
		else if (type == 'W') {
			message = "write";
		}
		else if (type == 'L') {
			message = "list";
		}
		else {
			return false;
		}

		try {
			// Normalising drops "." and ".." segments before prefix matching, e.g.
			// "/srv/pub/../etc" is checked as "/srv/etc".
			String path = file.getAbsoluteFile().toPath().normalize().toString();
			XMLTag nameTag = findClosestMatch(path, "name");

			if (nameTag == null)
				return false;

			status = nameTag.getOptionValue(message);

			// Any value other than "yes" denies, and a missing option raises
			// NoSuchOptionException, which ends in false.
			if (status.equals("yes"))
				return true;
			else
				return false;
		}
		catch (Exception e) {
			System.out.println("FileSystem.checkDir(): ");
			e.printStackTrace();
		}

		return false;
	}



	public Object[] getList () {
		BinTreeFile bt = new BinTreeFile();

		if (curDir == null)
			return null;

		// At the root each configured directory shows as its alias, or its real name when it has
		// no alias, in brackets and only if listable.
		if (curDir.getName().equals(root)) {
			String[] files = new String[bibs.length];
			String alias = "";

			for (int i = 0; i < files.length; i++) {
				alias = "";

				try {
					alias = bibs[i].getOptionValue("alias");
				}
				catch (NoSuchOptionException e) {}

				if (alias.equals("")) {
					try {
						alias = bibs[i].getOptionValue("name");
					}
					catch (NoSuchOptionException e) {}
				}

				if ((alias != null) && (canList(convert(new File(alias)))))
					bt.insert(new RootFile("[" + alias + "]"));
			}
		}
		else {
			String[] str = curDir.list();

			for (int i = 0; i < str.length; i++) {
				bt.insert(new File(curDir.getPath() + "/" +str[i]));
			}

			for (int i = 0; i < bibs.length; i++) {
				try {
					String alias = bibs[i].getOptionValue("alias");

					// Adds aliases that are direct children of curStr, e.g. curStr "/pub/" and
					// alias "/pub/docs" add the entry "docs".
					if ((alias.startsWith(curStr)) && (alias.lastIndexOf(sep) +1 == curStr.length()) && canList(convert(new File(curStr)))) {
						bt.insert(new RootFile(alias.substring(alias.lastIndexOf(sep) + 1, alias.length())));
					}
				}
				catch (NoSuchOptionException ignor) {}
			}
		}

		return bt.udskriv();
	}





	// virtual directory that always exists
	static class RootFile extends File {
		String filename;

		public RootFile(String pathname) {
			super(pathname);
			this.filename = pathname;
		}

		public boolean isDirectory () {
			return true;
		}

		/**
		 * Returns the whole pathname rather than the last segment, so "[/srv/pub]" keeps its
		 * brackets and separators.
		 */
		public String getName () {
			return filename;
		}

		public boolean exists () {
			return true;
		}
	}
}

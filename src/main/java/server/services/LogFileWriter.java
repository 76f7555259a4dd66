/*
 * Writes FTP session logs. During a live session, lines are held in com until setUsername opens
 * log/session_<nr>.log; from then on each client (C) or server (S) line goes straight to that file
 * with PASS arguments masked. stop closes the file and copyFile appends it to log/<user>.log and
 * deletes it. The write(LogFileSession...) overloads instead append a whole stored conversation to
 * a file at once. Both routes tell LogFileReader which file changed.
 */
package server.services;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import server.LogFileReader;
import server.LogFileSession;
import server.event.BigBrother;

public class LogFileWriter {
	private Vector com = new Vector();
	private FileWriter logOut;
	private File logFile;
	private static BigBrother bb = BigBrother.getInstance();
	private String username;

	public boolean write(LogFileSession data, File file){
		try (FileWriter out = new FileWriter(file, true)) {
			writeHead(data.getLogonTime(), data.getClientIP(), data.getSessionNr(), out);

			Vector conversation = data.getConversation();
			int size = conversation.size();
			for(int i = 0; i < size; i++){
				out.write("*" + conversation.get(i) +"\n");
			}
			out.write("****************************************************************************************" + "\n");
			out.write("\n");
			// Closed before LogFileReader is notified so the file is complete; the automatic close
			// at the end of the try then has no effect.
			out.close();
			LogFileReader.setLogFileUpdate(data, file);
		}
		catch (IOException e) {
			bb.LogFileExcption(e, "Could not write sessionnumber " + data.getSessionNr() + " from user " + data.getLogin() + " into the file: " + file.getAbsolutePath());
			return false;
		}
        return true;
	}

	public boolean write(LogFileSession data){
		// The default target is log/<login>.log relative to the working directory.
		return write(data, new File("log" + System.getProperty("file.separator") + data.getLogin() + ".log"));
	}


	private void writeHead(String time, String ip, int sessionNr, FileWriter out) throws IOException{
			out.write("SessionNr: [" + sessionNr +"]\n");
			out.write("IP       : [" + ip +"]\n");
			out.write("Time     : [" + time +"]\n");
			out.write("****************************************************************************************" + "\n");
	}

	public void setUsername (String name, String ip, int sessionNr) {
		this.username = name;
		logFile = new File("log" + System.getProperty("file.separator") + "session_" + sessionNr + ".log");

		try {
			new File("log").mkdir();
			logFile.createNewFile();
			// Opened without append, so an earlier file with the same session number is
			// overwritten.
			logOut = new FileWriter(logFile.getAbsolutePath());
			DateFormat df = new SimpleDateFormat("'D.' dd.MM.yyyy ' kl.' HH:mm:ss");
			writeHead(df.format(new Date()), ip, sessionNr, logOut);

			// flush the lines buffered before the log file was opened; the first char is the side
			for (int i = 0; i < com.size(); i++) {
				String logg = (String)com.get(i);
				// E.g. the buffered entry "1USER bob" gives side 1 and the text "USER bob".
				int side = Integer.parseInt("" + logg.charAt(0));
				logg = logg.substring(1,logg.length());
				write(logg, side);
			}
		}
		catch (IOException e) {
			bb.LogFileExcption(e, "Could not open the logFile " + logFile.getAbsolutePath());
		}
	}

	public void stop () {
		if (logOut != null) {
			try {
				// The closing line and close come before the copy so copyFile reads the finished
				// file.
				logOut.write("****************************************************************************************" + "\n");
				logOut.write("\n");
				logOut.close();
				copyFile(username, logFile);
			}
			catch (IOException e) {
				bb.LogFileExcption(e, "Could not close the logFile " + logFile.getAbsolutePath());
				// The copy is skipped after a failure, and the session file stays in place.
				try { logOut.close(); } catch (IOException ignor) {}
			}
		}
	}

	// nr: 1 = client, 2 = server
	public void write(String txt, int nr) {

		// Keeps the password length but hides it, e.g. "PASS secret" (11 chars) becomes "PASS "
		// plus 6 stars.
		if (txt.toUpperCase().startsWith("PASS")) {
			String tmpTxt = "PASS ";

			for (int i = 0; i < txt.length() -5; i++) {
				tmpTxt += "*";
			}

			txt = tmpTxt;
		}

		// Before setUsername opens the file, lines are held with the side digit in front.
		if (logOut == null) {
			com.add(nr + txt);
		}
		else {
			try {
				if (txt.indexOf("\n") == -1) {
					// Any nr other than 1 or 2 matches neither case and is not written.
					switch (nr) {
						case 1: logOut.write("*C " + txt + "\n");
								break;
						case 2: logOut.write("*S " + txt + "\n");
					}
				}
				else {
					switch (nr) {
						case 1: writeManyLines ("*C ", txt);
								break;
						case 2: writeManyLines ("*S ", txt);
					}
				}
			}
			catch (IOException e) {
				bb.LogFileExcption(e, "Could not write in the logFile " + logFile.getAbsolutePath());
			}
		}
	}

    private void writeManyLines (String kommentar, String txt) {
        try {
			// Each line gets the side prefix; StringTokenizer skips empty lines, so blank lines
			// are dropped.
			StringTokenizer st = new StringTokenizer(txt, "\n");

            while (st.hasMoreTokens()) {
                logOut.write(kommentar + st.nextToken() + "\n");
            }
        }
        catch (IOException e) {
			bb.LogFileExcption(e, "Could not write in the logFile " + logFile.getAbsolutePath());
        }
    }

	// appends the session log to the user's main log file and deletes it
	private static synchronized void copyFile(String username, File file) {
		String strRsFile = "log" + System.getProperty("file.separator") + username + ".log";

		try (FileWriter out = new FileWriter(strRsFile, true); FileReader in = new FileReader(file)) {

			int size = 32768, result;
			char[] cArray = new char[size];

			while ((result = in.read(cArray, 0, size)) != -1) {
				out.write(cArray, 0, result);
			}

			in.close();
			out.close();
			// The session file is deleted only after a full copy; on an IOException it is kept.
			file.delete();
			LogFileReader.setLogFileUpdate(null, new File(strRsFile));
		}
		catch (IOException e) {
			bb.LogFileExcption(e, "Could not write the logFile " + file.getAbsolutePath() + " into the main logfile: " + strRsFile);
		}
	}
}

/*
 * Writes each reply line, ended by CRLF, to the control socket, echoes it to the session's
 * observers, and sets up the data connections for transfers. A transfer takes a data socket
 * (opened to the client in active mode, or left by the PasiveServer in passive mode), wraps it in
 * a FileHandler thread and marks the connection in use. The FileHandler calls
 * endedDataTransmission when it is done, which updates the counters STAT reads and closes the
 * socket. In passive mode makePasiveServer must come before the transfer, and the offset set by
 * startAt applies only to the next sendFile.
 */
package server.services;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import server.Conf;
import server.event.BigBrother;

/**
 * Writes the replies on the control connection of a session and runs its data connections.
 */
public class Command {
	private Socket socket;
	private Session ses;
	private OutputStream out;
	private BigBrother bb = BigBrother.getInstance();
	private Socket dataSocket;
	private boolean pasvWaiting = false;
	private FileHandler fileHandler;
	private Socket transferSocket;
	private boolean inUse = false;
	private long startAt = 0;
	/** files received, files sent, bytes received, bytes sent */
	private int[] stat = new int[4];

	public Command(Socket socket, Session ses) {
		this.socket = socket;
		this.ses = ses;

		try {
			out = socket.getOutputStream();
		}
		catch (IOException e) {
			bb.sessionException(e, "Command: no output to sessionnumber " + ses.sessionNr);
		}
	}

	public void run(String line) {
		// Locks on the control socket so replies written from different threads do not interleave
		// their bytes.
		synchronized (socket) {
			try {
				out.write((line + "\r\n").getBytes());
				out.flush();
			}
			catch (Exception e) {
				// the client is gone: the Probe ends the session
			}
		}

		ses.commandUpdate(line, 2);
	}

	public void run(String[] lines) {
		// Holding the lock that each single-line run also takes keeps a multi-line reply, such as
		// STAT's four lines, together; Java locks are reentrant, so the nested calls do not block.
		synchronized (socket) {
			for (int i = 0; i < lines.length; i++)
				run(lines[i]);
		}
	}

	public boolean sendFile(File file) {
		Socket s = getDataSocket();
		if (s == null) return false;

		FileHandler fh = new FileHandler(s, startAt, speed("max_client_download"), this);
		// The offset is used once: the next sendFile starts at 0 unless startAt is called again.
		startAt = 0;
		fh.setFileSender(file);
		startTransfer(fh, s);
		return true;
	}

	public boolean sendList(byte[] list) {
		Socket s = getDataSocket();
		if (s == null) return false;

		FileHandler fh = new FileHandler(s, 0, speed("max_client_download"), this);
		fh.setListSender(list);
		startTransfer(fh, s);
		return true;
	}

	public boolean appendToFile(File file) {
		return receiveFile(file, true);
	}

	public boolean storeFile(File file) {
		return receiveFile(file, false);
	}

	private boolean receiveFile(File file, boolean append) {
		Socket s = getDataSocket();
		if (s == null) return false;

		FileHandler fh = new FileHandler(s, 0, speed("max_client_upload"), this);
		fh.setFileReciver(file);
		fh.append(append);
		startTransfer(fh, s);
		return true;
	}

	// KB/s of the user option; 0 or less is unlimited, which FileHandler takes as negative
	private int speed(String option) {
		try {
			// For example, "250" gives 250 KB/s, while "0", "-5" or "many" all fall through to -1.
			int kb = Integer.parseInt(Conf.getUserOption(ses.xml, option).trim());
			if (kb > 0) return kb;
		}
		catch (NumberFormatException e) {}

		return -1;
	}

	private void startTransfer(FileHandler fh, Socket s) {
		synchronized (this) {
			fileHandler = fh;
			transferSocket = s;
			inUse = true;
		}

		// Directory listings are not reported to the session as file transfers, either here or
		// when they end.
		if (fh.getSendMode() != FileHandler.MODE_SEND_LIST)
			ses.fileTransferStarted(fh);

		fh.start();
	}

	// active mode connects to the client, passive mode takes the connection PasiveServer accepted
	private synchronized Socket getDataSocket() {
		if (ses.mode) {
			try {
				return new Socket(ses.dataIP, ses.dataPort);
			}
			catch (IOException e) {
				return null;
			}
		}

		// In passive mode this waits until ClientConnected clears the flag; an interrupt gives
		// null, so the transfer method returns false.
		while (pasvWaiting) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				return null;
			}
		}

		Socket s = dataSocket;
		// Clearing the field gives the accepted socket to one transfer only; a second transfer
		// finds null until a new passive server has run.
		dataSocket = null;
		return s;
	}

	public void makePasiveServer(PortCalc pc) {
		synchronized (this) {
			pasvWaiting = true;
			dataSocket = null;
		}

		new PasiveServer(ses.dataPort, pc, this).start();
	}

	public synchronized void makeDataSocket(Socket s) {
		dataSocket = s;
	}

	public synchronized void ClientConnected(boolean connected) {
		pasvWaiting = false;
		notifyAll();
	}

	public void startAt(long offset) {
		startAt = offset;
	}

	public synchronized boolean DataSocketInUse() {
		return inUse;
	}

	public void abortTransmission() {
		FileHandler fh;
		Socket s;

		synchronized (this) {
			// An abort with no transfer in use sends nothing.
			fh = inUse ? fileHandler : null;
			s = transferSocket;
		}

		if (fh != null) {
			fh.sendOk(false);
			fh.interrupt();
			// Closing the data socket also ends a handler that is blocked reading or writing it.
			close(s);
			run("426 Data connection closed, transfer aborted.");
		}
	}

	public void bytesTransmitted(long[] l) {
		ses.bytesTransmitted(l);
	}

	/**
	 * Called by the FileHandler when the transfer is over.
	 */
	public void endedDataTransmission(int sent, int received) {
		FileHandler fh;
		Socket s;

		synchronized (this) {
			fh = fileHandler;
			s = transferSocket;
			inUse = false;

			// Only file sends and receives are counted; for example, a 1000-byte RETR adds 1 to
			// stat[1] and 1000 to stat[3], while a listing adds nothing.
			if (fh.getSendMode() == FileHandler.MODE_SEND_FILE) {
				stat[1]++;
				stat[3] += sent;
			}
			else if (fh.getSendMode() == FileHandler.MODE_RECIVE_FILE) {
				stat[0]++;
				stat[2] += received;
			}
		}

		close(s);

		if (fh.getSendMode() != FileHandler.MODE_SEND_LIST)
			ses.fileTransferEnded(fh.getSendMode() == FileHandler.MODE_RECIVE_FILE);
	}

	private void close(Socket s) {
		try {
			s.close();
		}
		catch (IOException e) {}
	}

	public synchronized int[] getStatArray() {
		// Returns a copy taken under the lock, so STAT reads all four counters as one consistent
		// snapshot.
		return stat.clone();
	}

	public void closeSocket() {
		try {
			socket.close();
		}
		catch (IOException e) {
			bb.sessionException(e, "Could not close sessionnumber " + ses.sessionNr);
		}
	}
}

/*
 * Runs one FTP data transfer on its own thread: a file out to the socket, socket bytes into a
 * file, or a directory listing from a byte array to the socket. One of setFileSender,
 * setFileReciver or setListSender must be called before start() to open both streams and pick the
 * mode. run then sends the 150 reply, copies chunks through writeBytes with a pause after each to
 * limit bandwidth, and reports the byte count through end() plus a 226 or 451 reply to the
 * Command. setSpeedInBytesPrSek may be called during the transfer; the loop picks up the new rate
 * between chunks.
 */
package server.services;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

import server.event.BigBrother;

public class FileHandler extends Thread {
	private Socket socket;
	private File file;
	private Command command;
	private BufferedOutputStream output;
	private BufferedInputStream input ;
	/**
	 * Cleared by sendOk(false) to stop the loop after the current chunk and to suppress the final
	 * 226 or 451 reply.
	 */
	private boolean sendOK = true;
	private int sendMode;
	public static final int MODE_SEND_FILE = 0;
	public static final int MODE_RECIVE_FILE = 1;
	public static final int MODE_SEND_LIST = 2;
	private boolean append = false;
	private long startAt;
	private int transfered;
	private int max;
	private int newSize;
	private byte[] byteArr;
	private byte[] buffer;
	private byte[] tmp;


	public FileHandler(Socket socket, long startAt, int speed, Command command) {
		// speed is in KiB per second, e.g. 10 gives 10240 bytes/s; newSize equal to max means no
		// rate change is pending.
		max = speed * 1024;
		newSize = max;
		this.socket = socket;
		this.command = command;
		this.startAt = startAt;
	}

	public void setFileSender (File file) {
		this.file = file;

		try {
			output = new BufferedOutputStream(socket.getOutputStream());
			input = new BufferedInputStream (new FileInputStream(file));
		}
		catch (IOException e) {
			BigBrother.getInstance().fileHandlerException(e, "FileHandler: Bufferes are not set.");
		}

		sendMode = MODE_SEND_FILE;
	}

	public void setFileReciver (File file) {
		this.file = file;

		try {
			// Opened in append mode; run reopens it truncating unless append(true) was called, so
			// a resumed upload keeps the bytes already on disk.
			output = new BufferedOutputStream (new FileOutputStream(file.getAbsolutePath(), true));
			input  = new BufferedInputStream (socket.getInputStream());
		}
		catch (IOException e) {
			BigBrother.getInstance().fileHandlerException(e, "FileHandler: Bufferes are not set." + e);
		}

		sendMode = MODE_RECIVE_FILE;
	}

	public void setListSender (byte[] bytes) {
		this.byteArr = bytes;

		try {
			output = new BufferedOutputStream (socket.getOutputStream());
			input  = new BufferedInputStream (new ByteArrayInputStream(bytes));
		}
		catch (IOException e) {
			BigBrother.getInstance().fileHandlerException(e, "Kunne ikke skrive listen til klientens socket.");
		}

		sendMode = MODE_SEND_LIST;
	}

	public void append(boolean append) {
		this.append = append;
	}

	public String getStat () {
		String status = "";

		// Stays empty until the first chunk has been written.
		if (transfered > 0) {
			if (sendMode == MODE_SEND_FILE)
				status = "Sending file " + file.getName() + " (" + transfered + " of " + file.length() + " bytes)";
			else if (sendMode == MODE_RECIVE_FILE)
				status = "Reciving file " + file.getName() + " (" + transfered + " of " + file.length() + " bytes)";
			else
				status = "Sending directorylist of " + byteArr.length;
		}

		return status;
	}

	public void sendOk (boolean ok) {
		sendOK = ok;
	}

	// returns {pause in ms between chunks, chunk size in bytes} for the given bytes per second
	private int[] getSpeed (double without) {
		double speed = 0, buf_size = 0;

		// max takes the requested rate so run can spot a change by comparing it with newSize.
		max = (int)without;
		// Up to 32 KiB/s the chunk is half the rate every 500 ms, e.g. 10240 bytes/s gives 5120
		// bytes per half second.
		if ((without >= 0) && (without <= 32768.0)) {
			speed = 500;
			buf_size = without / 2.0;
		}
		else {
			// Faster rates use 32768-byte chunks with a shorter pause, e.g. 102400 bytes/s gives
			// 32768/102400*1000+2 = 322 ms; a negative rate also lands here, and writeBytes then
			// skips the sleep, leaving the transfer unthrottled.
			buf_size = 32768.0;
			speed = (buf_size/without)*1000 + 2;
		}

		return new int[] {(int)speed, (int)buf_size};
	}

    public void run() {
		int[] speed = getSpeed(max);
		buffer = new byte[speed[1]];

		if (sendMode == MODE_SEND_LIST)
			command.run("150 Opening ASCII mode data connection for directory list (" + byteArr.length + " bytes).");
		else
			command.run("150 Opening ASCII mode data connection for " + file.getAbsolutePath() + " (" + file.length() + " bytes).");

		try{
			if (input == null || output == null)
				throw new IOException("Bufferes are not set.");

			// startAt is the restart offset and applies only to sending a file; a receive resumes
			// through append mode instead.
			if (sendMode == MODE_SEND_FILE)
				input.skip(startAt);

			if (!append && (sendMode == MODE_RECIVE_FILE)) {
				output.close();
				output = new BufferedOutputStream (new FileOutputStream(file));
			}

			while (sendOK && (writeBytes(buffer, speed[0]))) {
				// A rate set from another thread takes effect on the next chunk by rebuilding the
				// pause and buffer.
				if (max != newSize) {
					speed = getSpeed(newSize);
					buffer = new byte[speed[1]];
				}
			}

			input.close();
			output.close();
			end();
			if (sendOK) command.run("226 Transfer complete.");
		}
		catch (IOException e) {
			closeStreams();
			end();
			if (sendOK) command.run("451 Requested action aborted: local error in processing.");
		} catch (InterruptedException e) {
			closeStreams();
		    end();
		}
    }

	private void closeStreams () {
		try {
			if (input != null) input.close();
			if (output != null) output.close();
		}
		catch (IOException e) {}
	}

    private boolean writeBytes (byte[] outbuf, int speed) throws IOException, InterruptedException {
		int read = input.read(outbuf, 0, outbuf.length);

		if (read == -1)
		    return false;

	    output.write(outbuf, 0, read);
	    transfered += read;

		// A listing has no file, so no progress is sent; stat is {restart offset, bytes so far,
		// current file length}.
		if (sendMode != MODE_SEND_LIST) {
			long[] stat = {startAt, transfered, file.length()};
			command.bytesTransmitted(stat);
		}

		if (max >= 0) Thread.sleep(speed);

	    return true;
    }

    /**
     * Reports (bytes sent, bytes received) according to the mode; a listing counts as neither.
     */
    private void end () {
		if (sendMode == MODE_SEND_FILE)
			command.endedDataTransmission(transfered, 0);
		else if (sendMode == MODE_RECIVE_FILE)
			command.endedDataTransmission(0, transfered);
		else
			command.endedDataTransmission(0, 0);
    }



	public int getSpeedInBytesPrSek() {
		return max;
	}

	public int getSendBytes () {
		return transfered;
	}

	public int getSendMode() {
		return sendMode;
	}

	public void setSpeedInBytesPrSek(int newSize) {
		this.newSize = newSize;
	}

	public File getFile () {
		return file;
	}
}

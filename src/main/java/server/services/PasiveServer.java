/*
 * Serves one passive-mode data connection on its own thread: it listens on localPort, sends the
 * PortCalc message through Command, and waits up to one minute for the client. The accepted socket
 * goes to Command with a success report. A SocketException, such as a bind failure, makes PortCalc
 * compute a new port, while an accept timeout or other IOException reports failure.
 */
package server.services;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class PasiveServer extends Thread {
	private int localPort;
	private Command command;
	private PortCalc pc;

	public PasiveServer (int localPort, PortCalc pc, Command command) {
		this.localPort = localPort;
		this.command = command;
		this.pc = pc;
	}

    public void run () {
		ServerSocket serversocket = null;

		try {
			serversocket = new ServerSocket(localPort, 100);

			serversocket.setSoTimeout(1000*60);

            command.run(pc.getMessage());

			Socket localSocket = serversocket.accept();

			command.makeDataSocket(localSocket);
			command.ClientConnected(true);
		}
		catch (SocketException e) {
			pc.calcPort();
		}
		catch (IOException e) {
			command.ClientConnected(false);
		}
		finally {
			// one data connection a PASV: the port is free for the next one, also after a timeout
			try {
				if (serversocket != null) serversocket.close();
			}
			catch (IOException e) {}
		}
    }
}

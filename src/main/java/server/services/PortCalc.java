package server.services;

import server.Conf;

/**
 * This class handles the csculation of the port
 */
public class PortCalc {
	private Session ses;
	private Command command;
	private int fromPort, toPort;
	private static int usePort;
	private int port;

	public PortCalc(Session ses, Command command){
		this.ses = ses ;
		this.command = command;
		int[] passivPorts = Conf.getPassivPorts();
		fromPort = passivPorts[0];
		toPort = passivPorts[1];
	}

	/**
	 * <br>Does the clculation, builds the dataserver and tells if any port was availible
	 * @return the port it self
	 */
	public int calcPort(){
		// Returns -1 without touching the port counter or session while the command's data socket
		// is still in use.
		if(!command.DataSocketInUse()){
			// usePort is static, so all sessions share one counter over the inclusive range; with
			// range 50000-50002 ports go 50000, 50001, 50002, then 50000 again.
			synchronized(PortCalc.class){
				if(usePort >= toPort || usePort < fromPort){
						usePort = fromPort-1;
				}
				usePort++;
				port = usePort;
			}
			ses.dataPort = port;
			ses.mode=false;
			command.makePasiveServer(this);
			return port;
		}
		return -1;
	}

	/**
	 * <br>Build the message that the client understands
	 * @return the String
	 */
	public String getMessage(){
		// The port is sent as high and low byte: 50000 gives 195,80 (195*256+80).
		int fPort = port/256;
		int ePort = port - (port/256)*256;
		if(ePort<0) {
			ePort = ePort + 256;
			fPort--;
		}
		return "227 Entering Passive Mode ("+ses.serverIP+fPort+","+ePort+")";
	}
}

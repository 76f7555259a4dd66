package server.commands;

import server.services.PortCalc;

/**
 * Enters Passive Mode. And uses <code>PortCalc</code> to decide it's port.
 */
public class Pasv extends AbstractCommand{
  private PortCalc pc;

  public void start(){
    pc = new PortCalc( ses, command );
  }
  public void carryOut( String order ){
   if( pc.calcPort() == -1 ) command.run( "425 Try later, data connection in use." );
  }
}

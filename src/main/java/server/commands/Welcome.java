package server.commands;

import server.Server;
import server.services.Command;

/** Greets a new connection with a 220 and the version of the server. */
public class Welcome extends AbstractCommand{
  public Welcome( Command com ){
    command = com;
    carryOut( "" );
  }
  public void carryOut( String order ){
    command.run( "220 "+ Server.version +" ready." );
  }
}

package server.commands;

/** Ends the session with a 221*/
public class Quit extends AbstractCommand{
  public void carryOut( String order ){
    command.run( "221 Goodbye!" );
    command.closeSocket();
    ses.setLogedIn( false );
  }
}

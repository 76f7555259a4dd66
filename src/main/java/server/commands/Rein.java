package server.commands;

/** Logs the user out and waits for a new login. */
public class Rein extends AbstractCommand{
  public void carryOut( String order ){
    ses.setLogedIn( false );
    command.run( "220 Service ready for new user.");
  }
}

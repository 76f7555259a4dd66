/*
 * Stores a restart offset for the next transfer through startAt and replies 350; a non-numeric
 * argument gets 550 instead.
 */
package server.commands;

/**
 * The resume method used in the "get"-command.
 */
public class Rest extends AbstractCommand{
  public void carryOut( String oo ){
    try{
      command.startAt( Long.parseLong( oo ) );
      command.run( "350 Restarting at "+ oo +" - send STORE or RETRIEVE to initiate transfer." );
    }catch( NumberFormatException e ){
      command.run( "550 Not a valid number." );
    }
  }
}

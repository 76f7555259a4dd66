/*
 * Aborts the running transfer through the shared command object, then replies 226 to the client.
 */
package server.commands;

/**
 * Aborts the active transfer.
 */
public class  Abor extends AbstractCommand{
  public void carryOut( String param ){
    command.abortTransmission();
    command.run("226 ABOR command successful.");
  }
}

package server.commands;

/** Tells the system type. LIST writes unix-style lines. */
public class  Syst extends AbstractCommand{
  public void carryOut( String order ){
    command.run( "215 UNIX Type: L8" );
  }
}

package server.commands;

/**
 * Just runs "200 Command okay.".
 */
public class Noop extends AbstractCommand{
  public void carryOut( String oo ){
    command.run("200 Command okay.");
  }
}

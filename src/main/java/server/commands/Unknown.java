package server.commands;

/** The last command of the data chain. Answers every command no other class took. */
public class Unknown extends AbstractCommand{

  public void carryOut( String param ){
    command.run("502 Command not implemented.");
  }
  //..........................................................................
  public int countUp(){ return Integer.MAX_VALUE; }
}

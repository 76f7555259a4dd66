package server.commands;

/** The object that is returned if the user isn't loged in. */
public class NotLogedIn extends AbstractCommand{

  public void carryOut( String param ){
    command.run("530 Not logged in.");
  }
  //..........................................................................
  public String toString(){ 
    return getClass().getName() +" "+ countUp();
  }
  //..........................................................................
  public int countUp(){ return Integer.MAX_VALUE; }
}

package server.commands;

/** 
 * Always returns with "200 Command okay.", because it considers ALLO
 * being unnecesary. 
 */
public class  Allo extends AbstractCommand{
  public void carryOut( String order ){
    command.run( "200 Command okay." );
  }
}

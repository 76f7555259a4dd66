package server.commands;

/** 
 * Always returns with "200 Command okay.": files are sent as they are, like ALLO. 
 */
public class  Type extends AbstractCommand{
  public void carryOut( String order ){
    command.run( "200 Command okay." );
  }
}

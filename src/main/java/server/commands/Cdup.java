package server.commands;

/** Change to the parent directory of the current working directory. */
public class  Cdup extends AbstractCommand {
  public void carryOut( String order ){
    if( ses.fileSystem.cdUp() ){
      command.run("250 Directory changed to " + ses.fileSystem.curStr );
    }else command.run("550 " + ses.fileSystem.getUnsuccessfullPath()+ ": No rights for this file or directory." );
  }
}

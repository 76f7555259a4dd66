/*
 * Changes the session's working directory through the file system's cwd, which returns null when
 * the target cannot be found.
 */
package server.commands;

import java.io.File;

/** 
 * Changes the current working directory to the directory defined by <code>order</code>
 */
public class Cwd extends AbstractCommand{
  public void carryOut( String oo ){
    File file = ses.fileSystem.cwd( oo );
    if( file != null ){
      // cwd has already moved the session (makeFileOfOrder restores curDir after calling it), so
      // this check only chooses the reply.
      if( ses.fileSystem.canList( file) )
           command.run( "250 Directory changed to " + ses.fileSystem.curStr );
      else command.run( "550 "+ses.fileSystem.getUnsuccessfullPath()+": No rights for this file or directory." );
    }else  command.run( "550 "+ses.fileSystem.getUnsuccessfullPath()+": No such file or directory." );
  }

}

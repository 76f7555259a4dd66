/*
 * Answers RNTO: renames the file chosen by an earlier RNFR, replying 503 if no rename is pending
 * and 550 if the target is not writable.
 */
package server.commands;

import java.io.File;

/** Rename to. Follows <code>Rnfr</code>. */
public class  Rnto extends AbstractCommand{

  public void carryOut( String oo ){
    File f = makeFileOfOrder( oo );
    if( !ses.fileSystem.isRenameSet() ) command.run("503 Bad sequence of commands." );
    else if( !ses.fileSystem.canWrite( f ) ) command.run("550 Access denied." );
    else if( ses.fileSystem.renameFileTo( f ) ) command.run("250 RNTO command successful." );
    else command.run("550 " + f.getAbsolutePath() +": Rename failed.");
  }

}

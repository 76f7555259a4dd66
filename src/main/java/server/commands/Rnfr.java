/*
 * First step of a rename: after write and existence checks, the source file is stored in the file
 * system with renameFileFrom for the rename-to step, and 350 is sent.
 */
package server.commands;

import java.io.File;

/** Rename from */
public class  Rnfr extends AbstractCommand{

  public void carryOut( String oo ){
        File f = makeFileOfOrder( oo );
        if( ses.fileSystem.canWrite( f )){
          if( f.exists() ){
           ses.fileSystem.renameFileFrom( f );
            command.run("350 File exists, ready for destination name" );
          }else command.run("550 " + f.getAbsolutePath() +": No such file or directory.");
        }else command.run("550 Access denied." );
  }

}

/*
 * Creates one directory at the path resolved from the argument after a write check; an existing
 * entry and a failed mkdir both give 550.
 */
package server.commands;

import java.io.File;

/**
 * Makes a directory
 */
public class Mkd extends AbstractCommand{

  public void carryOut( String oo ){
    File f = makeFileOfOrder( oo );
    if( ses.fileSystem.canWrite( f ) ){
      if( !f.exists() && f.mkdir() ){
        command.run( "257 \"" + f +"\" directory created." );
      }else command.run("550 \"" + f +"\" failed to create.");
    } else command.run("550 Access denied.");
  }
}

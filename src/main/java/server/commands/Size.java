/*
 * Answers SIZE with 213 and the length in bytes, or 550 when the path is not a readable regular
 * file.
 */
package server.commands;

import java.io.File;

/** 
 * Returns the size of the given file.
 */
public class Size extends AbstractCommand{
  public void carryOut( String oo ){
    File f = makeFileOfOrder( oo );
    if( f.isFile() && ses.fileSystem.canRead( f ) ) command.run( "213 " + f.length() );
    else command.run("550 " + f.getAbsolutePath() +": No such file or no rights for it.");
  }
}

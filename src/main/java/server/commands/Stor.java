/*
 * Answers STOR: checks that the data connection is free and the target writable, then hands the
 * upload to Command, which gives false (426) when no data socket opens.
 */
package server.commands;

import java.io.File;

/** 
 * Stores the given file, creating or overwriting it.
 */
public class Stor extends AbstractCommand{

  public void carryOut( String oo ){
    if( !command.DataSocketInUse()){
      File f = makeFileOfOrder( oo );
      if( ses.fileSystem.canWrite( f ) ){
        if( !command.storeFile( f ) ) command.run("426 Data connection closed, transfer aborted.");
      }else command.run( "550 Access denied." );
    } else command.run("425 Try later, data connection in use.");
  }
}

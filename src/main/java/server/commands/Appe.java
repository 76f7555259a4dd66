/*
 * Appends client data to a file resolved from the argument; a busy data socket gives 425, missing
 * write rights give 550 and a failed transfer gives 426.
 */
package server.commands;

import java.io.File;

/** 
 * Appends to the given filename.
 */
public class Appe extends AbstractCommand{

  public void carryOut( String oo ){
    if( !command.DataSocketInUse()){
      File f = makeFileOfOrder( oo );
      if( ses.fileSystem.canWrite( f ) ){
        if( !command.appendToFile( f ) ) command.run("426 Data connection closed, transfer aborted.");
      }else command.run( "550 Access denied." );
    } else command.run("425 Try later, data connection in use.");
  }
}

/*
 * Sends a file to the client over the data connection: a busy data socket gives 425, a missing or
 * unreadable file gives 550 and a failed send gives 426.
 */
package server.commands;

import java.io.File;

/** 
 * Returns the file to the client.
 */
public class Retr extends AbstractCommand{


  public void carryOut( String oo ){
    if( !command.DataSocketInUse()){
      File f = makeFileOfOrder( oo );
      if( !f.exists() ){
        // The 550 text shows the file system's unsuccessful path, not the path of f.
        command.run( "550 "+ses.fileSystem.getUnsuccessfullPath()+": No such file or directory." );
      }else{
        if( ses.fileSystem.canRead( f )){
          if( !command.sendFile( f ) ) command.run("426 Data connection closed, transfer aborted."); 
        }else command.run( "550 "+ses.fileSystem.getUnsuccessfullPath()+": No rights for this file or directory." );
      }
    }else command.run("425 Try later, data connection in use.");
  }

}

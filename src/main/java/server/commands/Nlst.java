/*
 * Writes the names of the session's current file list to a temporary file, one name per CRLF line,
 * and sends that file over the data connection.
 */
package server.commands;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Does a name-only directory listing
 */
public class Nlst extends AbstractCommand{
  public void carryOut( String oo ){
    Object[] obj = ses.fileSystem.getList();

    try{
      // The prefix carries the current time in milliseconds; createTempFile adds its own unique
      // part and the default ".tmp" suffix because the suffix is null.
      File tempFile = File.createTempFile( "FTP-"+ new Date().getTime(),null);
      FileWriter fw = new FileWriter( tempFile );
      for( int i=0; i<obj.length; i++ ){
        File f = (File)obj[i];
        fw.write( f.getName() + "\r\n" );
      }
      fw.close();
      // The temp file is deleted here only when sending fails; an IOException is only printed and
      // the client gets no reply.
      if( !command.sendFile( tempFile ) ){
          command.run("426 Data connection closed, transfer aborted.");
          tempFile.delete();
      }
    } catch( IOException e ){ System.out.println("List: Temp-file could not be created."+e); }
  }
  //..........................................................................
}

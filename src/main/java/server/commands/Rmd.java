/*
 * Removes a directory at the resolved path after a write check; File.delete fails on a non-empty
 * directory, which is reported as not empty.
 */
package server.commands;

import java.io.File;

/** Removes an empty directory. */
public class Rmd extends AbstractCommand{
   public void carryOut(  String oo ){
     File f = makeFileOfOrder( oo );
     if( ses.fileSystem.canWrite( f )){
       if( f.isDirectory() ){
         if( f.delete() ) command.run( "250 RMD command successful." );
         else command.run("550 " + fileToSystem( f ) +": Directory not empty.");
       }else command.run("550 " + fileToSystem( f ) +": No such file or directory.");
     }else command.run("550 Access denied." );
   }
 }

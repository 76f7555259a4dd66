/*
 * Deletes a file resolved from the argument; write rights are checked before existence, so an
 * unwritable path gets "Access denied" whether or not it exists.
 */
package server.commands;

import java.io.File;

/**
 * Deletes the given file.
 */
public class Dele extends AbstractCommand{
   public void carryOut(  String oo ){
     File f = makeFileOfOrder( oo );
     if( ses.fileSystem.canWrite( f )){
       if( f.exists() ){
         // File.delete returns false on failure, for instance on a non-empty directory, which
         // gives the could-not-be-deleted reply.
         if( f.delete() ) command.run( "250 DELE command successful." );
         else command.run("550 " + f.getAbsolutePath() +": Could not be deleted.");
       }else command.run("550 " + f.getAbsolutePath() +": No such file or directory.");
     }else command.run("550 Access denied." );
   }
 }

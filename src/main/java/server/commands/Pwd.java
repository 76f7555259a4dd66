/*
 * Replies 257 with the quoted working directory from the file system's pwd, or 550 when pwd
 * returns null.
 */
package server.commands;

import server.event.BigBrother;

/** 
 * Prints the working directory.
 */
public class Pwd extends AbstractCommand{
  public BigBrother bb = BigBrother.getInstance();
  public void carryOut( String order ){
    String dir = ses.fileSystem.pwd();
		if( dir == null ){
			command.run( "550 Sorry. No Readable Directory specified for user.");
		}else{
			command.run( "257 \""+ dir + "\" is current directory.");
		}
  }
}

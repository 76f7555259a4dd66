/*
 * Builds a Unix-style long listing of the session's current file list and sends it over the data
 * connection as one byte array. carryOut gathers the entries, formats each with fileLister and
 * joins them with CRLF. fileLister builds the permission, size, date and name columns, using space
 * to right-align the size.
 */
package server.commands;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * This will do the directory listing. Uses <code>fileLister</code>
 */
public class List extends AbstractCommand{
  private StringBuffer buf;
  public void carryOut( String oo ){
    if( !command.DataSocketInUse()){
      Object[] obj = ses.fileSystem.getList();
      // A null list means no directory is set for the user; the reply is 426 and nothing is sent.
      if( obj == null ){ command.run("426 No Directories specified for user."); return; }
      buf = new StringBuffer( 3000 ); // this is an estimated usage for this stream.
      for( int i=0; i<obj.length; i++ ){
        File f = (File)obj[i];
        buf.append(fileLister( f ) +"\r\n" );
      }
      if( !command.sendList( buf.toString().getBytes() ) ) command.run("426 Data connection closed, transfer aborted."); 
    } else command.run("425 Try later, data connection in use.");
  }
  //..........................................................................
  /**
   * Prints a line of the directorys files
   */
  private String fileLister( File file1 ){
    // maxChr[0] is the fixed gap after the group column and maxChr[1] the width the size is
    // right-aligned to; a 512-byte file gets 3 then 10-3 = 7 spaces before "512".
    int[]    maxChr = { 3, 10 };
    String str = "";

    if( file1.isDirectory() ) str += "d";
    else str += "-";
    if( file1.canRead() ) str += "r";
    else str += "-";
    if( file1.canWrite() ) str += "w";
    else str += "-";
    // Execute for the owner, the other permission bits, the link count, owner and group are all
    // fixed text.
    str += "x------ 1 Users   Group";

    str += space( maxChr[0] );
    String str2 = ""+file1.length();
    // A size of more than ten digits gives a negative count, which space turns into no padding.
    str += space( maxChr[1]-str2.length() );
    str += file1.length() +" ";

    Calendar c = Calendar.getInstance();
    String[] monthStr = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
    c.setTime( new Date( file1.lastModified() ));

    str +=  monthStr[c.get( Calendar.MONTH )] +" ";

    // Days below 10 get a leading space so the day column stays two wide, e.g. " 5".
    if( c.get( Calendar.DAY_OF_MONTH ) < 10 ) str += " ";
    str += c.get( Calendar.DAY_OF_MONTH )+" ";

    Calendar c2 = Calendar.getInstance();
    // Files modified in the current year show HH:MM, e.g. 09:05; older ones show the year instead.
    if( c.get( Calendar.YEAR ) == c2.get( Calendar.YEAR )){ // this year
      if( c.get( Calendar.HOUR_OF_DAY ) < 10 ) str +="0";
      str += c.get( Calendar.HOUR_OF_DAY ) +":";
      if( c.get( Calendar.MINUTE ) < 10 ) str += "0";
      str += c.get( Calendar.MINUTE )+" ";
    }else  str += " " + c.get( Calendar.YEAR ) +" ";

    str += file1.getName();
    return str;
  }
  //..........................................................................
	private String space( int count ){
	    String char1 = "";
    // A zero or negative count returns an empty string.
    while( count >0 ){
      char1 += " ";
      count--;
    }
		return char1;
	}
  //..........................................................................
}

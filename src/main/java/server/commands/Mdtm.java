/*
 * Replies 213 with a file's last-modified time as year, month, day, hour, minute and second digits
 * in the server's default time zone, or 550 when the resolved file does not exist.
 */
package server.commands;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Returns the last modified time
 */
public class Mdtm extends AbstractCommand{
  public void carryOut( String oo ){
    File f = makeFileOfOrder( oo );
    if( f.exists()){
      Calendar c = Calendar.getInstance();
      c.setTime( new Date( f.lastModified() ));
      String str="";
      // Each field is zero-padded by checking the length of its decimal text; e.g. day 5 has
      // length 1, so "0" is added before it to give 05.
      if( (""+c.get( Calendar.YEAR )).length() < 4 ) str += "0";
      str += c.get(  Calendar.YEAR );
      // Calendar.MONTH is zero-based, so 1 is added before the length check; March is 2, which
      // becomes 3 and is padded to 03.
      if( (""+(c.get( Calendar.MONTH )+1)).length() < 2 ) str += "0";
      str += c.get(  Calendar.MONTH )+1;
      if( (""+c.get( Calendar.DATE )).length() < 2 ) str += "0";
      str += c.get(  Calendar.DATE );
      if( (""+c.get( Calendar.HOUR_OF_DAY )).length() < 2 ) str += "0";
      str += c.get(  Calendar.HOUR_OF_DAY );
      if( (""+c.get( Calendar.MINUTE )).length() < 2 ) str += "0";
      str += c.get(  Calendar.MINUTE );
      if( (""+c.get( Calendar.SECOND )).length() < 2 ) str += "0";
      str += c.get(  Calendar.SECOND );
      command.run("213 "+ str);
    }else command.run("550 " + f.getAbsolutePath() +": No such file or directory.");
  }
}

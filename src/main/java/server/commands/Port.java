package server.commands;

import java.util.StringTokenizer;

import server.Conf;

/**
 * Opens a user defined port for data connection. Needs an IP and a port
 * as parameters. Checks all parameters and returns with old data if there
 * are something wrong.
 */
public class Port extends AbstractCommand{
  public void carryOut( String order ){
    int[] iArr = new int[6];
    int i = 0;
    StringTokenizer st = new StringTokenizer( order,"," );

    if( st.countTokens() == 6 ){
      try{
        while( st.hasMoreTokens() ){
          iArr[i++] = Integer.parseInt( st.nextToken() );
        }
        int port = (iArr[4] * 256) + iArr[5];

        if( port < 65536 && port > 0 ){
          ses.dataPort = port;
          ses.mode = true;
          if( Conf.getUserOption( ses.xml, "allow_bounce_attack" ).equals("yes") )
             ses.dataIP = new StringBuffer().append(iArr[0]).append(".").append(iArr[1]).append(".").append(iArr[2]).append(".").append(iArr[3]).toString();
          else ses.dataIP = ses.clientCommandSocket.getInetAddress().getHostAddress();
          command.run( "200 PORT Command successful.");
        }else{
          command.run( "501 Syntax error in parameters or arguments. Port out of range["+ port +"]" );
        }
      }catch( NumberFormatException e ){
       command.run( "501 Syntax error in parameters or arguments. Illegal Port! Not a number?" );
      }
    } else command.run( "501 Syntax error in parameters or arguments." );
  }
}

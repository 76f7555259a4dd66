package server.commands;

import server.Server;

/** 
 * The status of the server and of this session.
 */
public class  Stat extends AbstractCommand{
  public void carryOut( String order ){
    int[] stat = command.getStatArray();
    String[] s = {
      "211- "+ Server.version,
      "     Files received: "+ stat[0] +", files sent: "+ stat[1],
      "     Bytes received: "+ stat[2] +", bytes sent: "+ stat[3],
      "211 End of status."
    };
    command.run( s );
  }
}

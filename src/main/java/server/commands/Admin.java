/*
 * Handles the admin command by scanning its argument for option flags, each running its own
 * configuration or server action. Several flags in one argument all run, in the order print, dump,
 * reload, reboot. When none match, the option list is sent instead. countUp always returns 0, so
 * this command's usage value stays at 0 instead of dropping with use.
 */
package server.commands;

import server.Conf;
import server.Server;

/**
 * All other admin methods except from the config service.
 */
public class  Admin extends AbstractCommand{
  Server server = Server.instanceOf();
  
  public void carryOut( String oo ){
    // Lowercasing makes the flags case-insensitive; lastIndexOf only tests presence, so a flag may
    // sit anywhere, e.g. "x-DUMP" still matches -dump.
    oo = oo.toLowerCase();
    boolean match = false;

    if( oo.lastIndexOf("-print_setup")!= -1 ){
      command.run("200 START OF SETUP.CONF");
      command.run( Conf.getRoot().getXMLString() );
      command.run("200 END OF SETUP.CONF");
      match = true;
    }
    if( oo.lastIndexOf("-dump")!= -1 ){
      Conf.save();
      command.run("200 Configuration dumped to setup.conf");
      match = true;
    }
    if( oo.lastIndexOf("-reload")!= -1 ){
      Conf.reload();
      command.run("200 Configuration file reloaded");
      match = true;
    }
    // The server is stopped, paused for 250 ms and started again; no reply line is sent for this
    // flag.
    if( oo.lastIndexOf("-reboot")!= -1 ){
      server.stop();
      try{  Thread.sleep( 250 ); }catch( java.lang.InterruptedException e ){}
      server.start();
      match = true;
    }

    // Any matched flag ends here, so the option list below is only sent when none matched.
    if( match ) return;

    String[] s = {
      "200 -reload      -> reloads the configuration file. All changes that were made on the server is lost",
      "200 -reboot      -> reboots the server.",
      "200 -dump        -> forces the server to dump its current configuration into the configuration file",
      "200 -print_setup -> Prints the entire configuration file over the command-connection starting" +
      " and ending with a '200' command"
    };
    command.run( s );
  }
  //..........................................................................
  public int countUp(){ return 0; }
}

package server.commands;

import server.Conf;

import setup.NoSuchOptionException;
import setup.XMLTag;

/** The first command of a login: finds the user, ignoring case. <code>Pass</code> follows. */
public class User extends AbstractCommand{
  public void carryOut( String order ){
    XMLTag[] users = Conf.getUsers();
    ses.xml = null;
    for( int i=0; i<users.length && ses.xml == null; i++ ){
      try{
        if( users[i].getOptionValue( "username" ).equalsIgnoreCase( order.trim() ) ) ses.xml = users[i];
      }catch( NoSuchOptionException e ){}
    }
    if( ses.xml != null ) command.run( "331 User name okay, need password." );
    else command.run( "530 Not logged in." );
  }
}

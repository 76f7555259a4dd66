/*
 * Completes login after the user step: it needs the user's configuration node in the session,
 * decrypts the stored password with a Crypt keyed by the username and compares it to the argument.
 * On a match, or an empty stored password, Dock must still allow another login before the session
 * is marked logged in, and also admin when the user's admin option is "yes".
 */
package server.commands;

import server.Conf;
import server.services.Crypt;
import server.services.Dock;

import setup.NoSuchOptionException;

/** The second command you must follow up on after <code>User</code>.
 *  Checks the password against the one stored for the user.
 */
public class Pass extends AbstractCommand{
  private Conf conf;

  public void start(){ conf = Conf.getInstance(); }
  
  public void carryOut( String order ){
    // With no user node in the session the password comes out of order and gets 503.
    if( ses.xml == null ){
			command.run("503 Bad sequence of commands." );
		}else{
			try{
				
				  Crypt c = new Crypt( ses.xml.getOptionValue("username" ));
        String psw = c.decrypt( ses.xml.getOptionValue( "password" ) );
        
        // An empty stored password accepts any password given.
        if( !psw.equals( order ) && !psw.equals("") ){ /* not logged in */
          command.run( "530 Not logged in." );  
        }else{
          if( Dock.canUserLogin( ses )){
    	    	if( Conf.getUserOption( ses.xml, "admin" ).equals("yes") ) ses.setAdmin();
    	      ses.setLogedIn( true );
    	      command.run( "230 User logged in, proceed." );
          }else{
            command.run( "550 You have exceeded you maximum allowed logins." );
          }
          
        }
			}catch( NoSuchOptionException e ){
		  	// A missing username or password option is reported and the login is refused.
		  	ses.bb.commandoException( e , "The Password for the user: "+ ses.getLogin() +" were not found. No access is granted." );
        command.run( "530 Not logged in." );
      }
		}
  }//end carryOut
}

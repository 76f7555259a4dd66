package server.commands;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import server.Conf;
import server.services.Command;
import server.services.Session;

/** 
 *  Abstract superclass of all commands. The commands are linked into a list
 *  that can be tree-sorted by usage, so the most used commands are tried first.
 *  The usage counters are read from and saved to the configuration.
 */
public abstract class AbstractCommand implements Comparable,Serializable{
  private AbstractCommand next, last = this;
  /** The command */
  protected Command command;
  /** Aktual session */
  protected Session ses;
  /** The name of the command. Not really the name. A lowercased last data on it. */
  protected String name = getClass().getName();
  /** The original order. Set before <code>carryOut</code> is called. */
  protected String originalOrder;
  
  private static HashMap counters = new HashMap();
  private Num num;

  /** 
   *  Carries out the command
   *  @param order	The eventuall parameters. Empty if there are none.
   */
  protected abstract void carryOut( String order );
  
  //..........................................................................
  /**
   * Creats the object and loads the counter
   */
  public AbstractCommand(){
    name = name.substring( name.lastIndexOf('.')+1, name.length() ).toLowerCase();
    num = (Num)counters.get( name );
    if( num == null ){
      num = new Num();
      try{
        num.value = Conf.getCommandUsage( name );
      } catch( Exception e ){
        num.value = countUp();
      }
      counters.put( name, num );
    }
  }
  //..........................................................................
  /**
   * Saves all the commands in this object and all linked commands
   */
  public final void save(){
    Conf.setCommandUsage( name, num.value );
    if( next != null ) next.save();
  }
  //..........................................................................
  /**
   * Creates a new clone of this object and clones all the linked object
   * in this tree. Calls <code>build</code> on the clone.
   *
   * @param session	The session this command have.	
   */
  public final AbstractCommand clone( Session session, server.services.Command command ){
    AbstractCommand cmd = null;
    try{
      cmd = getClass().newInstance();
      cmd.build( session, command );
      if( next != null ) cmd.next = next.clone( session, command );
    }catch( Exception e ){e.printStackTrace();}
    return cmd;
  }
  //..........................................................................
  /**
   *  Starts running the command. Sees if it can be taken care of, otherwise
   *  passes it on to the next command. Updates the usage counter.
   *
   *  @param order The order the user started the task with.
   */
  public final void action( String order ){
    originalOrder = order;
    if( order.toLowerCase().startsWith(name) || next == null ){
      carryOut( removeFirst( order ) );
      num.value = countUp();
    }else next.action( order );
  }
  //..........................................................................
  /**
   * Returns the new usage value of this command. Lower values are tried first.
   *
   * @throws NullPointerException If there is no counter for this command.
   */
  protected int countUp() throws NullPointerException{ return num.value-1; }
  //..........................................................................
  /** 
   * Tree sorts this list and returns the first node in that listing. This method
   * is called after all the commands have been inserted.
   */
  public final AbstractCommand sort(){
    TreeSet set = new TreeSet();
    AbstractCommand cmn = this, prev = null;
    while( cmn != null ){
      set.add( cmn );
      cmn = cmn.next;
    }
    for( Iterator i = set.iterator(); i.hasNext(); ){
      cmn = (AbstractCommand)( i.next() );
      if( prev != null ) prev.next = cmn;
      prev = cmn;
    }
    prev.next = null;
    return (AbstractCommand)set.first();
  }
  //..........................................................................
  public boolean equals( Object o ){ return o.getClass().getName().equals(getClass().getName()); }
  //..........................................................................
  /**
   * Compares this command with the given command. If this counters counter
   * has used more than the given object the number returned is negativ.
   *
   * @param o	A AbstractCommand.
   */
  public int compareTo( Object o ){
    Num num1 = (Num)counters.get( name );
    Num num2 = (Num)counters.get( ((AbstractCommand)o).name );
    if( num1 == null ) num1 = new Num();
    if( num2 == null ) num2 = new Num();
    
    if( num1.value < num2.value ) return -1;
    else if( num1.value == num2.value ) return -1;
    return 1;
  }
  //..........................................................................
  /**
   * Initiate some stuff. This method is called at the end of <code>build</code>.
   */
  protected void start(){}
  //..........................................................................
  /** Sets <code>Command</code> and <code>Session</code>. */
  public final void build( Session session, server.services.Command c2 ){
      ses = session;
      command = c2;
      start();
  }
  //..........................................................................
  /**
   * Adds a AbstractCommand implemented class to the end of this list. This
   * object have to be created before the call, and <code>build</code> 
   */
  public final void addCommandLast( AbstractCommand newCommand ){
    last.next = newCommand;
    newCommand.build( ses, command );
    last = newCommand;
  }
  //..........................................................................
  /** 
   *  returns orders without the first word. Example: Issue "CWD /here" as order.
   *  returned: "/here".
   */
  private String removeFirst( String uncut ){
      String s;
      int pos = uncut.indexOf( ' ' );

      if( pos != -1 ) s = uncut.substring( pos+1, uncut.length() );
      else s = "";

      return s;
    }
  //..........................................................................
    /** 
     * @return A File-Instance of the order. Handles the OS-separators, relative paths
     * and absolut paths independent on platforms.
     */
    protected File makeFileOfOrder( String order ){
    String str;
    if( order.length() == 0 ) return new File( "" );
    
    order = order.replace( '/', System.getProperty("file.separator").charAt( 0 ) );

    File dir = ses.fileSystem.curDir;
    int pos2 = order.lastIndexOf( System.getProperty("file.separator").charAt( 0 ) );
    if( pos2 != -1 ){
      // the folder is looked up, and the session stays in its own; a missing folder gives a path that does not exist
      String curStr = ses.fileSystem.curStr;
      File to = ses.fileSystem.cwd( order.substring( 0, pos2 ) );
      ses.fileSystem.curDir = dir;
      ses.fileSystem.curStr = curStr;
      dir = to != null ? to : new File( dir, order.substring( 0, pos2 ) );
      order = order.substring( pos2+1 );
    } // get rid of the path.

    String dirStr = dir.getAbsolutePath();
    char slash = System.getProperty("file.separator").charAt(0);

    if( order.startsWith( "" + slash ) ){ // /ausgangsverzeichnis/here
      str =  removeFirst( order ).substring( 1, order.length() );  
    }else{ // if you looking for "ausgangsverzeichnis" instead of "/ausgangsverzeichnis".
      if( dirStr.charAt( dirStr.length()-1 ) == slash ){
        str = dirStr + order;
      } else{
        str = ""+ dirStr + slash +order; // auch im root/ausgangsverzeichnis
      }
    }
    
    return new File( str );
  }
  //..........................................................................
  /**
  * Makes the ending \ if System = Windows
  */
 protected String fileToSystem( File directory ){
   char slash = System.getProperty("file.separator").charAt(0);
   if( System.getProperty("os.name").startsWith("Windows")){
     if( directory.getAbsolutePath().lastIndexOf(slash) == directory.getAbsolutePath().length() -1 )
       return directory.getAbsolutePath();
     return  directory.getAbsolutePath() +slash;
   }
   else return slash + directory.getAbsolutePath() + slash;
 }
  //..........................................................................
  /**
   * @return The result is: <code>[class-name number, the-next-nodes-<code>toString</code>]</code>.
   */
  public String toString(){
    return getClass().getName() +" "+ num.value +", "+ next;
  }
  //..........................................................................
   class Num{
      public int value = 1;
      public String toString(){ return "" + value; }
  }
    //..........................................................................
}

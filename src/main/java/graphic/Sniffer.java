/*
 * Shows one user session of the server in a window, either live from a UserSession or replayed
 * from a LogFileSession. The private constructor builds the shared top row of session fields. Each
 * public constructor then fills the lower area and the side panel for its mode: a command input
 * with transfer and speed controls when live, or ban and pattern buttons for history. A live
 * window registers as the session's observer, so server callbacks append commands and responses to
 * the text area. They also drive the file-progress and speed bars and update the title as the user
 * logs in, logs out or is disconnected. Buttons and the slider call back into the session or into
 * Conf.
 */
package graphic;

import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import server.Conf;
import server.LogFileSession;
import server.Survailance;
import server.UserSession;
import server.event.UserSessionObserver;

public class Sniffer 
extends MemoryFrame 
implements ActionListener, UserSessionObserver, ChangeListener {
  /**
   * Field initialisers run before any constructor body, so gbg already lays out into the content
   * pane when the private constructor adds the top panel.
   */
  private Container c = getContentPane();
  private GridBagGUI gbg = new GridBagGUI(c);
  private JTextArea area;
  private JTextField input, sesnr, ip, tid, user;
  private JLabel sesnrL, ipL, tidL, userL, upDown, minMax;
  private UserSession ses;
  private LogFileSession logFileSession;
  private JScrollBar vs;
  private JScrollPane js;
  private JPanel filePanel;
  private JProgressBar fileProgress;
  private JProgressBar speedProgress;
  private JSlider speedSlider;
  /**
   * Stays false until the first bytesTransmitted call of a transfer, which uses it to capture the
   * starting offset and to show the slider value instead of a measured speed.
   */
  private boolean transfering = false;
  /**
   * Base offset from buff[0] of the first progress callback, added to every later buff[1] so the
   * bar counts from where the transfer began.
   */
  private int transfered = 0;
  /**
   * speedHelp is the previous buff[1], so each sample measures only the new bytes. speedMemory is
   * a speed limit carried into the next transfer; 0 means none is kept.
   */
  private long speedHelp=0, speedMemory=0;
  /**
   * Slider value saved when turbo is switched on and restored when it is switched off.
   */
  private int turboMemory=0;
  /**
   * Timestamp in milliseconds of the transfer start or of the last progress callback; speed
   * samples divide by the time since it.
   */
  private long time;
  private JButton stop, kick, ban, autobanPattern;
  private JToggleButton turbo;
  /**
   * Starts true so that, with the user field still empty, setText shows the not-logged-in title
   * before any login arrives.
   */
  private boolean ended=true;
  
  
  private Sniffer(){
    super("", "Sniffer");
    
    setIconImage(ImageHandler.getImage("magnifying_glass.gif"));
    // Closing only hides the window, so it can be shown again with its text intact; setVisible
    // then scrolls to the end.
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    setSize(680, 400);
    
    restore();
    
    // display area
    area = new JTextArea();
    area.setEditable( false);
    js = new JScrollPane( area);
    
    vs = js.getVerticalScrollBar();
    
    
    
    // constructs top layer
    JPanel panel = new JPanel();
    GridBagGUI gui = new GridBagGUI( panel);
    gui.insets( 5,5,1,5);
    gui.size( 1,1);
    gui.fill('N');
    gui.anchor( "W");
    
    // First row
    userL = new JLabel();
    gui.position( 0,0);
    gui.add( userL);
    
    user = new JTextField( 10);
    user.setEnabled( false);
    gui.position( 1,0);
    gui.add( user);
    
    sesnrL = new JLabel();
    gui.position( 2,0);
    gui.add( sesnrL);
    
    sesnr = new JTextField( 3);
    sesnr.setEnabled( false);
    gui.position( 3,0);
    gui.add( sesnr);
    
    // Second row
    ipL = new JLabel();
    gui.position( 0,1);
    gui.insets( 1,5,1,5);
    gui.add( ipL);
    
    // Third row
    tidL = new JLabel();
    gui.position( 0,2);
    gui.add( tidL);
    
    // also second and third row!
    gui.insets( 0,5,5,5);
    gui.size( 3,1);
    ip = new JTextField( 18);
    ip.setEnabled( false);
    gui.position( 1,1);
    gui.insets( 1,5,1,5);
    gui.add( ip);
    
    tid = new JTextField( 18);
    tid.setEnabled( false);
    gui.position( 1,2);
    gui.insets( 0,5,5,5);
    gui.add( tid);
    
    // File progress
    filePanel = new JPanel();
    // Column 4 spans the three field rows and takes all spare width; each public constructor
    // builds its own content in this panel.
    gui.position( 4,0); gui.size( 1,3); gui.weightx( 1); gui.fill( 'B');
    gui.add( filePanel);
    
    //------------------- adds panels to GUI -----------------------------
    
    gbg.position( 0,0);
    gbg.anchor( "NW");
    gbg.weightx( 1);
    gbg.fill( 'H');
    gbg.add( panel);
  }
  
  /**
   * Live mode: the time field shows when the window was opened, not when the session started.
   */
  public Sniffer( UserSession ses) {
    this();
    
    sesnr.setText( ""+ses.getSessionNr());
    ip.setText( ses.getClientIP());
    tid.setText( (new SimpleDateFormat("'D.' dd.MM.yyyy ' kl.' HH:mm:ss")).format(new Date()));
    this.ses = ses;
    // The session field is set before the slider exists, because adding its listener and calling
    // setValue(0) fires stateChanged, which calls the session. A default JSlider starts at 50, so
    // the value changes.
    ses.addUserSessionObserver( this);
    
    // constructs bottem layer
    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout());
    panel.add( js, BorderLayout.CENTER);
    
    input = new JTextField();
    input.addActionListener( this);
    panel.add( input, BorderLayout.SOUTH);
    
    gbg.position( 0,1);
    gbg.fill( 'B');
    gbg.weighty( 1);
    gbg.weightx( 1);
    gbg.add( panel);
    
    // Creates file progress GUI
    GridBagGUI gui = new GridBagGUI( filePanel);
    
    gui.position( 0,0);
    upDown = new JLabel();
    gui.add( upDown);
    fileProgress = new JProgressBar();
    
    fileProgress.setPreferredSize( new Dimension( 100,10));
    gui.position( 0,1);
    gui.add( fileProgress);
    
    gui.position( 0,2);
    minMax = new JLabel( "Min             Max");
    gui.add( minMax);
    
    speedSlider = new JSlider();
    speedSlider.setPreferredSize( new Dimension( 114,15));
    speedSlider.addChangeListener( this);
    speedSlider.setValue( 0);
    gui.position( 0,3);
    gui.add( speedSlider);
    
    speedProgress = new JProgressBar();
    speedProgress.setString( "");
    speedProgress.setStringPainted( true);
    speedProgress.setPreferredSize( new Dimension( 100,18));
    
    gui.position( 0,4);
    gui.add( speedProgress);
    
    JPanel panel1 = new JPanel();
    // Two-by-two grid holding kick, ban, turbo and stop.
    panel1.setLayout( new GridLayout( 2,2, 2, 10));
    
    kick = new JButton();
    kick.addActionListener( this);
    panel1.add( kick);
    
    ban = new JButton();
    ban.addActionListener( this);
    panel1.add( ban);
    
    turbo = new JToggleButton();
    turbo.addActionListener( this);
    panel1.add( turbo);
    
    stop = new JButton();
    stop.addActionListener( this);
    panel1.add( stop);
    
    gui.position( 1,0);
    gui.anchor( "S");
    gui.size( 1,5);
    gui.add( panel1);
    
    // Labels and buttons are created without text; setText fills them all and sets the title.
    setText();
  }
  
  /**
   * Mode is chosen by ses: null means a history window, where logFileSession and autobanPattern
   * are set. upDown is created only in live mode, so the live-only buttons are labelled under that
   * check.
   */
  public void setText() {
    if( ses == null) {
      setTitle( res.getString( "History session... username:")+" "+logFileSession.getLogin());
      autobanPattern.setText( res.getString( "Use as 'AutoBan' Pattern"));
    } else {
      // The not-logged-in title is used while the session runs without a login, or when no
      // username was ever shown. After a logout, ended is true and the user field is filled, so
      // the username title stays.
      if( !ses.isLogedIn() && (!ended || user.getText().equals( ""))) {
        setTitle( res.getString( "Online session... user has not loged in."));
      } else {
        setTitle( res.getString( "Online session... username:")+" "+ses.getLogin());
      }
    }
    
    userL.setText( res.getString( "Username")+":");
    sesnrL.setText( res.getString( "Sesnr")+":");
    ipL.setText( res.getString( "IP")+":");
    tidL.setText( res.getString( "Time")+":");
    ban.setText( res.getString( "Ban")+"!");
    
    if( upDown != null) {
      upDown.setText( res.getString( "Percent up/down")+":");
      kick.setText( res.getString( "Kick")+"!");
    
      turbo.setText( res.getString( "Turbo")+"!");
      stop.setText( res.getString( "Stop")+"!");
    
      if( transfering) {
        fileProgress.setToolTipText( res.getString( "Filetransfer started"));
        if( ses.isFileUpload()) {
          upDown.setText( res.getString( "Percent upload"));
          
        } else {
          upDown.setText( res.getString( "Percent download"));
        }
      } else {
        upDown.setText( "");
        
        // A finished transfer is reported as complete only when the bar reached its maximum; any
        // shortfall counts as aborted.
        if( fileProgress.getValue() == fileProgress.getMaximum())
          fileProgress.setToolTipText( res.getString( "The file has been transfered"));
        else
          fileProgress.setToolTipText( res.getString( "The filetransfer was aborted"));
      }
    }
  }
  
  /**
   * Reads a per-client option from Conf and returns -1 when it is not an integer; it needs a live
   * session for the client tag.
   */
  private int getMax( String maxS) {
    String max = Conf.getUserOption( ses.getClientTag(),
                                     maxS);
    try {
      return Integer.parseInt( max);
    } catch( NumberFormatException nfe) {
      return -1;
    }
  }
  
  /**
   * Moving the caret to the end scrolls the area to the newest line each time the window is shown
   * again.
   */
  public void setVisible( boolean show) {
    super.setVisible( show);
    if( show)
      area.setCaretPosition( area.getText().length());
  }
  
  /**
   * History mode registers no observer; its side panel holds ban and AutoBan pattern buttons
   * instead of transfer controls.
   */
  public Sniffer( LogFileSession logFileSession) {
    this();
    
    this.logFileSession = logFileSession;
    sesnr.setText( ""+logFileSession.getSessionNr());
    ip.setText( logFileSession.getClientIP());
    user.setText( logFileSession.getLogin());
    tid.setText( logFileSession.getLogonTime());
    
    // removes upDown area, replaces with ban button
    GridBagGUI gui = new GridBagGUI( filePanel);
    
    ban = new JButton();
    ban.addActionListener( this);
    
    gui.position( 0,0); gui.anchor( "NW");
    gui.insets( 5,5,5,5); gui.weighty( 1);
    gui.add( ban);
    
    autobanPattern = new JButton();
    autobanPattern.addActionListener( this);
    
    gui.position( 1,0); 
    gui.weightx( 1);
    gui.add( autobanPattern);
    
    gbg.position( 0,1); gbg.fill( 'B'); gbg.weighty( 1); gbg.weightx( 1);
    gbg.add( js);
    
    // Each entry's string form loses its first two characters before display, so every entry must
    // be at least two characters long.
    Vector conversation = logFileSession.getConversation();
    int size = conversation.size();
    for( int i=0; i<size; i++)
      addText( conversation.get( i).toString().substring( 2));
    
    setText();
    setVisible( true);
  }
  
  /**
   * Setting the caret after each append keeps the scroll pane following the newest line.
   */
  public void addText( String text) {
    area.append( text+"\n");
    area.setCaretPosition( area.getText().length());
  }
  
  /**
   * The slider value goes straight to the session as bytes per second. It fires on user drags and
   * also on setValue calls in this class.
   */
  public void stateChanged( ChangeEvent ce) {
    ses.setSpeedInBytesPrSek( speedSlider.getValue());
  }
  
  /**
   * Events are told apart by comparing the source with the stored component references.
   */
  public void actionPerformed( ActionEvent ae) {
    Object source = ae.getSource();
    
    if( source == input) {
      // Text typed by the operator is sent to the client with a 200 prefix, then the field is
      // cleared for the next line.
      ses.tellClient( "200 "+input.getText());
      input.setText( "");
      
    } else if( source == kick) {
      // Reason code 1 matches the kicked message in userDisconnected; ban below passes 3, which
      // matches the banned message.
      ses.disconnectClient( 1);
      
      forceEnd();
      
    } else if( source == ban) {
      InetAddress iaddr = null;
      if( ses != null) {
        iaddr = ses.getClientInetAddress();
        
        Conf.banAddress( iaddr);
        ses.disconnectClient( 3);
      
      } else {
        // A history window has no live connection, so it resolves the stored IP string and only
        // adds the ban.
        try {
          iaddr = InetAddress.getByName( logFileSession.getClientIP());
          
          Conf.banAddress( iaddr);
          
        } catch ( UnknownHostException uhe) {}
      }
      
      JOptionPane.showMessageDialog( null,
                                     res.getString( "The IP address has been banned")+"\n"+
                                       res.getString( "IP")+": ("+iaddr.getHostAddress()+")",
                                       res.getString( "Notice"),
                                       JOptionPane.INFORMATION_MESSAGE);
                                       
      forceEnd();
      
    } else if( source == turbo) {
      // Selecting turbo sets the session to -1, unlimited, and leaves the slider where it was.
      // Deselecting restores the saved value to the slider and session, and to speedMemory for the
      // next transfer.
      if( turbo.isSelected()) {
        turboMemory = speedSlider.getValue();
        ses.setSpeedInBytesPrSek( -1);
      } else {
        speedSlider.setValue( turboMemory);
        ses.setSpeedInBytesPrSek( turboMemory);
        speedMemory = turboMemory;
      }
      
    } else if( source == stop) {
      ses.abortTransmission();
      
    } else if( source == autobanPattern) {
      // addKickPattern returns -1 when the pattern was added. Any other value is the session
      // number of the existing pattern, which the message reports.
      int astate = Survailance.instanceOf().addKickPattern( logFileSession);
      if( astate == -1)
        JOptionPane.showMessageDialog( null,
                                     res.getString( "The pattern has been added."),
                                       res.getString( "Notice"),
                                       JOptionPane.INFORMATION_MESSAGE);
      else
        JOptionPane.showMessageDialog( null,
                   res.getString( "The pattern already exists. No action was taken.")+" "+
                   res.getString( "Session")+" "+astate+" "+
                   res.getString( "in the AutoBan list."),
                                       res.getString( "Notice"),
                                       JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
  /**
   * The PASS check ignores case. The masked form keeps "PASS " and adds one star per character
   * after the first five. For example, "PASS secret" (11 characters) becomes "PASS ******"; a bare
   * "PASS" gets no stars.
   */
  public void commandUpdate( final String comm) {
    String command = comm;
    // hides the password characters
    if( command.toUpperCase().startsWith( "PASS")) {
      command = "PASS ";
      for( int i=0; i<comm.length()-5; i++)
        command += "*";
    }
    addText( command);
  }
  
  public void serverResponse( String text) {
    addText( text);
  }
  
  /**
   * Resetting time makes the first speed sample measure from the start of the transfer.
   */
  public void fileTransferStarted( File file) {
    time = (new Date()).getTime();
    
    fileProgress.setMaximum( (int)file.length());
    fileProgress.setForeground( new Color( 0,0,255,255));
    fileProgress.setToolTipText( res.getString( "Filetransfer started"));
    
    
    int newSpeed=0;
    
    // A speed kept from an earlier transfer wins over the per-user option. The option is in Kb and
    // is multiplied by 1024 to get bytes per second. At 0 or less, or if it does not parse, the
    // transfer is unlimited (-1) as the server reads it; a speed of 0 would hold it.
    if( speedMemory != 0)
      newSpeed = (int)speedMemory;
    else if( ses.isFileUpload()) {
      upDown.setText( res.getString( "Percent upload"));
      
      String max = Conf.getUserOption( ses.getClientTag(),
                                       "max_client_download");
          try {
            newSpeed = Integer.parseInt( max)*1024;
          } catch( NumberFormatException nfe) {}
      
    } else {
      upDown.setText( res.getString( "Percent download"));
      String max = Conf.getUserOption( ses.getClientTag(),
                                       "max_client_upload");
      try {
        newSpeed = Integer.parseInt( max)*1024;
      } catch( NumberFormatException nfe) {}
    }
    if( newSpeed <= 0) newSpeed = -1;
      
    
    // The line capacity is read in Kb and scaled to bytes per second, which sets the range of both
    // the slider and the speed bar. For example, a capacity of 512 gives 524288.
    int serverSpeed = Conf.getLineCapacity()*1024;
    
    speedProgress.setForeground( new Color( 0,0,255,255));
    speedProgress.setMaximum( serverSpeed);
    speedSlider.setMaximum( serverSpeed);
    // The slider model clamps -1 to its minimum of 0, so stateChanged may set the session to 0.
    // The explicit call that follows then sets the real value.
    speedSlider.setValue( newSpeed);
    ses.setSpeedInBytesPrSek( newSpeed);
  }
  
  /**
   * The session's current limit is kept for the next transfer. A turbo limit of -1 is non-zero, so
   * the next transfer also runs unlimited.
   */
  public void fileTransferEnded( boolean success) {
    transfering = false;
    transfered = 0;
    speedMemory = ses.getSpeedInBytesPrSek();
    speedProgress.setString( "");
    speedProgress.setValue( 0);
    
    if( fileProgress.getValue() == fileProgress.getMaximum()) {
      fileProgress.setForeground( new Color( 0,255,0,255));
      fileProgress.setToolTipText( res.getString( "The file has been transfered"));
    } else {
      fileProgress.setForeground( new Color( 255,0,0,255));
      fileProgress.setToolTipText( res.getString( "The filetransfer was aborted"));
    }
  }
  
  /**
   * buff[1] is added to the base taken from buff[0] on the first callback. The speed is the growth
   * of buff[1] since the last call, divided by the elapsed milliseconds and then multiplied by
   * 1000. For example, 5000 bytes in 250 ms gives 20 × 1000 = 20000 bytes per second.
   */
  public void bytesTransmitted( long[] buff) {
    if( !transfering)
      transfered = (int)buff[0];
    fileProgress.setValue( (int)buff[1]+transfered);
    
    long now = (new Date()).getTime();
    long sekTime = now - time;
    // A zero interval is raised to 1 ms to avoid dividing by zero.
    if( sekTime == 0) sekTime++;
    // The division truncates before scaling, so 3000 bytes in 2000 ms reads as 1000, not 1500.
    long speed = ((buff[1]-speedHelp)/sekTime)*1000;
    speedHelp = buff[1];
    String kbMbPr = res.getString( "Kb/s");
    if( transfering) {
      speedProgress.setValue( (int)speed);
      // speed/1024 is a long division, so the label shows whole Kb only, for example 20000 gives
      // 19.0.
      speedProgress.setString( new Double( speed/1024) +kbMbPr);
    } else {
      // The first callback has no earlier sample from this transfer, so it shows the slider's
      // limit instead.
      speedProgress.setValue( speedSlider.getValue());
      speedProgress.setString( new Double( speedSlider.getValue()/1024) +kbMbPr);
    }
    time = now;
    transfering = true;
  }
  
  /**
   * Only online sessions get the offline title. For history windows this only sets ended.
   */
  private void forceEnd() {    
    ended = true;
    
    if( ses != null)
      setTitle( res.getString( "Offline session... username:")+" "+ses.getLogin());
  }
  
  /**
   * The field ses is used, not the parameter. Clearing ended lets setText keep the username title.
   */
  public void userLogedIn( UserSession session) {
    ended = false;
    
    setTitle( res.getString( "Online session... username:")+" "+ses.getLogin());
    user.setText( ses.getLogin());
  }
  
  public void userLogedOut( UserSession ses) {
    ended = true;
    
    forceEnd();
  }
  
  /**
   * The message is chosen by the session's user state, not by the reason argument. Only the
   * default case calls forceEnd here; kick and ban already call it from actionPerformed.
   */
  public void userDisconnected( UserSession ses, int reason) {
    switch( ses.getUserState()) {
      case( 1):
        addText( "..........."+res.getString( "The user has been kicked")+".............");
        break;
        
      case( 2):
        addText( "..........."+res.getString( "Timout - To low/no activity")+".............");
        break;
        
      case( 3):
        addText( "..........."+res.getString( "The user has been banned and disconnected")+".............");
        break;
        
      case( 4):
        addText( "..........."+res.getString( "Auto Banned due to recognized pattern")+".............");
        break;
        
      case( 5):
        addText( "..........."+res.getString( "Kicked due to serverstop")+".............");
        break;
        
      default:
        addText( "..........."+res.getString( "The user has ended the session")+".............");
        
        forceEnd();
    }
  }
}

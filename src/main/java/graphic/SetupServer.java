/*
 * Builds a Swing form for the server's settings, such as its IP, ports, line capacity, user limits
 * and the default per-user limits, and keeps that form in step with the "Server." options under
 * Conf.getRoot(). The constructor lays out empty components and then calls restore, which reads
 * each option through getValue and fills the fields. setText must be called to give the labels and
 * buttons their text from a ResourceBundle. save checks every field and writes the values back
 * through setValue and setBool only after all checks pass. The Save and Abort buttons do not act
 * on the form themselves: they hand off to the owning Setup.
 */
package graphic;

import graphic.services.CountField;
import graphic.services.GridBagGUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import server.Conf;

import setup.NoSuchTagException;

/**
 * GUI for server setup.
 */

public class SetupServer extends JPanel implements ActionListener{

  /**
   * Each setting made on gbg (font, insets, position, size, anchor, fill, weights) stays in force
   * for every later add until it is changed, so the order of setter calls before each add decides
   * where and how a component lands.
   */
  private GridBagGUI gbg = new GridBagGUI(this);
  private JLabel ipBesk,userBesk;
  private JLabel ipLabel, portLabel,pasvLabel, capacityLabel, maxUsersLabel, 
                 loginsLabel, uploadLabel, downloadLabel, bounceLabel, logLabel, kbLabel;

  private JTextField ipField, portField, pasvFieldStart, pasvFieldSlut, capacityField, maxUsersField;
  private JButton save, restore;

  private CountField loginCount, uploadCount, downloadCount;
  private JCheckBox bounceBox, logBox;
  /**
   * The owning Setup; save brings this panel to the front in it, and the button clicks are passed
   * on to it.
   */
  private Setup setup;
  private JPanel usersPanel;
  
  public SetupServer(Setup ins){

    //The GUI layoutes
    setup=ins;

    //IP BESKRIVELSE
    ipBesk=new JLabel();
    // The description spans six columns on row 0; the anchor NW and top insets set here carry over
    // to all the rows below.
    gbg.setFont("Times New Roman", Font.PLAIN, 12);
    gbg.insets(5,5,0,5);
    gbg.position(0,0);
    gbg.anchor("NW");
    gbg.size(6,1);
    gbg.add(ipBesk);

    //IP
    ipLabel=new JLabel();
    gbg.setFont("Times New Roman", Font.PLAIN, 14);
    // The size goes back to 1x1, or the 6x1 span of the description would carry over to every
    // later cell.
    gbg.size(1,1);
    gbg.position(0,1);
    gbg.add(ipLabel);
    ipField=new JTextField(10);
    gbg.position(1,1);
    gbg.add(ipField);

    //PORT
    portLabel=new JLabel();
    gbg.position(2,1);
    gbg.add(portLabel);
    portField=new JTextField(4);
    gbg.position(3,1);
    gbg.add(portField);

    //PASV
    pasvLabel=new JLabel();
    gbg.position(0,2);
    gbg.add(pasvLabel);
    pasvFieldStart=new JTextField(4);
    pasvFieldSlut =new JTextField(4);
    // The start field, a dash and the end field share a sub-panel of their own, so together they
    // fill the single cell at (1,2).
    JPanel rae = new JPanel();
    GridBagGUI gbg2=new GridBagGUI(rae);
    gbg2.position(0,0);
    gbg2.add(pasvFieldStart);
    gbg2.position(1,0);
    gbg2.add(new JLabel("-"));
    gbg2.position(2,0);
    gbg2.add(pasvFieldSlut);
    gbg.position(1,2);
    gbg.add(rae);

    //LINECAPACITY
    capacityLabel=new JLabel();
    gbg.position(0,3);
    gbg.add(capacityLabel);
    // The capacity field and its unit label are grouped in one sub-panel so they take one cell at
    // (1,3).
    JPanel nom=new JPanel();
    GridBagGUI gbg3=new GridBagGUI(nom);
    capacityField=new JTextField(4);
    gbg3.position(0,0);
    gbg3.add(capacityField);
    gbg3.position(1,0);
    kbLabel=new JLabel();
    gbg3.add(kbLabel);
    gbg.position(1,3);
    gbg.add(nom);

    //MAX TOTAL USERS
    maxUsersLabel=new JLabel();
    gbg.position(0,4);
    gbg.add(maxUsersLabel);
    maxUsersField=new JTextField(3);
    gbg.position(1,4);
    gbg.add(maxUsersField);

    //DEFAULT USERSETUP
    usersPanel=new JPanel();
    // The title starts empty; setText gives the border its real title.
    usersPanel.setBorder(new TitledBorder(""));
    GridBagGUI gbg4=new GridBagGUI(usersPanel);
    
    // The users panel spans four columns on row 5, and fill 'B' with weights of 1 lets it take up
    // any extra space when the panel grows.
    gbg.size(4,1);
    gbg.fill('B');
    gbg.weightx(1);
    gbg.weighty(1);
    gbg.position(0,5);
    gbg.insets(5,5,5,5);
    gbg.add(usersPanel);
    
    //MAX LOGINS 
    loginsLabel=new JLabel();
    gbg4.anchor("NW");
    gbg4.position(0,0);
    gbg4.insets(3,2,0,0);
    gbg4.add(loginsLabel);
    loginCount=new CountField();
    gbg4.position(1,0);
    gbg4.add(loginCount);

    //MAX UPLOAD   
    uploadLabel=new JLabel();
    gbg4.position(0,1);
    gbg4.add(uploadLabel);
    uploadCount=new CountField();
    gbg4.position(1,1);
    gbg4.add(uploadCount);
    
    //MAX DOWNLOAD
    downloadLabel=new JLabel();
    gbg4.position(0,2);
    gbg4.insets(3,2,0,0);    
    gbg4.add(downloadLabel);
    downloadCount=new CountField();
    gbg4.position(1,2);
    gbg4.add(downloadCount);
    
    //BOUNCE
    bounceLabel=new JLabel();
    gbg4.position(0,3);
    gbg4.add(bounceLabel);
    bounceBox=new JCheckBox();
    gbg4.position(1,3);
    gbg4.add(bounceBox);

    //LOG
    logLabel=new JLabel();
    gbg4.position(0,4);
    gbg4.add(logLabel);
    logBox=new JCheckBox();
    gbg4.position(1,4);
    gbg4.add(logBox);

    //Forklarende tekst
    userBesk=new JLabel();
    gbg4.anchor("N");
    gbg4.insets(0,25,2,2);
    gbg4.setFont("Times New Roman", Font.PLAIN, 12);

    // The explanatory text sits in column 3 and spans 2x4 cells, to the right of the label and
    // field pairs in rows 0 to 3.
    gbg4.position(3,0);
    gbg4.size(2,4);
    gbg4.add(userBesk);

    //Save, restore
    save=new JButton();
    save.addActionListener(this);

    // Save and Abort share row 4 in columns 3 and 4. The weightx of 1 on Save takes up the slack,
    // and anchor E pushes the button to the right of that space.
    gbg4.anchor("E");
    gbg4.insets(2,2,2,2);
    gbg4.fill("N");
    gbg4.weightx(1);
    gbg4.size(1,1);
    gbg4.position(3,4);
    gbg4.add(save);

    restore=new JButton();
    restore.addActionListener(this);
    gbg4.weightx(0);
    gbg4.fill("N");
    gbg4.weightx(0);
    gbg4.position(4,4);
    gbg4.add(restore);

    // Without this call the fields would stay empty until restore is called from somewhere else.
    restore();

  }

  public void setText(ResourceBundle b){
    // Each string is looked up with its English text as the key, so the bundle must hold exactly
    // these keys. getString throws MissingResourceException when a key is missing.
    ipBesk.setText(b.getString("<html>Here it is stated what IP the server should run on. The IP is used for <br>the servers 'Passiv IP'. If this box is empty, the server uses the hosts own IP.</html>"));
    userBesk.setText(b.getString("<html>This setup has effect on<br>users that has no specific setup<br>defined for themselves<br><br>Up- and Download are infinite <br>by the value of '-1'</html>"));

    loginsLabel.setToolTipText(b.getString("Number of logins of a certain user on one ip adress"));
    ipLabel.setText(b.getString("IP"));
    maxUsersLabel.setText(b.getString("Max Users"));
    portLabel.setText(b.getString("Port"));
    pasvLabel.setText(b.getString("Passiv ports"));
    capacityLabel.setText(b.getString("Linecapacity"));
    kbLabel.setText(b.getString(("KB")));
    save.setText(b.getString(("Save")));
    restore.setText(b.getString("Abort"));
    loginsLabel.setText(b.getString("Max Logins"));
    uploadLabel.setText(b.getString("Max Upload KB"));
    uploadLabel.setToolTipText(b.getString("The number of KB that the client may send to the server pr. second."));
    logLabel.setText(b.getString(("Log")));
    // setName sets only the component's name, not any visible text; the text the user sees comes
    // from logLabel and bounceLabel.
    logBox.setName(b.getString(("Log")));
    bounceLabel.setText(b.getString(("Allow Bounce")));
    bounceBox.setName(b.getString(("Allow Bounce Attack")));
    downloadLabel.setText(b.getString(("Max Download KB")));
    downloadLabel.setToolTipText(b.getString("The number of KB that the client may recive from the server pr. second."));
    // The border title is a fixed English string, not taken from the bundle.
    usersPanel.setBorder(new TitledBorder("Standard settings for all users"));
  }

  /**
   * Sets the variables to started values
   */
  public void restore(){
    // A missing option comes back as "" from getValue, so its field is left blank; getBoolean
    // turns a missing option into an unticked box.
    ipField.setText(getValue("ip"));
    portField.setText(getValue("port"));
    pasvFieldStart.setText(getPasv(0));
    pasvFieldSlut.setText(getPasv(1));
    capacityField.setText(getValue("linecapacity"));
    maxUsersField.setText(getValue("max_total_users"));
    loginCount.field.setText(getValue("max_logins_per_user"));
    uploadCount.field.setText(getValue("max_client_upload"));
    downloadCount.field.setText(getValue("max_client_download"));
    bounceBox.setSelected(getBoolean("allow_bounce_attack"));
    logBox.setSelected(getBoolean("log"));
  }

  private void snak(String s){
    JOptionPane.showMessageDialog(this,s,"Advarsel!",JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Parses the field and writes the parsed int back into it before the range check, so "007"
   * becomes "7" even when the value is then rejected. Bounds are inclusive. On failure it shows a
   * warning naming the label's text and returns false.
   */
  private boolean numCk(JTextField jt, JLabel jl, int min, int max){
    try {
      int i=Integer.parseInt(jt.getText());
      jt.setText(""+i);
      if(i>=min && i<=max)
        return true;
      JOptionPane.showMessageDialog(this,"Feltet ["+jl.getText()+"] SKAL indeholde et tal mellem "+min+" og "+max+"!","Advarsel!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
    catch (NumberFormatException numberformatexception) {
      JOptionPane.showMessageDialog(this,"Feltet ["+jl.getText()+"] SKAL indeholde et tal! ","Advarsel!",JOptionPane.WARNING_MESSAGE);
      return false;
    }
  }

  public boolean save(){

    // The panel is made visible first, so the user can see the field that any warning that follows
    // refers to.
    setup.setSelectedComponent(this);

    String ip=ipField.getText();
    //Der er ikket angivet noget ved ip'en
    StringTokenizer stip=new StringTokenizer(ip,".");
    // An empty IP is allowed: the tokenizer then has no tokens and the loop below does nothing.
    // Any other value needs exactly four dot-separated parts.
    if(ip.length()!=0 && stip.countTokens()!=4){
      snak("IP adressen ["+ip+"] er ikke valid!");
      return false;
    }

		while(stip.hasMoreTokens()){
       String nu=stip.nextToken();
        try{
					int th=Integer.parseInt(nu);
          // Each part must be 0..255 and at most three characters long: "300" fails the range
          // check, and "0010" fails the length check although it parses as 10.
          if(th>255 || th<0 || nu.length()>3){
            snak("IP adressen ["+ip+"] er ikke valid. Alle tal skal være mellem 0 og 255! Fejlen var: ["+nu+"].");
            return false;
          }
				}
        catch(NumberFormatException nfe){
            snak("IP adressen ["+ip+"] er ikke valid! Fejlen var: ["+nu+"].");
            return false;
        }
    }

    // Checks run in order and stop at the first failure, so nothing is written unless every field
    // passes. Upload and download accept -1, which the explanatory text calls unlimited, and line
    // capacity must be at least 1.
    if(!numCk(portField,portLabel,0,65535))
      return false;
    if(!numCk(pasvFieldStart,pasvLabel,0,65535))
      return false;
    if(!numCk(pasvFieldSlut,pasvLabel,0,65535))
      return false;
    if(!numCk(capacityField,capacityLabel,1,99999999))
      return false;
    if(!numCk(maxUsersField,maxUsersLabel,0,99999999))
      return false;
    if(!numCk(loginCount.field,loginsLabel,0,99999999))
      return false;
    if(!numCk(uploadCount.field,uploadLabel,-1,99999999))
      return false;
    if(!numCk(downloadCount.field,downloadLabel,-1,99999999))
      return false;

    //Opdatér det, som nu skal:
    setValue("ip", ipField.getText());
    setValue("port", portField.getText());
    // The passive range is stored as "start-end", the form that getPasv splits again; for example
    // 2000 and 2010 are stored as "2000-2010".
    setValue("passivports", pasvFieldStart.getText()+"-"+pasvFieldSlut.getText());
    setValue("linecapacity", capacityField.getText());

    setValue("max_total_users", maxUsersField.getText());
    setValue("max_logins_per_user", loginCount.field.getText());
    setValue("max_client_upload", uploadCount.field.getText());
    setValue("max_client_download", downloadCount.field.getText());

    // Flags are stored as "yes" or "no"; getBoolean reads only "yes" as true.
    setBool("log", logBox.isSelected());
    setBool("allow_bounce_attack", bounceBox.isSelected());

    return true;
  }

  /**
   * Sets an option for the server
   */
  private void setBool(String s, boolean yes){
    String str="";
    if(yes)
      str="yes";
    else
      str="no";
    setValue(s,str);
  }

  /**
   * Sets an option for the server
   */
  public void setValue(String s, String value){
    try {
      // setQuickOptionValue updates an option that already exists under the Server tag. When it
      // throws, the option is added to the Server tag. If that tag cannot be found either, the
      // value is dropped without any warning.
      Conf.getRoot().setQuickOptionValue("Server."+s, value);
    }
    catch (NoSuchTagException notagexception) {
      // an option the Server tag lacks is added to it
      try {
        Conf.getRoot().getTagLike("Server").addOption(s, value);
      }
      catch (NoSuchTagException e) {}
    }
  }

  private JButton getButton(String url, String snak){
    JButton image = new JButton();
    ImageIcon icon = new ImageIcon("image/"+url+".gif");
    image.setToolTipText(snak);
    image.setIcon(icon);
    image.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
    image.setBorder(new EmptyBorder(0,0,0,0));
    image.addActionListener(this);
    return image;
  }

  /**
   * Splits the stored "start-end" value, e.g. "2000-2010" gives "2000" for nr 0 and "2010" for any
   * other nr. A value with no '-', such as the "" that getValue returns for a missing key, is
   * given whole to both.
   */
  private String getPasv(int nr){
    String s=getValue("passivports");
    if(s.indexOf("-")==-1)
      return s;
    if(nr==0)
      return(s.substring(0,s.indexOf("-")));
    // Everything after the first '-' is returned, so "1-2-3" gives "2-3" for nr 1.
    return(s.substring(s.indexOf("-")+1,s.length()));
  }

  /**
   * Gets the specified param
   */
  private String getValue(String key){
    try{
      // Every key is read under the "Server." prefix, the same prefix that setValue writes to.
      return Conf.getRoot().getQuickOptionValue("Server."+key);
    }
    catch(NoSuchTagException ex){
      return("");
    }
  }

  private boolean getBoolean(String key){
    return(getValue(key).equals("yes"));
  }


  private boolean isNum(String s){
    try{
      Integer. parseInt(s);
    }
    catch(NumberFormatException ex){
      return false;
    }
    return true;
  }

  public void actionPerformed(ActionEvent ae){
    Object kilde = ae.getSource();
    // Abort hides the whole Setup window and does not call restore here, so any edits not yet
    // saved stay in the fields.
    if(kilde == restore){
      setup.setVisible(false);
    }
    else if(kilde == save){
      // Save goes through Setup.saveInfo and does not call save directly.
      setup.saveInfo();
    }
  }

}

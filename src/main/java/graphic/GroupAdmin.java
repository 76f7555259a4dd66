/*
 * A Swing window for editing the user groups in the server configuration. Each Group wraps one
 * Usergroup XMLTag from Conf, and the form fields, two three-state boxes and a directory table
 * show the group selected in the combo box. Edits stay in the widgets and in the Dir rows of the
 * DirData model until Group.save() copies them into the tag. Save also attaches newly added
 * Directory tags, drops tags whose rows were deleted, and inserts a group that has no parent yet
 * under the Users tag. actionPerformed routes every button, box and combo event; switching groups
 * and pressing OK save the current group first, and adding a group tries to save it too. Hiding
 * the window hands the selected group's tag to the UserAdmin.
 */
package graphic;

import graphic.services.CountField;
import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;
import graphic.services.ThreeClickCheckBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import server.Conf;

import setup.NoSuchOptionException;
import setup.NoSuchTagException;
import setup.XMLTag;

/**
 * res is inherited and is also used unqualified from the static nested DirData, so it must be a
 * static member.
 */
public class GroupAdmin extends MemoryFrame implements ActionListener{
  private JComboBox
    groupsComboBox;
  private JTextField
    groupnameField,
    loginsField,
    uploadField,
    downloadField;
  private JCheckBox
    readBox,
    listBox,
    writeBox;
  private ThreeClickCheckBox
    logBox,
    bounceBox;
  private JLabel
    groupnameLabel,
    logLabel,
    bounceLabel,
    groupLabel,
    loginsLabel,
    uploadLabel,
    downloadLabel,
    readLabel,
    listLabel,
    writeLabel;
  private JButton
    newGroupButton,
    deleteGroupButton,
    addDirButton,
    deleteDirButton,
    correctDirButton,    
    okButton,
    annullerButton;
  private CountField
    loginCount,
    uploadCount,
    downloadCount;
  private JTable dirsTable;
  private DirData model;
  private Group[] groups;
  private JFileChooser fileChooser;
  private UserAdmin userAdmin;
  private javax.swing.JPanel bib;
  /**
   * The group the form is editing. A tag whose getParent() is null marks a group not yet attached
   * to the configuration; several handlers test this together with an empty name field to let the
   * user leave without saving.
   */
  private Group current;

  /**
   * Builds the layout, loads the groups and sizes the frame. Labels and buttons get no text here;
   * setText() supplies it. ua receives the chosen group when the window is hidden.
   */
  public GroupAdmin(UserAdmin ua) {
    super("","Group administration");
    fileChooser=new JFileChooser();

    userAdmin=ua;
    setIconImage(ImageHandler.getImage("groups.gif"));
    setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    // Only directories can be picked, both when adding table rows and when editing a row's path.
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    GridBagGUI bgui=new GridBagGUI(getContentPane());
    bgui.position(0,0);
    bgui.insets(5,2,5,0);
    bgui.add(new JLabel(ImageHandler.getImageIcon("groups_big.gif")));  
    
    groupsComboBox=new JComboBox();
    // Selecting an item fires actionPerformed, which saves the previous group before loading the
    // new one.
    groupsComboBox.addActionListener(this);
    bgui.position(1,0);
    bgui.size(4,1);
    bgui.anchor("NW");
    bgui.fill('H');
    bgui.weightx(1);
    bgui.add(groupsComboBox);
    
    groupnameLabel=new JLabel();
    bgui.insets(3,2,0,0);
    bgui.position(0,1);
    bgui.size(1,2);
    bgui.fill('N');
    bgui.weightx(0);
    bgui.add(groupnameLabel);

    groupnameField=new JTextField(10);
    bgui.position(1,1);
    bgui.add(groupnameField);   
    
    loginsLabel=new JLabel();
    bgui.position(2,1);
    bgui.size(1,2);
    bgui.insets(3,2,0,0);
    bgui.add(loginsLabel);    

    loginCount=new CountField();
    // The text field inside each CountField is kept under its own name. The counts are read back
    // through getValue() in Group.save().
    loginsField=loginCount.field;
    bgui.position(3,1);
    bgui.add(loginCount);      
    
    uploadLabel=new JLabel();
    bgui.position(2,3);
    bgui.size(1,2);
    bgui.add(uploadLabel);

    uploadCount=new CountField();
    uploadField=uploadCount.field;
    bgui.position(3,3);
    bgui.add(uploadCount);  
    
    downloadLabel=new JLabel();
    bgui.position(2,5);
    bgui.size(1,2);
    bgui.insets(3,2,0,0);
    bgui.add(downloadLabel);

    downloadCount=new CountField();
    downloadField=downloadCount.field;
    bgui.position(3,5);
    bgui.add(downloadCount); 
    
    logLabel=new JLabel();
    bgui.position(2,7);
    bgui.add(logLabel); 
    
    // The log and bounce boxes hold three states, 0, 1 and 2, which Group maps to a missing
    // option, no and yes.
    logBox=new ThreeClickCheckBox("",res);
    bgui.size(1,1);
    bgui.position(3,7);
    bgui.add(logBox); 
    
    bounceLabel=new JLabel();
    bounceLabel.setToolTipText("");
    bgui.position(2,8);
    bgui.add(bounceLabel);
    
    bounceBox=new ThreeClickCheckBox("",res);
    bounceBox.addActionListener(this);
    bgui.position(3,8);
    bgui.add(bounceBox);         
    
    //**** admin knapper panelet ****//
    JPanel opts = new JPanel();
    GridBagGUI gui =new GridBagGUI(opts);
    bgui.insets(5,2,5,0);    
    bgui.position(5,0);
    bgui.size(1,10);
    bgui.add(opts);
    
    newGroupButton=new JButton();
    newGroupButton.addActionListener(this);
    gui.insets(0,0,5,0);
    gui.fill('H');
    gui.position(0,0);
    gui.add(newGroupButton);
    
    deleteGroupButton=new JButton();
    deleteGroupButton.addActionListener(this);
    gui.position(0,1);
    gui.add(deleteGroupButton);

    okButton=new JButton();
    okButton.addActionListener(this);
    gui.position(0,2);
    gui.add(okButton);
    
    annullerButton=new JButton();
    annullerButton.addActionListener(this);
    gui.position(0,3);
    gui.add(annullerButton);    
    
    //**** bibliotek visning/redigering ****//
    bib = new JPanel();
    GridBagGUI bgui2=new GridBagGUI(bib);
    bib.setBorder(new TitledBorder(""));
    model=new DirData();
    dirsTable=new JTable();
    // With automatic columns off, only the two TableColumns added below are shown: model column 0,
    // the Dir drawn by its toString as the path, and column 1, the alias. The model's third
    // column, home, has no view column.
    dirsTable.setAutoCreateColumnsFromModel(false);
    dirsTable.getTableHeader().setUpdateTableInRealTime(false);
    dirsTable.setModel(model);
    dirsTable.getTableHeader().setResizingAllowed(false);
    // The checkbox, edit and delete handlers all act on the single row returned by
    // getSelectedRow().
    dirsTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION); 
    dirsTable.addColumn(new TableColumn(0,model.getColumnWidth(0)));
    dirsTable.addColumn(new TableColumn(1,model.getColumnWidth(1)));
    // On mouse release the listener copies the selected row's read, list and write flags into the
    // three boxes.
    dirsTable.addMouseListener(new MyMouseListener(this));
    bgui2.position(0,0);
    bgui2.anchor("NW");
    bgui2.weightx(1);
    bgui2.size(1,6);
    bgui2.insets(5,15,15,5);      
    JScrollPane sp=new JScrollPane(dirsTable);
    sp.setPreferredSize(new Dimension(295,185));
    sp.getViewport().setBackground(new Color(255,255,255));
    bgui2.add(sp);
    
    readBox=new JCheckBox();
    // Clicking any permission box writes all three box states to the selected row.
    readBox.addActionListener(this);
    bgui2.weightx(0);
    bgui2.size(1,1);
    bgui2.position(1,0);
    bgui2.insets(2,0,0,5); 
    bgui2.add(readBox);
    
    readLabel=new JLabel();
    bgui2.position(2,0);
    bgui2.add(readLabel);
    
    listBox=new JCheckBox();
    listBox.addActionListener(this);
    bgui2.position(1,1);
    bgui2.add(listBox);
    
    listLabel=new JLabel();
    bgui2.position(2,1);
    bgui2.add(listLabel);
    
    writeBox=new JCheckBox();
    writeBox.addActionListener(this);
    bgui2.position(1,2);
    bgui2.add(writeBox);
    
    writeLabel=new JLabel();
    bgui2.position(2,2);
    bgui2.add(writeLabel);    
    
    Dimension d=new Dimension(105,27);

    addDirButton=new JButton();
    addDirButton.setPreferredSize(d);
    addDirButton.addActionListener(this);
    bgui2.position(1,3);
    bgui2.size(2,1);
    bgui2.add(addDirButton);
    
    deleteDirButton=new JButton();
    deleteDirButton.setPreferredSize(d);
    deleteDirButton.addActionListener(this);
    bgui2.position(1,4);
    bgui2.add(deleteDirButton);  
    
    correctDirButton=new JButton();
    correctDirButton.setPreferredSize(d);
    correctDirButton.addActionListener(this);
    bgui2.position(1,5);
    bgui2.add(correctDirButton);
    
    bgui.insets(20,20,20,20);
    bgui.size(6,1);
    bgui.position(0,9);
    bgui.fill('B');
    bgui.weightx(1);
    bgui.weighty(1);
    bgui.add(bib);
    // On this first call current is still null. Adding the first group to the empty combo box
    // selects it and fires actionPerformed, so that group is loaded before the frame is shown.
    initializeData();
    setSize(502,480);
    restore();
    setResizable(false);
  }

  /**
   * Fills every visible string from res, looked up by its English text. The log and bounce boxes
   * also get text as their component names.
   */
  public void setText() {  
    setTitle(res.getString("Group administration"));
    
    groupnameLabel.setText(res.getString("Groupname"));
    
    loginsLabel.setText(res.getString("Max Logins"));
    loginsLabel.setToolTipText(res.getString("Number of logins of a certain user on one ip adress"));
    
    uploadLabel.setText(res.getString("Max Upload KB"));
    uploadLabel.setToolTipText(res.getString("The number of KB that the client may send to the server pr. second."));

    downloadLabel.setText(res.getString("Max Download KB"));
    downloadLabel.setToolTipText(res.getString("The number of KB that the client may recive from the server pr. second."));

    logLabel.setText(res.getString("Log"));
    logBox.setName(res.getString("Log"));

    bounceLabel.setText(res.getString("Allow Bounce"));
    bounceBox.setName(res.getString("Allow Bounce Attack")); 
    
    newGroupButton.setText(res.getString("Add"));
    deleteGroupButton.setText(res.getString("Delete"));
    okButton.setText(res.getString("OK"));
    annullerButton.setText(res.getString("Cancel"));
    bib.setBorder(new TitledBorder(res.getString("Directories")));
    dirsTable.getColumnModel().getColumn(0).setHeaderValue(res.getString("Path"));
    dirsTable.getColumnModel().getColumn(1).setHeaderValue(res.getString("Alias"));
    readLabel.setText(res.getString("Read"));
    listLabel.setText(res.getString("List"));
    writeLabel.setText(res.getString("Write"));
    addDirButton.setText(res.getString("Add"));
    deleteDirButton.setText(res.getString("Delete"));
    correctDirButton.setText(res.getString("Edit"));    
  }

  /**
   * Rebuilds the combo box from the Usergroup tags returned by Conf.getGroups(). When there are
   * none, an empty unattached group is shown instead.
   */
  protected void initializeData(){
    groupsComboBox.removeAllItems();
    XMLTag[] tags=Conf.getGroups();
    if(tags.length!=0){
      for(int i=0;i<tags.length;++i){
        groupsComboBox.addItem(new Group(tags[i]));
      }
    }
    else
      newGroup();
  }

  /**
   * Replaces current with a Group around a fresh Usergroup tag that has no parent, and loads its
   * empty values into the form. The combo box selection is left as it is, and the tag only joins
   * the configuration when save() succeeds.
   */
  private Group newGroup(){
    XMLTag tag=new XMLTag("Usergroup");
    current=new Group(tag);
    setGroup(current);
    return current;
  }

  /**
   * Shows the group's own value and gives the CountField the server-wide value. That default is
   * null when Group.getDefault finds no Server tag.
   */
  private void setCountText(CountField field,String value,String defValue){
    field.field.setText(value);
    field.setDefaultValue(defValue);
  }

  /**
   * Selects the combo entry whose Group wraps exactly this tag, compared by identity. The
   * selection change runs actionPerformed, which saves the current group and loads the chosen one.
   * With no match the selection stays unchanged.
   */
  public void setGroup(XMLTag tag){
    for(int i=groupsComboBox.getItemCount()-1;i>=0;--i){
      if(((Group)groupsComboBox.getItemAt(i)).xml==tag)
        groupsComboBox.setSelectedIndex(i);
    }  
  }

  /**
   * Loads a group's values into the form without saving anything. fillDirs replaces the table
   * rows, so no row is selected afterwards, and the permission boxes are cleared to match.
   */
  private void setGroup(Group group){
    groupnameField.setText(group.getName());  
    setCountText(loginCount,group.getLogins(),group.getDefault("max_logins_per_user"));
    setCountText(uploadCount,group.getUpload(),group.getDefault("max_client_upload"));
    setCountText(downloadCount,group.getDownload(),group.getDefault("max_client_download"));
    logBox.setState(group.getLog());
    bounceBox.setState(group.getBounce());
    group.fillDirs();
    readBox.setSelected(false);
    listBox.setSelected(false);
    writeBox.setSelected(false);
  }

  public void actionPerformed(ActionEvent e) {
    Object source=e.getSource();
    if(source==groupsComboBox){ //det er skiftet gruppe i user-comboboxen
      // && binds tighter than ||, so the switch goes ahead in three cases: nothing is loaded, the
      // form shows an unattached group with an empty name, or save() succeeds. If save() refuses,
      // the form and current stay on the old group.
      if(current==null || (current.xml.getParent()==null && groupnameField.getText().equals("") || current.save())){
        Group g=(Group)groupsComboBox.getSelectedItem();
        if(g!=null){
          current=g;
          setGroup(g);
        }
      }
    }
    else if(source==deleteDirButton){
      // Only the table row is removed here. The group's Directory tag goes on the next save(),
      // which drops every tag that no row refers to.
      int selIndex=dirsTable.getSelectedRow();
      if(selIndex>=0)
        model.removeRow(selIndex);
      readBox.setSelected(false);
      listBox.setSelected(false);
      writeBox.setSelected(false);      
    }
    else if(source==correctDirButton){
      int selIndex=dirsTable.getSelectedRow();
      if(selIndex>=0){
        // Column 0 holds the Dir itself, so its toString, the path, presets the chooser and the
        // same object is updated. The new path reaches the XML only on save().
        Object o=dirsTable.getValueAt(selIndex,0);
        String path=o.toString();
        fileChooser.setSelectedFile(new File(path));
        if(fileChooser.showDialog(this,res.getString("OK"))==JFileChooser.APPROVE_OPTION)
          ((Dir)o).setDir(fileChooser.getSelectedFile().getAbsolutePath());
      }
    }
    else if(source==listBox || source==readBox || source==writeBox){
      // Writes all three boxes into the selected row at once, whichever box was clicked. With no
      // selection the click only changes the box.
      int selIndex=dirsTable.getSelectedRow();
      if(selIndex>=0){
        Dir row=(Dir)dirsTable.getValueAt(selIndex,0);
        row.setList(listBox.isSelected());
        row.setRead(readBox.isSelected());
        row.setWrite(writeBox.isSelected());
      }
    }
    else if(source==okButton){
      // An empty combo box with an unnamed, unattached group means there is nothing to save, so
      // the window just hides. Otherwise it hides only if save() accepts the name.
      if(groupsComboBox.getItemCount()==0 && current.xml.getParent()==null && groupnameField.getText().equals(""))
        setVisible(false);
      else if(current.save())
        setVisible(false);
    }
    else if(source==annullerButton){
      // Loading a blank group drops unsaved edits. Hiding still passes the combo box's selected
      // group to userAdmin.
      newGroup();
      setVisible(false);
    }
    else if(source==newGroupButton){
      if(current!=null)
        current.save();
      newGroup();
    }
    else if(source==deleteGroupButton){
      Group g=(Group)groupsComboBox.getSelectedItem();
      if(g!=null){
         // The blank group is loaded before removing the tag and the item. If removal changes the
         // combo selection, the resulting event finds an unattached group with an empty name and
         // switches without saving the deleted one.
         if(JOptionPane.showConfirmDialog(null,res.getString("Are you shure you wish to delete this group?"),res.getString("Shure?"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
            newGroup();
            // Detaches the group's tag from its parent in the configuration tree.
            g.getTag().getParent().removeTag(g.getTag());
            groupsComboBox.removeItem(g);
         }
      }
      else
        newGroup();
    }
    else if(source==addDirButton){
      if(fileChooser.showDialog(this,res.getString("OK"))==JFileChooser.APPROVE_OPTION){
        boolean present=false;
        // Paths are compared case-insensitively, so /Data and /data count as the same directory.
        for(int i=0;i<dirsTable.getRowCount();++i)
          if(model.getRow(i).getName().toLowerCase().equals(fileChooser.getSelectedFile().getAbsolutePath().toLowerCase()))
            present=true;
        if(!present){
          // getNewDir gives the tag name, list, read and write options set to no. The Dir is
          // marked new, so save() attaches its tag to the group.
          Dir dir=new Dir(getNewDir(fileChooser.getSelectedFile().getAbsolutePath()),true,"User");
          model.add(dir);
          // fireTableDataChanged in model.add clears the selection, so the new last row is
          // selected again for the checkbox handler.
          dirsTable.setRowSelectionInterval(dirsTable.getRowCount()-1,dirsTable.getRowCount()-1);
          readBox.setEnabled(true);
          listBox.setEnabled(true);
          writeBox.setEnabled(true);
          deleteDirButton.setEnabled(true);
          correctDirButton.setEnabled(true);
          // doClick, unlike setSelected, fires actionPerformed, and each click writes all three
          // boxes into the row. The read click gives read on, list off, write on; the list click
          // gives all three on; the write click gives read on, list on, write off. So a new
          // directory ends up readable and listable but not writable.
          readBox.setSelected(false);
          listBox.setSelected(false);
          writeBox.setSelected(true);
          readBox.doClick();
          listBox.doClick();          
          writeBox.doClick();
        }
        else
          JOptionPane.showMessageDialog(null,res.getString("The Directory already exists. No action was taken."),res.getString("Notice"),JOptionPane.INFORMATION_MESSAGE);
      }
    }
  }

  /**
   * Hiding tells userAdmin which group is selected in the combo box, which can differ from
   * current, for example after Cancel.
   */
  public void setVisible(boolean b){
    super.setVisible(b);
    if(!b){
      Group g=(Group)groupsComboBox.getSelectedItem();
      if(g!=null)
        userAdmin.setGroup(g.xml);
    }
  }
  /**
   * Builds a Directory tag with all three permissions off and no alias or home option. Dir.save
   * later updates only options that already exist, except alias, which it adds.
   */
  public XMLTag getNewDir(String name){
    XMLTag dir=new XMLTag("Directory");
    dir.addOption("name",name);
    dir.addOption("list","no");
    dir.addOption("read","no");
    dir.addOption("write","no");
    return dir;
  }

  /**
   * Wraps one Usergroup tag and translates between its options and the form. save() reads the
   * enclosing window's widgets and its current field directly.
   */
  private class Group{
    public XMLTag xml;

    public Group(XMLTag x){
      xml=x;
    }

    public XMLTag getTag(){
      return xml;
    }

    /**
     * A missing option reads as an empty string.
     */
    private String get(String option){
      try{
        return xml.getOptionValue(option);
      }catch(NoSuchOptionException noe){return "";}
    }

    /**
     * Returns the child Directory tags, or an empty array when there are none.
     */
    public XMLTag[] getDirs(){
      try{
        return xml.getTagsLike("Directory");
      }catch(NoSuchTagException nte){}
      return new XMLTag[0];
    }

    public String getName(){return get("name");}
    public String toString(){return getName();}

    /**
     * Rows are inserted at index 0, so the table lists the tags in reverse order: A, B, C in the
     * XML show as C, B, A.
     */
    public void fillDirs(){
      model.reset();
      XMLTag[] dirs=getDirs();
      for(int i=0;i<dirs.length;++i)
        model.add(new Dir(dirs[i],false,"Group"),0);
    }

    public int getLog(){
      return getBooleanFromUser("log");
    }
    public int getBounce(){
      return getBooleanFromUser("allow_bounce_attack");
    }

    /**
     * Maps yes to 2, no to 1, and a missing or any other value to 0, matching the three states of
     * ThreeClickCheckBox.
     */
    private int getBooleanFromUser(String option){
      int i=0;
      try{
        String answer=xml.getOptionValue(option);
        if(answer.equals("yes"))
          i=2;
        else if(answer.equals("no"))
          i=1;
      }catch(NoSuchOptionException nte){}
      return i;
    }

    /**
     * The inverse of getBooleanFromUser: 0 removes the option, 1 writes no and 2 writes yes. Any
     * other state also removes it.
     */
    private void setBool(String option,int value){
      String ans=null;
      switch(value){
        case 0:/*intet*/ans=null;break;
        case 1:/*ingen*/ans="no";break;
        case 2:/*altid*/ans="yes";break;
      }
      set(option,ans);
    }

    public String getUpload(){
      return get("max_client_upload");
    }
    public String getDownload(){
      return get("max_client_download");
    }

    public String getLogins(){
      return get("max_logins_per_user");
    }

    /**
     * Reads the server-wide default for an option from the Server tag as Server.<option>. Returns
     * null when that tag is missing.
     */
    public String getDefault(String option){
      String s=null;
      try{
        s=Conf.getRoot().getQuickOptionValue("Server."+option);
      }catch(NoSuchTagException n){}
      return s;
    }

    /**
     * A null value removes the option; otherwise the option is updated, or added if the tag lacks
     * it. Removing an option the tag doesn't have is ignored.
     */
    private void set(String option,String value){
      try{
        if(value==null){
          xml.removeOption(option);
        }
        else{
          try{
            xml.setOptionValue(option,value);
          }
          catch(NoSuchOptionException noe){
            xml.addOption(option,value);
          }
        }
      }catch(NoSuchOptionException nte){}
    }

    /**
     * Refuses, warns and focuses the name field when the name is empty. Otherwise it copies the
     * form into the tag and returns true.
     */
    public boolean save(){
      if(groupnameField.getText().equals("")){
        JOptionPane.showMessageDialog(null,res.getString("A Groupname MUST be deffined."),res.getString("Notice"),JOptionPane.WARNING_MESSAGE);
        groupnameField.requestFocus();
        return false;
      }
      set("name",groupnameField.getText());
      set("max_client_upload",uploadCount.getValue());
      set("max_client_download",downloadCount.getValue());
      set("max_logins_per_user",loginCount.getValue());
      setBool("log",logBox.getState());
      setBool("allow_bounce_attack",bounceBox.getState());
      // Rows are written back first, attaching the tags of newly added rows. Then every Directory
      // tag that no row wraps is removed, which is how deletions in the table reach the XML.
      int amount=dirsTable.getRowCount();
      for(int i=0;i<amount;++i){
        Dir dir=model.getRow(i);
        if(dir.isNew())
          xml.addTag(dir.getTag());
        dir.save();
      }
      XMLTag[] dirs=getDirs();
      for(int i=0;i<dirs.length;++i){
        // model.getRow(c).equals(dirs[i]) calls Dir.equals(XMLTag), an identity test on the
        // wrapped tag, not Object.equals.
        boolean remove=true;
        for(int c=0;c<amount;++c)
          if(model.getRow(c).equals(dirs[i])){
          remove=false;
          break;
        }
        if(remove)
          xml.removeTag(dirs[i]);
      }
      // An unattached group is inserted under the Users tag and added to the combo box. Selecting
      // it fires actionPerformed, which saves again, now with a parent and so without a second
      // insert, and reloads the form from the tag. If Users is missing, the group stays unattached
      // and true is still returned.
      if(current.xml.getParent()==null){
        try{
          Conf.getRoot().getTagLike("Users").addTag(current.xml);
          groupsComboBox.addItem(current);
          groupsComboBox.setSelectedItem(current);
        }catch(NoSuchTagException nte){}
      }
      return true;
    }
  }

  /**
   * Renders a Dir cell in red when its parent label equals Gruppe and in black otherwise. The cell
   * text is the Dir's toString, its path.
   */
  private static class CellRenderer extends DefaultTableCellRenderer{
    public void setValue(Object value){
      if(((Dir)value).getParent().equals("Gruppe"))
        setForeground(Color.red);
      else
        setForeground(Color.black);
      setText(value.toString());
    }
  }

  /**
   * One table row: a Directory tag plus editable copies of its name, alias and flags. The copies
   * reach the tag only in save(), so deleting a row or cancelling leaves the tag as it was.
   */
  private class Dir{
    private XMLTag xml;
    private boolean read,list,write,newOne;
    private Boolean home;
    private String parent;
    private String alias,name;
    /**
     * n marks a row created in this window whose tag is not yet a child of the group; par is a
     * label such as User or Group. Options are read trimmed, and a flag is on only when its value
     * is exactly yes.
     */
    public Dir(XMLTag x,boolean n,String par){
      xml=x;
      newOne=n;
      parent=par;
      read=get("read").equals("yes");
      list=get("list").equals("yes");
      write=get("write").equals("yes");
      alias=get("alias");
      home=new Boolean(get("home").equals("yes"));
      name=get("name");
    }
    // kept until save()
    public void setDir(String name){
      this.name=name;
    }

    public String getParent(){return parent;}

    /**
     * This overloads rather than overrides equals, and is true only for the very tag this row
     * wraps.
     */
    public boolean equals(XMLTag tag){return xml==tag;}
    public boolean isNew(){return newOne;}
    public Boolean isHome(){return home;}

    public String toString(){return name;}

    public String getName(){return name;}

    public String getAlias(){return alias;}
    public void setAlias(String a){alias=a;}
    public void setHome(Boolean h){home=h;}
    public void setRead(boolean b){read=b;}
    public void setList(boolean b){list=b;}
    public void setWrite(boolean b){write=b;}

    /**
     * Name and flags are updated only if the tag already has those options, while alias is added
     * when missing. getNewDir creates name, list, read and write, so home is written only for tags
     * that already carry it.
     */
    public void save(){
      try{
        xml.setOptionValue("name",name);
      }catch(NoSuchOptionException noe){}
      set("list",list);
      set("read",read);
      set("write",write);
      set("home",home);
      try{
        xml.setOptionValue("alias",alias);
      }catch(NoSuchOptionException noe){
        xml.addOption("alias",alias);
      }
    }

    private void set(String option,boolean value){
      String set;
      if(value)
        set="yes";
      else
        set="no";
      try{
        xml.setOptionValue(option,set);
      }catch(NoSuchOptionException noe){}
    }

    /**
     * A missing option reads as an empty string.
     */
    private String get(String option){
      try{
        return xml.getOptionValue(option).trim();
      }catch(NoSuchOptionException noe){
        return "";
      }
    }
    public boolean getList(){return list;}
    public boolean getRead(){return read;}
    public boolean getWrite(){return write;}

    public XMLTag getTag(){
      return xml;
    }
  }

  /**
   * Saves the owner's current group on any mouse press. A refusal has already shown its warning,
   * and nothing else follows either way.
   */
  public static class MyUserMouse extends MouseAdapter{
    private final GroupAdmin owner;

    public MyUserMouse(GroupAdmin owner){
    this.owner=owner;}

    public void mousePressed(MouseEvent e){
      if(owner.current!=null){
        if(!(owner.current.save())){
        }
      }
    }
  }

  public static class MyKeyListener extends KeyAdapter{
    public void keyReleased(KeyEvent e){
      JTextField textField=(JTextField)e.getSource();
      try{
        // Delete or Backspace on text that is a prefix of Default, including an empty field,
        // clears it; for example, Defaul becomes empty.
        if(((e.getKeyCode()==KeyEvent.VK_DELETE) || (e.getKeyCode()==KeyEvent.VK_BACK_SPACE)) && ("Default").startsWith(textField.getText())){
          textField.setText("");
        }
        else{
          // Otherwise non-empty text must parse as an int, and Enter in an empty field puts
          // Default back.
          if(textField.getText().length()>0)
            Integer.parseInt(textField.getText());
          else if(e.getKeyCode()==KeyEvent.VK_ENTER)
            textField.setText("Default");
        }
      }
      catch(NumberFormatException n){
        // A parse failure drops only the last character: typing a after 12 gives 12a, which fails
        // and is cut back to 12.
        textField.setText(textField.getText().substring(0,textField.getText().length()-1));
        JOptionPane.showMessageDialog(textField,"Feltet tager kun tal!");
      }
    }
  }

  /**
   * Copies the selected row's flags into the read, list and write boxes. setSelected fires no
   * action events, so this does not write back to the row.
   */
  public static class MyMouseListener extends MouseAdapter{
    private final GroupAdmin owner;

    public MyMouseListener(GroupAdmin owner){
    this.owner=owner;}

    public void mouseReleased(MouseEvent e){
      if(owner.dirsTable.getSelectedRow()<0) return;
      Dir row=owner.model.getRow(owner.dirsTable.getSelectedRow());
      owner.readBox.setSelected(row.getRead());
      owner.listBox.setSelected(row.getList());
      owner.writeBox.setSelected(row.getWrite());
    }
  }




  /**
   * Table model over Dir rows. Column 0 returns the Dir itself, 1 its alias and 2 its home flag,
   * and only column 1 is editable by the user.
   */
  public static class DirData extends AbstractTableModel{
    private Vector rows;
    int[] columnWidths;

    public DirData(){
      rows=new Vector(10);
      // There is one width per model column, so getColumnCount is 3 although the window shows two
      // columns.
      columnWidths=new int[]{170,90,32};
    }

    public int getColumnWidth(int col){return columnWidths[col];}
    public int getRowCount(){return rows.size();}
    public int getColumnCount(){return columnWidths.length;}
    public Object getValueAt(int row,int col){
      Dir dir=(Dir)rows.get(row);
      switch(col){
        case 0:return dir;
        case 1:return dir.getAlias();
        case 2:return dir.isHome();
        default: return "Table column not deffined!";
      }
    }

    public void setValueAt(Object value,int row,int col){
      Dir r=(Dir)rows.get(row);
      switch(col){
        case 1:
          String alias=value.toString();
          // On Windows an alias must look like a drive path: longer than two characters, a colon
          // second, none of * ? " < > |, and no further colon. C:\share passes and is stored as an
          // absolute path; C: and share are rejected with a warning, and an empty alias clears it.
          if(System.getProperty("os.name").toLowerCase().startsWith("windows")){
            if(alias.length()>2 && alias.charAt(1)==':' && alias.indexOf('*')==-1 && alias.indexOf('?')==-1 && alias.indexOf('"')==-1 && alias.indexOf('<')==-1 &&
              alias.indexOf('>')==-1 && alias.indexOf('|')==-1 && alias.indexOf(':',2)==-1){
              r.setAlias(new File(value.toString()).getAbsolutePath().trim());
            }
            else if(alias.equals("")){
              r.setAlias("");
            }
            else{
              JOptionPane.showMessageDialog(null,res.getString("The Filename is not valid!"),res.getString("Notice"),JOptionPane.WARNING_MESSAGE);
            }
          }
          // elsewhere an alias is an absolute path, or empty to clear it
          else if(alias.equals("") || alias.startsWith("/"))
            r.setAlias(alias.trim());
          else
            JOptionPane.showMessageDialog(null,res.getString("The Filename is not valid!"),res.getString("Notice"),JOptionPane.WARNING_MESSAGE);
          break;
        // Home is exclusive: every row is cleared before the given row takes the new value, so at
        // most one row is home.
        case 2:
          for(int i=getRowCount()-1;i>=0;--i)
            getRow(i).setHome(new Boolean(false));
          r.setHome((Boolean)value);
          break;
      }
    }

    public boolean isCellEditable(int row,int col){
      if(col==1)
        return true;
      else
        return false;
    }

    /**
     * Both add methods and removeRow refresh the whole table, which also clears the table's
     * selection.
     */
    public void add(Dir dir){
      rows.add(dir);
      fireTableDataChanged();
    }
    public void add(Dir dir,int place){
      rows.add(place,dir);
      fireTableDataChanged();
    }

    public Dir removeRow(int row){
      Dir r=(Dir)rows.remove(row);
      fireTableDataChanged();
      return r;
    }

    /**
     * Drops all rows; setGroup calls this through fillDirs before loading another group's
     * directories.
     */
    public void reset(){
      rows=new Vector(10);
      fireTableDataChanged();
    }

    public Dir getRow(int row){
      return (Dir)rows.get(row);
    }
  }
}

/*
 * Shows a Swing window for editing user accounts held as XMLTag elements in the configuration tree
 * returned by Conf. initializeData fills the user and group lists, and choosing a user runs
 * setUser, which copies the user's options into the form and its Directory tags into the DirData
 * table. Edits stay in the widgets and in Dir objects until User.save writes them back into the
 * user's tag and moves that tag under the chosen group tag. Group directories appear at the top of
 * the table in red and cannot be edited, and empty limits fall back to the group's value, then to
 * the server's. The field current and the selection in groupComboBox are state shared by the event
 * handlers, the table model and the inner classes.
 */
package graphic;

import graphic.services.CountField;
import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;
import graphic.services.ThreeClickCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import server.Conf;
import server.services.Crypt;

import setup.NoSuchOptionException;
import setup.NoSuchTagException;
import setup.XMLTag;

public class UserAdmin extends MemoryFrame implements ActionListener  {
	private JComboBox usersComboBox, groupComboBox;
	private JTextField nameField,usernameField, loginsField, uploadField,downloadField;
	private JPasswordField passField;
	private JCheckBox readBox,listBox, writeBox;
	private ThreeClickCheckBox logBox, bounceBox, adminBox;
	private JLabel nameLabel, usernameLabel, passLabel, logLabel, bounceLabel, loginsLabel, uploadLabel,downloadLabel, readLabel,listLabel, writeLabel, groupLabel, adminLabel;
	private JButton newUserButton, deleteUserButton,logButton,addDirButton, deleteDirButton, correctDirButton, okButton, annullerButton, groupButton;
	/**
	 * Each CountField pairs a text field, also kept in loginsField, uploadField or downloadField,
	 * with a default value that setCountText and the group handler refresh.
	 */
	private CountField loginCount, uploadCount, downloadCount;
	
	private JTable dirsTable;
	private DirData model;
	/**
	 * Filled only by initializeData. Users created later exist only as combo box items.
	 */
	private User[] users;
	
	private JFileChooser fileChooser = new JFileChooser();
	/**
	 * Created once with this window as owner and reused each time the Groups button is pressed.
	 */
	private GroupAdmin groupAdmin = new GroupAdmin(this);
	private JPanel bib;
	/**
	 * The user the form is editing. A user that has never been saved has a tag with a null parent,
	 * and several handlers test that to treat a blank new user as nothing to save.
	 */
	private User current;

	/** Creates a new UserAdmin */
	public UserAdmin() {
		super("","Users administration");
		setIconImage(ImageHandler.getImage("users.gif"));
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);		
		// Directory mode lets the Add and Edit buttons pick only folders, whose absolute paths
		// become Directory names.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);  
		
		GridBagGUI bag = new GridBagGUI(this.getContentPane());
		bag.position(0,0);
		bag.insets(5,2,5,0);
		bag.add(new JLabel(ImageHandler.getImageIcon("users_big1.gif")));
		
		usersComboBox = new JComboBox();
		usersComboBox.addActionListener(this);
		bag.position(1,0);
		bag.size(4,1);
		bag.anchor("NW");
		bag.fill('H');
		bag.weightx(1.0);
		bag.add(usersComboBox);

		nameLabel = new JLabel();
		bag.insets(3,2,0,0);
		bag.position(0,1);
		bag.size(1,2);
		bag.fill('N');
		bag.weightx(0);
		bag.add(nameLabel);

		nameField = new JTextField(10);
		bag.position(1,1);
		bag.add(nameField);
		
		usernameLabel = new JLabel();
		bag.position(0,3);
		bag.size(1,2);
		bag.add(usernameLabel);

		usernameField = new JTextField(10);
		bag.position(1,3);
		bag.add(usernameField);

		passLabel = new JLabel();
		bag.position(0,5);
		bag.add(passLabel);
		
		passField = new JPasswordField(10);
		bag.position(1,5);
		bag.add(passField);
		
		groupLabel = new JLabel();
		bag.position(0,7);
		bag.add(groupLabel);
		groupComboBox = new JComboBox();
		groupComboBox.addActionListener(this);
		groupComboBox.setPreferredSize(new Dimension(110,21));
		bag.position(1,7);
		bag.add(groupComboBox);

		loginsLabel = new JLabel();
		bag.position(2,1);
		bag.size(1,2);
		bag.insets(3,2,0,0);
		bag.add(loginsLabel);
		bag.position(3,1);
		loginCount = new CountField();
		loginsField = loginCount.field;
		bag.add(loginCount);
		
		uploadLabel = new JLabel();
		bag.position(2,3);
		bag.size(1,2);
		bag.add(uploadLabel);
		uploadCount = new CountField();
		bag.position(3,3);
		uploadField = uploadCount.field;
		bag.add(uploadCount);

		downloadLabel = new JLabel();
		bag.position(2,5);
		bag.size(1,2);
		bag.insets(3,2,0,0);
		bag.add(downloadLabel);
		downloadCount = new CountField();
		bag.position(3,5);
		downloadField = downloadCount.field;
		bag.add(downloadCount);
		
		logLabel = new JLabel();
		bag.position(2,7);
		bag.add(logLabel);
		logBox = new ThreeClickCheckBox("", res);
		bag.size(1,1);
		bag.position(3,7);
		bag.add(logBox);

		bounceLabel = new JLabel();
		bag.position(2,8);
		bag.add(bounceLabel);
		bounceBox = new ThreeClickCheckBox("", res);
		bounceBox.addActionListener(this);
		bag.position(3,8);
		bag.add(bounceBox);

		adminLabel = new JLabel();
		bag.position(2,9);
		bag.add(adminLabel);
		adminBox = new ThreeClickCheckBox("", res);
		adminBox.addActionListener(this);
		bag.position(3,9);
		bag.add(adminBox);
		
		JPanel knapper = new JPanel();
		GridBagGUI buttons = new GridBagGUI(knapper);
		bag.insets(5,2,5,0);
		bag.position(5,0);
		bag.size(1,10);
		bag.add(knapper);
		
		newUserButton = new JButton();
		newUserButton.addActionListener(this);
		buttons.insets(0,0,5,0);
		buttons.fill('H');
		buttons.position(0,0);
		buttons.add(newUserButton);
		
		deleteUserButton = new JButton();
		deleteUserButton.addActionListener(this);
		buttons.position(0,1);
		buttons.add(deleteUserButton);
		
		logButton = new JButton();
		logButton.addActionListener(this);
		buttons.position(0,2);
		buttons.add(logButton);

		groupButton = new JButton();
		groupButton.addActionListener(this);
		buttons.position(0,3);
		buttons.add(groupButton);

		okButton = new JButton();
		okButton.addActionListener(this);
		buttons.position(0,4);
		buttons.add(okButton);
		
		annullerButton = new JButton();
		annullerButton.addActionListener(this);
		buttons.position(0,5);
		buttons.add(annullerButton);
		
		bib = new JPanel();
		bib.setBorder(new TitledBorder(""));
		GridBagGUI bibl = new GridBagGUI(bib);
		model = new DirData(); 
		dirsTable = new JTable();
		// Columns are added by hand below, so the model must not create its own. Otherwise each
		// column would appear twice and the widths from DirData would be lost.
		dirsTable.setAutoCreateColumnsFromModel(false); 
		dirsTable.getTableHeader().setUpdateTableInRealTime(false); 
		dirsTable.setModel(model);
		dirsTable.getTableHeader().setResizingAllowed(false);
		dirsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Widths come from the model's size array: 170, 86 and 36 pixels for path, alias and home.
		dirsTable.addColumn(new TableColumn(DirData.COLUMN_PATH, model.getColumnWidth(model.COLUMN_PATH)));
		dirsTable.addColumn(new TableColumn(DirData.COLUMN_ALIAS, model.getColumnWidth(model.COLUMN_ALIAS)));
		// The home column draws and edits its Boolean value as a check box. Its edits reach
		// DirData.setValueAt, which keeps the home flag on a single row.
		dirsTable.addColumn(new TableColumn(DirData.COLUMN_HOME, model.getColumnWidth(model.COLUMN_HOME), new MyRenderer(), new DefaultCellEditor(new JCheckBox())));
		// The path column's cells hold Dir objects, and CellRenderer colours them by whether they
		// come from the group or the user.
		dirsTable.getColumn(dirsTable.getColumnName(DirData.COLUMN_PATH)).setCellRenderer(new CellRenderer());
		dirsTable.addMouseListener(new MyMouseListener(this));
		bibl.position(0,0);
		bibl.anchor("NW");
		bibl.weightx(1);
		int lines = 6;
		bibl.size(1,lines);
		bibl.insets(5,15,15,5);

		JScrollPane scroll = new JScrollPane(dirsTable);
		scroll.setPreferredSize(new Dimension(295,185));
		scroll.getViewport().setBackground(new Color(255,255,255));
		bibl.add(scroll);
		
		readBox = new JCheckBox();
		readBox.addActionListener(this);
		bibl.weightx(0);
		bibl.size(1,1);
		bibl.position(1,0);
		bibl.insets(2,0,0,5);
		bibl.add(readBox);
		readLabel = new JLabel();
		bibl.position(2,0);
		bibl.add(readLabel);

		listBox = new JCheckBox();
		listBox.addActionListener(this);
		bibl.position(1,1);
		bibl.add(listBox);
		listLabel = new JLabel();
		bibl.position(2,1);
		bibl.add(listLabel);
		
		writeBox = new JCheckBox();
		writeBox.addActionListener(this);
		bibl.position(1,2);
		bibl.add(writeBox);
		writeLabel = new JLabel();
		bibl.position(2,2);
		bibl.add(writeLabel);
		
		Dimension d = new Dimension(105,27);
		addDirButton = new JButton();
		addDirButton.setPreferredSize(d);
		addDirButton.addActionListener(this);
		bibl.position(1,3);
		bibl.size(2,1);
		bibl.add(addDirButton);
		deleteDirButton = new JButton();
		deleteDirButton.setPreferredSize(d);
		deleteDirButton.addActionListener(this);
		bibl.position(1,4);
		bibl.add(deleteDirButton);
		
		correctDirButton = new JButton();
		correctDirButton.setPreferredSize(d);
		correctDirButton.addActionListener(this);
		bibl.position(1,5);
		bibl.add(correctDirButton);
		
		bag.insets(20,20,20,20);
		bag.size(6,1);
		bag.position(0,9);
		bag.fill('B');
		bag.weightx(1);
		bag.weighty(1);
		bag.add(bib);

		// Data is loaded only after every widget exists, because setUser writes into all the
		// fields and the table.
		initializeData();
		this.setSize(502,480);
		setResizable(false);
		restore();
	}

	public void setText() {
		this.setTitle(res.getString("Users Administration"));
		nameLabel.setText(res.getString("Name"));
		usernameLabel.setText(res.getString("Username"));
		passLabel.setText(res.getString("Password"));
		groupLabel.setText(res.getString("Group"));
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
		adminLabel.setText(res.getString("Administrator"));
		adminBox.setName(res.getString("The users to access the 'admin' command"));
		newUserButton.setText(res.getString("Add"));
		deleteUserButton.setText(res.getString("Delete"));
		logButton.setText(res.getString("Log"));
		groupButton.setText(res.getString("Groups"));
		okButton.setText(res.getString("OK"));
		annullerButton.setText(res.getString("Cancel"));
		bib.setBorder(new TitledBorder(res.getString("Directories")));
		dirsTable.getColumnModel().getColumn(DirData.COLUMN_PATH).setHeaderValue(res.getString("Path"));
		dirsTable.getColumnModel().getColumn(DirData.COLUMN_ALIAS).setHeaderValue(res.getString("Alias"));
		dirsTable.getColumnModel().getColumn(DirData.COLUMN_HOME).setHeaderValue(res.getString("Home"));
		readLabel.setText(res.getString("Read"));
		listLabel.setText(res.getString("List"));
		writeLabel.setText(res.getString("Write"));
		addDirButton.setText(res.getString("Add"));
		deleteDirButton.setText(res.getString("Delete"));
		correctDirButton.setText(res.getString("Edit"));
		ThreeClickCheckBox.setResourceBundle(res);
	}
	
	/**
	 * Can be run again. Both combo boxes are emptied first, so items are not added twice. Groups
	 * are loaded before users because setUser and User.getDefault read the selected group. With no
	 * users configured, the form opens on a blank new user, so current is never null afterwards.
	 */
	protected void initializeData() {
		usersComboBox.removeAllItems();
		initGroups();
		XMLTag[] xml = Conf.getUsers();
		if (xml.length != 0) {
			users = new User[xml.length];
			for (int i=0; i<users.length; i++) {
				users[i] = new User(xml[i]);
				usersComboBox.addItem(users[i]);
			}
		} else {
			newUser();
		}
	}
	
	/**
	 * The Users container tag itself is wrapped as the first entry, so a user placed directly
	 * under it still has a matching group. If that tag is missing, the entry is silently left out.
	 */
	private void initGroups() {
		groupComboBox.removeAllItems();
		XMLTag[] xml = Conf.getGroups();
		// Add the users original group
		try {
			groupComboBox.addItem(new Group(Conf.getRoot().getTagLike("Users")));
		} catch (NoSuchTagException ex) {
		}
		
		// Add the groups
		for (int i=0; i<xml.length; i++) {
			groupComboBox.addItem(new Group(xml[i]));
		}
	}
	
	/** A new user has to be initializised */
	private User newUser() {
		XMLTag tag = new XMLTag("User");
		current = new User(tag);
		setUser(current);
		return current;
	}
	
	/**
	 * The field shows the user's own value, and the CountField also gets the value that applies
	 * when that is empty, from User.getDefault.
	 */
	private void setCountText(CountField c, String val, String def) {
		c.field.setText(val);
		c.setDefaultValue(def);
	}
	
	private void setUser(User u) {
		nameField.setText(u.getName());
		usernameField.setText(u.getUsername());
		passField.setText(u.getPassword());
		setCountText(loginCount, u.getLogins(), u.getDefault("max_logins_per_user"));
		setCountText(uploadCount, u.getUpload(), u.getDefault("max_client_upload"));
		setCountText(downloadCount, u.getDownload(), u.getDefault("max_client_download"));
		logBox.setState(u.getLog());
		bounceBox.setState(u.getBounce());
		adminBox.setState(u.getAdmin());
		// Matches the group combo entries by name against the user's parent Usergroup. No break,
		// so the last match wins. A user not under a Usergroup gets "", which selects an entry
		// whose name option is empty or missing. Changing the selection fires the group branch of
		// actionPerformed.
		for (int i=0; i<groupComboBox.getItemCount(); i++)
			if (((Group) groupComboBox.getItemAt(i)).getName().equals(u.getGroupName()))
				groupComboBox.setSelectedIndex(i);

		// Rebuilds the table for this user. The permission boxes are cleared afterwards because no
		// row is selected yet.
		u.fillDirs();
		readBox.setSelected(false);
		listBox.setSelected(false);
		writeBox.setSelected(false);
	}
	
	// Handling of user input
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		
		// The selection change only takes effect if the user being left is a blank, never-saved
		// one or saves without error. If save fails, current and the form stay as they were, so
		// typed data is not lost.
		if (source==usersComboBox) {
			if (current == null ||
					(current.xml.getParent() == null && 
					nameField.getText().equals("") &&
					usernameField.getText().equals("")) ||
					current.save()) {
				User u = (User) usersComboBox.getSelectedItem();
				if (u != null) {
					current = u;
					setUser(u);
				}
			}
		
		} else if (source==groupComboBox) {
			User u = (User) usersComboBox.getSelectedItem();
			Group g = (Group) groupComboBox.getSelectedItem();
			// initGroups empties the box first, which fires this with no group selected
			if (u != null && g != null) {
				// Swaps the group rows in the table for the newly chosen group's directories. The
				// three defaults are read again because getDefault looks at the group selected
				// now, not the group the user is saved under.
				g.preview();
				loginCount.setDefaultValue(u.getDefault("max_logins_per_user"));
				uploadCount.setDefaultValue(u.getDefault("max_client_upload"));
				downloadCount.setDefaultValue(u.getDefault("max_client_download"));
			}

		} else if (source == deleteDirButton) {
			// Only user rows can be removed, because MyMouseListener disables this button when a
			// group row is selected. The Directory tag stays in the XML until save finds it has no
			// row.
			int row =dirsTable.getSelectedRow();
			if (row>=0) {
				model.removeRow(row);
			}
			readBox.setSelected(false);
			listBox.setSelected(false);
			writeBox.setSelected(false);

		} else if (source == correctDirButton) {
			int row =dirsTable.getSelectedRow();
			if (row>=0) {
				// The path column returns the Dir itself, so the same object can be cast and
				// renamed in place. fireTableDataChanged repaints the new path.
				Object value = dirsTable.getValueAt(row, DirData.COLUMN_PATH);
				String dir = value.toString();
				fileChooser.setSelectedFile(new File(dir));
				if (fileChooser.showDialog(this, res.getString("OK")) == JFileChooser.APPROVE_OPTION) {
					((Dir) value).setDir(fileChooser.getSelectedFile().getAbsolutePath());
					model.fireTableDataChanged();
				}
			}
		
		} else if (source == listBox || source == readBox || source == writeBox) {
			// All three boxes are copied into the selected Dir at once, whichever box fired.
			// Nothing is written to XML until save.
			int row =dirsTable.getSelectedRow();
			if (row>=0) {
				Dir dir = (Dir) dirsTable.getValueAt(row, DirData.COLUMN_PATH);
				dir.setList(listBox.isSelected());
				dir.setRead(readBox.isSelected());
				dir.setWrite(writeBox.isSelected());
			}
			
		} else if (source == logButton) {
			User u = (User) usersComboBox.getSelectedItem();
			if (u != null) {
				// Passes the selected user's username and false to a new UserList. Nothing happens
				// when no user is selected.
				new UserList(u.getUsername(), false);
			}
			
		} else if (source == groupButton) {
			// Opens the group editor on the group currently selected in the combo box, not
			// necessarily the group the user is saved under.
			groupAdmin.setGroup(((Group) groupComboBox.getSelectedItem()).xml);
			groupAdmin.setVisible(true);
			
		} else if (source==okButton) {
			// With no users at all and an untouched blank form, the window closes without saving.
			// Otherwise it closes only when save succeeds, so a missing name or username keeps it
			// open.
			if (usersComboBox.getItemCount()==0 && current.xml.getParent() == null && nameField.getText().equals("") && usernameField.getText().equals("")) {
				// If no user is created
				setVisible(false);

			} else if (current.save()) {
				setVisible(false);
			}

		} else if (source==annullerButton) {
			// Replacing the form with a blank user throws away unsaved edits, since only save
			// writes to the XML.
			newUser();
			setVisible(false);

		} else if (source==newUserButton) {
			if (current != null) {
				current.save();
			}
			// The old user is saved first, but the blank form replaces it whether or not that save
			// succeeded.
			newUser();

		} else if (source==deleteUserButton) {
			User u = (User) usersComboBox.getSelectedItem();
			if (u != null) {
				if (JOptionPane.showConfirmDialog(null,res.getString("Are you shure you wish to delete this user?"),res.getString("Shure?"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
					// The form moves to a blank user before the tag is removed, so current never
					// refers to the deleted tag.
					newUser();
					u.getTag().getParent().removeTag(u.getTag());
					usersComboBox.removeItem(u);
				}
			} else {
				newUser();
			}
			
		} else if (source == addDirButton) {
			if (fileChooser.showDialog(this, res.getString("OK")) == JFileChooser.APPROVE_OPTION) {
				boolean exists = false;
				for (int i=0; i<dirsTable.getRowCount(); i++) {
					// Paths are compared without regard to case against every row, group rows
					// included. So choosing C:\Data when c:\data is listed only shows the notice.
					if (model.getRow(i).getName().toLowerCase().equals(fileChooser.getSelectedFile().getAbsolutePath().toLowerCase())) {
						exists = true;
					}
				}
				
				if (exists == false) {
					// getNewDir sets list, read and write to "no", so Dir.set can later change
					// them. The Dir is marked new so save attaches its tag to the user.
					Dir dir = new Dir(getNewDir(fileChooser.getSelectedFile().getAbsolutePath()), true, "User");
					
					model.add(dir);
					// model.add appends, so the new Dir is the last row. Selecting it makes the
					// check box branch below act on this row.
					dirsTable.setRowSelectionInterval(dirsTable.getRowCount()-1, dirsTable.getRowCount()-1);
					// The controls are re-enabled because the last row clicked may have been a
					// group row that disabled them. A click on a disabled button would not fire.
					readBox.setEnabled(true);
					listBox.setEnabled(true);
					writeBox.setEnabled(true);
					deleteDirButton.setEnabled(true);
					correctDirButton.setEnabled(true);
					// Each doClick toggles a box and fires the check box branch, which copies all
					// three into the new Dir. Starting from read off, list off, write on, the
					// three clicks leave read on, list on, write off, so a new directory gets read
					// and list but not write.
					readBox.setSelected(false);
					listBox.setSelected(false);
					writeBox.setSelected(true);
					readBox.doClick();
					listBox.doClick();
					writeBox.doClick();
				} else {
					JOptionPane.showMessageDialog(null, res.getString("The Directory already exists. No action was taken."), res.getString("Notice"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	} 
	
	/**
	 * Rebuilds the group list from the configuration and selects again the entry whose tag is the
	 * same object as the one selected before. A group renamed in the Groups window therefore stays
	 * selected under its new name.
	 */
	public void setGroup(XMLTag tag) {
		Group sel = (Group) groupComboBox.getSelectedItem();
		
		initGroups();

		for (int i=groupComboBox.getItemCount()-1; i>=0; i--) {
			Group g = (Group) groupComboBox.getItemAt(i);
			if (sel.xml == g.xml) {
				groupComboBox.setSelectedIndex(i);
				groupComboBox.updateUI();
				break;
			}
		}
	}
	
	/**
	 * All three permission options are created as "no" because Dir.set only changes options that
	 * already exist.
	 */
	public XMLTag getNewDir(String dir) {
		XMLTag d = new XMLTag("Directory");
		d.addOption("name",dir);
		d.addOption("list","no");
		d.addOption("read","no");
		d.addOption("write","no");
		return d;
	}

	/**
	 * Saves the user being edited when the mouse is pressed on whatever component it is attached
	 * to. The result of save is not checked.
	 */
	public static class MyUserMouse extends MouseAdapter {
          private final UserAdmin admin;
          public MyUserMouse(UserAdmin admin) {
               this.admin = admin;
          }
          public void mousePressed(MouseEvent e) {
			if (admin.current != null) {
				admin.current.save();
			}
		}
		
	}

	/**
	 * Keeps a count field either empty, "Default" or a whole number. Backspace or Delete while the
	 * text is a prefix of "Default", such as "Defaul" or an empty field, clears it. Enter on an
	 * empty field writes "Default".
	 */
	public static class MyKeyListener extends KeyAdapter {
          public void keyReleased(KeyEvent e) {
			JTextField field = (JTextField) e.getSource();
			try {
				// The prefix check comes first, so erasing inside "Default" clears the whole word
				// instead of being rejected as a non-number.
				if ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) && "Default".startsWith(field.getText())) {
					field.setText("");
				} else {
					if (field.getText().length() > 0) {
						Integer.parseInt(field.getText());
					} else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
						field.setText("Default");
					}
				}
			} catch (NumberFormatException ex) {
				// Only the last character is dropped. Typing "12a" leaves "12" and shows the
				// warning.
				field.setText(field.getText().substring(0, field.getText().length()-1));
				JOptionPane.showMessageDialog(field, res.getString("The field only takes numbers!"));
			}
		}
	}
	
	/**
	 * Table rows are Dir objects. Group rows are kept at the top by preview and user rows come
	 * after them. User.save relies on this order only to skip group rows.
	 */
	public static class DirData extends AbstractTableModel {
		private Vector v;
		/**
		 * Column widths. Its length also gives the column count, 3.
		 */
		int[] size;
		
		public static final int
			COLUMN_PATH =	0,
			COLUMN_ALIAS =	1,
			COLUMN_HOME =	2;
		
		public DirData() {
			v = new Vector(10);
			size = new int[] {170,86,36};
		}
		
		public int getColumnWidth(int i) {
			return size[i];
		}
	
		public int getRowCount() {
			return v.size();
		}

		public int getColumnCount() {
			return size.length;
		}
  
		/**
		 * The path column returns the Dir itself, not its name, so renderers and handlers can cast
		 * the value. Its text comes from Dir.toString.
		 */
		public Object getValueAt(int row, int column) {
			Dir d = (Dir) v.get(row);
			switch(column) {
				case COLUMN_PATH:
					return d;
				case COLUMN_ALIAS:
					return d.getAlias();
				case COLUMN_HOME:
					return d.isHome();
				default:
					return "Table column not deffined!";
			}
		}

		/**
		 * Alias edits are checked for the running platform. A rejected value only shows a warning
		 * and leaves the old alias. Path cells are not editable, so no case handles them.
		 */
		public void setValueAt(Object value, int row, int col) {
			Dir d = (Dir) v.get(row);
			switch (col) {
				case COLUMN_ALIAS:
					String val = value.toString();
					if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
						// The alias must look like a drive path, as in "C:\x": longer than two
						// characters, a colon second, no wildcard or reserved characters, and no
						// further colon. An empty alias clears it.
						if (val.length() > 2 && val.charAt(1) == ':' && val.indexOf('*') == -1 && val.indexOf('?') == -1 && val.indexOf('"') == -1 && val.indexOf('<') == -1 && val.indexOf('>') == -1 && val.indexOf('|') == -1 && val.indexOf(':',2) == -1) {
							// Example: "D:\share" passes, being longer than two characters with
							// ':' second and no further colon, and is stored as its absolute path.
							// "D:" is rejected for being only two characters.
							d.setAlias((new File(value.toString())).getAbsolutePath().trim());
						} else if (val.equals("")) {
							d.setAlias("");
						} else {
							JOptionPane.showMessageDialog(null, res.getString("The Filename is not valid!"), res.getString("Notice"), JOptionPane.WARNING_MESSAGE);
						}
					} else if (val.equals("") || val.startsWith("/")) {
						// elsewhere an alias is an absolute path, or empty to clear it
						d.setAlias(val.trim());
					} else {
						JOptionPane.showMessageDialog(null, res.getString("The Filename is not valid!"), res.getString("Notice"), JOptionPane.WARNING_MESSAGE);
					}
					break;
				case COLUMN_HOME:
					// Every row's home flag is cleared before the edited row takes the new value,
					// so after any edit at most one row is home. Unticking a row leaves none.
					for (int i=getRowCount()-1; i>=0; i--) {
						getRow(i).setHome(new Boolean(false));
						fireTableCellUpdated(i,col);
					}
					d.setHome((Boolean) value);
					fireTableCellUpdated(row, col);
					break;
			}
		}
		
		/**
		 * Alias and home can be edited only on the user's own rows. Paths change only through the
		 * Edit button.
		 */
		public boolean isCellEditable(int row, int col) { 
			if ((col == COLUMN_HOME || col == COLUMN_ALIAS) && ! getRow(row).getParent().equals("Group")) 
				return true; 
			else 
				return false;
		} 
		
		public void add(Dir dir) {
			v.add(dir);
			fireTableDataChanged();
		}

		/**
		 * preview inserts at index 0, so group rows end up above the user's rows.
		 */
		public void add(Dir dir, int index) {
			v.add(index, dir);
			fireTableDataChanged();
		}
		
		public Dir removeRow(int row) {
			Dir d = (Dir) v.remove(row);
			fireTableDataChanged();
			return d;
		}
		
		/**
		 * The old vector is dropped instead of being cleared one row at a time, and a single
		 * change event redraws the table.
		 */
		public void reset() {
			v = new Vector(10);
			fireTableDataChanged();
		}
		
		public Dir getRow(int row) {
			return (Dir) v.get(row);
		}
	}

	public static class MyMouseListener extends MouseAdapter {
          private final UserAdmin admin;
          public MyMouseListener(UserAdmin admin) {
               this.admin = admin;
          }
		/**
		 * After a click, the permission boxes show the selected Dir's flags. For group rows the
		 * boxes and the Delete and Edit buttons are disabled, because those rows belong to the
		 * group's tag.
		 */
		public void mouseReleased(MouseEvent e) {
			if (admin.dirsTable.getSelectedRow() < 0) return;
			Dir d = admin.model.getRow(admin.dirsTable.getSelectedRow());
			admin.readBox.setSelected(d.getRead());
			admin.listBox.setSelected(d.getList());
			admin.writeBox.setSelected(d.getWrite());
			if (d.getParent().equals("Group")) {
				admin.readBox.setEnabled(false);
				admin.listBox.setEnabled(false);
				admin.writeBox.setEnabled(false);
				admin.deleteDirButton.setEnabled(false);
				admin.correctDirButton.setEnabled(false);
			} else {
				admin.readBox.setEnabled(true);
				admin.listBox.setEnabled(true);
				admin.writeBox.setEnabled(true);
				admin.deleteDirButton.setEnabled(true);
				admin.correctDirButton.setEnabled(true);
			}
		}		
	}

	/**
	 * Renders the home column as a check box. It is reused for every cell, so each call resets its
	 * state and colours.
	 */
	private static class MyRenderer extends JCheckBox implements TableCellRenderer {
          public MyRenderer() {
               setOpaque(true);
          }

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			if (value instanceof Boolean) {
				setSelected(((Boolean) value).booleanValue());
			}
			// Selection colours are used only when the cell is selected and has no focus. A
			// focused cell keeps the table's normal colours.
			setBackground(isSelected && !hasFocus ? table.getSelectionBackground() : table.getBackground());
			setForeground(isSelected && !hasFocus ? table.getSelectionForeground() : table.getForeground());
			return this;
		}
	};
	
	/**
	 * Wraps a group tag for the group combo box. Entries are matched by tag identity in setGroup
	 * and getGroup, and by name in setUser.
	 */
	private class Group {
		public XMLTag xml;

		public Group(XMLTag xml) {
			this.xml = xml;
		}
		
		/**
		 * A missing option yields "", which getDefault treats the same as no value and falls back
		 * to the server setting.
		 */
		public String get(String name) {
			try {
				return xml.getOptionValue(name);
			} catch (NoSuchOptionException ex) {
				return "";
			}
		}
				
		public XMLTag[] getDirs() {
			try {
				return xml.getTagsLike("Directory");
			} catch (NoSuchTagException ex) {
				return new XMLTag[0];
			}
		}
		
		public String getName() {
			return get("name");
		}

		public String toString() {
			return getName();
		}
	
		public void preview() {
			// Existing group rows are removed from the end so that removals do not shift rows not
			// yet checked.
			for (int i=dirsTable.getRowCount()-1; i>=0; i--) {
				if (model.getRow(i).getParent().equals("Group")) {
					model.removeRow(i);
				}
			}
			XMLTag[] dirs = getDirs();
			for (int i=0; i<dirs.length; i++) {
				// Each directory is inserted at the top, so the group's order is reversed. Tags A
				// then B are shown as B, A. The rows are not new and are marked "Group", so save
				// skips them.
				model.add(new Dir(dirs[i], false, "Group"), 0);
			}
		}
		
		/**
		 * The tag is detached from its old parent before being added here, so it is never under
		 * two parents. For a user already in this group, it is removed and added back.
		 */
		public void addUser(User u) {
			XMLTag parent = u.xml.getParent();
			if (parent != null)
				parent.removeTag(u.xml);
			xml.addTag(u.xml);
		}
	}
	
	private class User {
		public User(XMLTag xml) {
			this.xml = xml;
		}
		
		public XMLTag getTag() {
			return xml;
		}
		
		/**
		 * Reads go through Conf.getUserOption. Writes go through set below, straight on this
		 * user's tag.
		 */
		private String get(String option) {
			return Conf.getUserOption(xml, option);
		}
		
		/**
		 * A null value removes the option. Otherwise the option is changed in place, or added if
		 * it does not exist yet. Removing an option that is absent is ignored.
		 */
		private void set(String option, String value) {
			try {
				if (value == null) {
					xml.removeOption(option);
				} else {
					try {
						xml.setOptionValue(option, value);
					} catch (NoSuchOptionException ex) {
						xml.addOption(option, value);
					}
				}
			} catch (NoSuchOptionException ex) {
			}
		}
		
		public String getName() {
			return (get("name"));
		}

		public String getUsername() {
			return (get("username"));
		}
		
		/**
		 * The stored password is decrypted with a Crypt built from the stored username. save
		 * encrypts with the username being saved, so the two always match in the tag.
		 */
		public String getPassword() {
			Crypt crypt = new Crypt(getUsername());
			return crypt.decrypt(get("password"));
		}
		
		public int getLog() {
			return getBooleanFromUser("log");
		}

		public int getBounce() {
			return getBooleanFromUser("allow_bounce_attack");
		}

		public int getAdmin() {
			return getBooleanFromUser("admin");
		}

		/**
		 * Maps an option onto the three check box states: 0 when it is absent or neither value, 1
		 * for "no", 2 for "yes".
		 */
		private int getBooleanFromUser(String option) {
			int ret = 0;
			try {
				String val = xml.getOptionValue(option);
				if (val.equals("yes")) {
					ret = 2;
				} else if (val.equals("no")) {
					ret = 1;
				}
			} catch (NoSuchOptionException ex) {
			}
			return ret;
		}
		
		/**
		 * Reverse of getBooleanFromUser. State 0, or any value outside 0 to 2, removes the option
		 * so the user no longer sets it.
		 */
		private void setBool(String option, int value) {
			String val = null;
			switch (value) {
				case 0: val = null; break;
				case 1: val = "no"; break;
				case 2: val = "yes"; break;
			}
			
			set(option, val);
		}
		
		public String getUpload() {
			return get("max_client_upload");
		}
		
		public String getDownload() {
			return get("max_client_download");
		}

		public String getLogins() {
			return get("max_logins_per_user");
		}
		
		/**
		 * Looks up the value an empty limit falls back to: the option on the group selected in the
		 * combo box, or the server's option when the group gives "" or nothing. Example: for
		 * max_client_upload with no group value, it reads Server.max_client_upload from the root.
		 */
		public String getDefault(String option) {
			String value = null;
			Group group = ((Group) groupComboBox.getSelectedItem());
			if (group != null) {
				value = group.get(option);
			}
			if (value == null || value.equals("")) {
				try {
					value = Conf.getRoot().getQuickOptionValue("Server." + option);
				} catch (NoSuchTagException ex) {
				}
			}
			return value;
		}
		
		/**
		 * Finds the group whose tag is this user's parent tag. A user directly under the Users tag
		 * matches the wrapper that initGroups adds first. An unsaved user, whose parent is null,
		 * gets null.
		 */
		public Group getGroup() {
			for (int i=groupComboBox.getItemCount()-1; i>=0; i--) {
				Group group = (Group) groupComboBox.getItemAt(i);
				if (group.xml == this.xml.getParent()) {
					return group;
				}
			}
			return null;
		}
		
		public void fillDirs() {
			model.reset();
			
			// Fill in the group dirs first, then the user's own dirs
			Group group = getGroup();
			if (group != null) {
				group.preview();
			}
			XMLTag[] dirs = getDirs();
			for (int i=0; i<dirs.length; i++) {
				Dir dir = new Dir(dirs[i], false, "User");
				model.add(dir);
			}
		}
		
		public XMLTag[] getDirs() {
			try {
				return xml.getTagsLike("Directory");
			} catch (NoSuchTagException ex) {
				return new XMLTag[0];
			}
		}
		
		/**
		 * Returns a name only when the parent tag is a Usergroup with a name option. Anything else
		 * gives "".
		 */
		public String getGroupName() {
			XMLTag parent = xml.getParent();
			if (parent != null && parent.tagName.equals("Usergroup")) {
				try {
					return parent.getOptionValue("name");
				} catch (NoSuchOptionException ex) {
				}
			}
			return "";
		}
		
		/**
		 * Fails with a notice and focus on the field when name or username is empty, and then
		 * nothing is written. Otherwise it writes the form to the tag, syncs the Directory
		 * children with the table, attaches a new user to the Users tag and moves the tag under
		 * the selected group. The combo box can then show an unsaved user for the first time.
		 */
		public boolean save() {
			// Check the name and username is specified
			if (nameField.getText().equals("")) {
				JOptionPane.showMessageDialog(null, res.getString("A name MUST be deffined."), res.getString("Notice"), JOptionPane.WARNING_MESSAGE);
				nameField.requestFocus();
				return false;
			} else if (usernameField.getText().equals("")) {
				JOptionPane.showMessageDialog(null, res.getString("An username MUST be deffined."), res.getString("Notice"), JOptionPane.WARNING_MESSAGE);
				usernameField.requestFocus();
				return false;
			}

			// Set user-values according to the current ones.
			set("name",nameField.getText());
			set("username",usernameField.getText());
			set("password",(new Crypt(usernameField.getText())).encrypt(passField.getPassword()));
			set("max_client_upload",uploadCount.getValue());
			set("max_client_download",downloadCount.getValue());
			set("max_logins_per_user",loginCount.getValue());
			// Each ThreeClickCheckBox state goes through setBool, so the unset state removes the
			// option instead of storing "no".
			setBool("log", logBox.getState());
			setBool("allow_bounce_attack", bounceBox.getState());
			setBool("admin", adminBox.getState());

			// Save the dirs
			int rows = dirsTable.getRowCount();
			// New rows have their tag attached to the user before Dir.save writes the row's fields
			// into that tag.
			for (int i=0; i<rows; i++) {
				Dir dir = model.getRow(i);
				// The group's rows are the group's tags: the Groups window saves them.
				if (dir.getParent().equals("Group")) continue;
				if (dir.isNew()) {
					xml.addTag(dir.getTag());
				}
				dir.save();
			}
			
			// Remove the unused dirs
			XMLTag[] dirs = getDirs();
			// Deletion happens here. Any Directory tag of this user that is not the same object as
			// a row's tag was removed from the table, so it is removed from the XML.
			for (int i=0; i<dirs.length; i++) {
				boolean exists = false;
				for (int j=0; j<rows; j++) {
					if (model.getRow(j).equals(dirs[i])) {
						exists = true;
						break;
					}
				}
				if (exists == false) {
					xml.removeTag(dirs[i]);
				}
			}
			
			// Save the new XMLTag for the user
			if (current.xml.getParent() == null) {
				// A user with no parent is attached to the Users tag, added to the combo box and
				// selected. If the Users tag is missing, the user stays detached and out of the
				// list.
				try {
					Conf.getRoot().getTagLike("Users").addTag(current.xml);
					usersComboBox.addItem(current);
					usersComboBox.setSelectedItem(current);
				} catch (NoSuchTagException ex) {
				}
			}
			
			// Save the group of the user
			Group group = (Group) groupComboBox.getSelectedItem();
			// Runs after the Users attach, so even a new user ends up under the chosen group.
			if (group != null) {
				group.addUser(this);
			} else {
				System.out.println("The user was not in any group!");
			}

			return true;
		}
		
		/**
		 * Shows "guest (Guest account)" for username guest and name Guest account, or just the
		 * username when the name is empty.
		 */
		public String toString() {
			if (getName().equals("")) {
				return getUsername();
			} else {
				return getUsername() + " (" + getName() + ")";
			}			
		}
		
		/**
		 * The user's configuration tag. save writes into it directly, and its parent shows which
		 * group holds it.
		 */
		public XMLTag xml;
	}
	
	/**
	 * Working copy of one Directory tag. The constructor copies its options into fields, the table
	 * and handlers change only those fields, and save writes them back.
	 */
	private class Dir {
		/**
		 * newOne tells User.save to attach the tag. parent is "User" or "Group" and decides
		 * editability, colour and whether the row is saved.
		 */
		public Dir(XMLTag x, boolean newOne, String parent) {
			xml=x;
			this.newOne=newOne;
			this.parent=parent;
			// Get and save the data in variables
			read = get("read").equals("yes");
			// Missing options read as "", so absent flags count as false and an absent alias is
			// stored as "".
			list = get("list").equals("yes");
			write = get("write").equals("yes");
			alias = get("alias");
			home = new Boolean(get("home").equals("yes"));
			name = get("name");
		}
		
		/**
		 * Kept until save(), which changes only an existing name option.
		 */
		public void setDir(String name) {
			this.name = name;
		}
		
		public String getParent() {
			return parent;
		}
		
		/**
		 * Overloads rather than overrides Object.equals, and compares tag identity. User.save uses
		 * it to find tags that no longer have a row.
		 */
		public boolean equals(XMLTag tag) {
			return xml == tag;
		}
		
		public boolean isNew() {
			return newOne;
		}
		
		public Boolean isHome() {
			return home;
		}
		
		public String toString() {
			return name;
		}
		
		public String getName() {
			return name;
		}
		
		public String getAlias() {
			return alias;
		}
		
		public void setAlias(String alias) {
			this.alias = alias;
		}
		
		public void setHome(Boolean home) {
			this.home = home;
		}
		
		public void setRead(boolean read) {
			this.read = read;
		}
		
		public void setList(boolean list) {
			this.list = list;
		}

		public void setWrite(boolean write) {
			this.write = write;
		}
		
		public void save() {
			try {
				xml.setOptionValue("name", name);
			} catch (NoSuchOptionException ex) {
			}
			set("list",list);
			set("read",read);
			set("write",write);
			// Set home if exists
			if (home.booleanValue() == true) {
				// home is added as an empty option first because set only changes existing
				// options. The following set then writes "yes".
				try {
					xml.setOptionValue("home","");
				} catch (NoSuchOptionException ex) {
					xml.addOption("home","");
				}
				set("home",home);
			} else {
				try {
					xml.removeOption("home");
				} catch (NoSuchOptionException ex) {
				}
			}
			// Unlike the flags, alias is added when missing, so after a save every directory has
			// an alias option, possibly empty.
			try {
				xml.setOptionValue("alias", alias);
			} catch (NoSuchOptionException ex) {
				xml.addOption("alias", alias);
			}
		}
		
		/**
		 * Changes an existing option only. A missing option is silently skipped, which is why
		 * getNewDir creates list, read and write up front.
		 */
		private void set(String option, boolean newValue) {
			String val;
			if (newValue) val = "yes";
			else val = "no";
	
			try {
				xml.setOptionValue(option,val);
			} catch (NoSuchOptionException ex) {
			}
		}
		
		private String get(String option) {
			try {
				return (xml.getOptionValue(option)).trim();
			} catch (NoSuchOptionException ex) {
				return "";
			}
			
		}
		
		public boolean getList() {
			return list;
		}
		
		public boolean getRead() {
			return read;
		}
		public boolean getWrite() {
			return write;
		}
		
		public XMLTag getTag() {
			return xml;
		}
		
		private boolean read;
		private boolean list;
		private boolean write;
		private boolean newOne;
		private String name;
		private Boolean home;
		private String parent;
		private String alias;
		private XMLTag xml;
	}
	
	/**
	 * Draws the path column. Group rows are red and user rows black, and the text is the Dir's
	 * name from toString.
	 */
	private static class CellRenderer extends DefaultTableCellRenderer {
		public void setValue(Object value) {
			Dir dir = (Dir) value;
			if (dir.getParent().equals("Group")) {
				this.setForeground(java.awt.Color.red);
			} else {
				this.setForeground(java.awt.Color.black);
			}
			this.setText(value.toString());
		}
	}
}

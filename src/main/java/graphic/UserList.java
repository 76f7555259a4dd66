/*
 * Shows a window listing user sessions, either those connected to the server now or those stored
 * in log files, for one configured user or for all of them. setTable rebuilds the whole table from
 * the server whenever the mode, the user choice or a server event calls for it. It then calls
 * setText, which writes the localized labels and column headers to fit the layout just built. Each
 * row keeps its session object in a last data column that is removed from the view, and the Show,
 * Kick and Delete Log actions read it back from there.
 */
package graphic;

import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;
import graphic.services.JQTable;
import graphic.services.JQTableData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;

import server.Conf;
import server.LogFileReader;
import server.LogFileSession;
import server.Server;
import server.UserSession;
import server.event.ServerObserver;
import server.event.UserSessionObserverAdapter;

import setup.XMLTag;

public class UserList extends MemoryFrame
	implements ActionListener,ServerObserver{
	
	private JComboBox users;
	private JRadioButton log,online;
	private ButtonGroup group;
	private JButton ok,vis,close;
	private JToggleButton realTime;
	private JQTable table;
	
	/**
	 * Current mode: true lists connected sessions, false lists log file sessions; actionPerformed
	 * reads it to decide whether a radio click really changes mode.
	 */
	private boolean showingOnline; 
	
	private Server server=Main.server;
	/**
	 * Read in actionPerformed as a map from a session number in string form to the Sniffer window
	 * of that connected session.
	 */
	private HashMap map=Main.map;
	private JScrollPane pane;

	/**
	 * One shared observer, added to every session that connects while this window is open.
	 */
	private ClientObserver observer=new ClientObserver();
	
	
	/**
	 * sel is the login to preselect; when no configured user has that login, the first entry stays
	 * selected. onl chooses whether to start in online mode.
	 */
	public UserList(String sel,boolean onl){
		super("","Session list");
		
		showingOnline=!onl; // pga. !. For at radio knappen bliver sat rigtigt
		
		setIconImage(ImageHandler.getImage("sessions.gif"));
		Main.server.addServerObserver(this);
		draw();
		XMLTag[] tags=Conf.getUsers();
		// Placeholder for the all-users entry at index 0; setText replaces it with the localized
		// text.
		users.addItem("Alle");
		
		Object selUser=users.getItemAt(0);
		for (int i=0;i<tags.length;i++){
			User user=new User(tags[i]);
			users.addItem(user);
			if (user.getLogin().equals(sel)) selUser=user;
		}
		
		users.setSelectedItem(selUser);
		
		
		
		// Because showingOnline starts inverted, this click passes the mode check in
		// actionPerformed: with onl false, showingOnline is true, so log.doClick sets it to false
		// and builds the table.
		if (onl){
			online.doClick();
		}else{
			log.doClick();
		}
		
		// The toggle starts unselected, so this click turns real-time updates on and rebuilds the
		// table once more.
		realTime.doClick();
		
		setText();		
		setVisible(true);
	}
	
	private void draw(){
		Container del=getContentPane();
			del.setLayout(new BorderLayout());
		
			JPanel panel=new JPanel();
			
			GridBagGUI gbg=new GridBagGUI(panel);
			

			users=new JComboBox();
			users.setPreferredSize(new Dimension(220,25));
			users.addActionListener(this);
				gbg.anchor("NW");
				gbg.position(0,0);
				gbg.insets(0,0,5,5);
				gbg.add(users);
			
			
			log=new JRadioButton();
			log.addActionListener(this);
				gbg.position(1,0);
				gbg.add(log);
			online=new JRadioButton();
			online.addActionListener(this);
				gbg.position(2,0);
				gbg.weightx(1);
				gbg.add(online);
			
			group=new ButtonGroup();
			group.add(log);
			group.add(online);
			
		del.add(panel,BorderLayout.NORTH);
		table=new JQTable(new String[0]);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setSortByClickActive(true);
		pane=new JScrollPane(table);
			pane.getViewport().setBackground(new Color(0xff,0xff,0xff));
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		del.add(pane,BorderLayout.CENTER);
			
		
			
		panel=new JPanel();
			
		gbg=new GridBagGUI(panel);
			
			vis=new JButton();
			vis.addActionListener(this);
				gbg.anchor("NW");
				gbg.insets(5,5,5,0);
				gbg.position(0,0);
				gbg.add(vis);
			
			realTime=new JToggleButton();
			realTime.addActionListener(this);
				gbg.position(1,0);
				gbg.add(realTime);
			
			close=new JButton();
			close.addActionListener(this);
				close.setPreferredSize(new Dimension(130,27));
				gbg.position(2,0);
				gbg.add(close);
			
			ok=new JButton();
			ok.addActionListener(this);
				gbg.anchor("NE");
				gbg.insets(5,5,5,5);
				gbg.weightx(1);
				gbg.position(3,0);
				gbg.add(ok);
		del.add(panel,BorderLayout.SOUTH);
		
		
		
		restore();
	}
	
	public void setText(){
		setTitle(MemoryFrame.res.getString("Sessionlist"));
		
		// Insert then remove swaps the text of entry 0 without touching the User entries; the
		// index is saved first and set again so the selection survives the swap.
		int n=users.getSelectedIndex();
		users.insertItemAt(MemoryFrame.res.getString("All"),0);	
		users.removeItemAt(1);
		users.setSelectedIndex(n);
		
		if (showingOnline){
			close.setText(MemoryFrame.res.getString("Kick"));
		}else{
			close.setText(MemoryFrame.res.getString("Delete Log"));
		}
		
		
		// The header indices must match the visible columns setTable built: four with the login
		// column, three without, so setText has to run after setTable.
		if (showingLogin()){
			table.getColumnModel().getColumn(0).setHeaderValue(MemoryFrame.res.getString("Username"));
			table.getColumnModel().getColumn(1).setHeaderValue(MemoryFrame.res.getString("Time"));
			table.getColumnModel().getColumn(2).setHeaderValue(MemoryFrame.res.getString("Session"));
			table.getColumnModel().getColumn(3).setHeaderValue(MemoryFrame.res.getString("IP"));
		}else{
			table.getColumnModel().getColumn(0).setHeaderValue(MemoryFrame.res.getString("Time"));
			table.getColumnModel().getColumn(1).setHeaderValue(MemoryFrame.res.getString("Session"));
			table.getColumnModel().getColumn(2).setHeaderValue(MemoryFrame.res.getString("IP"));
		}
		
		log.setText(MemoryFrame.res.getString("Log"));
		
		online.setText(MemoryFrame.res.getString("Online"));
		vis.setText(MemoryFrame.res.getString("Show"));
		realTime.setText(MemoryFrame.res.getString("Update Realtime"));
		ok.setText(MemoryFrame.res.getString("Close"));
	}
	
	
/**
 * True when the all-users entry is selected, that is any selection that is not a User, so a login
 * column is needed.
 */
private boolean showingLogin(){
	if (!(users.getSelectedItem() instanceof User)){
		return true;
	}else return false;
}
	
public void setTable(){
	boolean shL=showingLogin();
	String[] columns; 
	int[] sizes;
	if (shL){
		// The last column in both layouts holds the session object; its width is 0 and it is
		// removed from the column model below, so it stays in the data but is not shown.
		columns=new String[]{"","","","",""};
		sizes=new int[]{169,155,50,110,0};
		setSize(510,200);
	}else {
		columns=new String[]{"","","",""};
		sizes=new int[]{284,50,110,0};
		setSize(470,200);
	}
	
	// Kick acts on one connected session, while Delete Log can take several rows at once.
	if (showingOnline){
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
	}else{
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	JQTableData data=new JQTableData(columns);
	data.setSize(sizes);
	table.setJQTableData(data);
	TableColumnModel model=table.getColumnModel();
	// After this removal getColumnCount equals the data index of the hidden column, e.g. 4 visible
	// columns give index 4; actionPerformed relies on that.
	model.removeColumn(model.getColumn(model.getColumnCount()-1));
	
	
	if (showingOnline){
		UserSession[] se=server.getOnlineUsers();

		for (int i=0;i<se.length;i++){
			// With all users shown every session is added; otherwise only sessions whose login
			// equals the selected User's login.
			if (shL || se[i].getLogin().equals(((User)users.getSelectedItem()).getLogin())){
				if (shL){
					table.add(new Object[]{se[i].getLogin(),
											se[i].getLogonTime(),
											"" + se[i].getSessionNr(),
											se[i].getClientIP(),
											se[i]});
				}else{
					table.add(new Object[]{se[i].getLogonTime(),
											"" + se[i].getSessionNr(),
											se[i].getClientIP(),
											se[i]});
				}
			}
		}
	}else{
		LogFileReader[] logs=server.getLogFiles();
	
		for (int i=0;i<logs.length;i++){
			
			if (shL || logs[i].getLogin().equals(((User)users.getSelectedItem()).getLogin())){
				
				// A log file may hold several sessions, and each becomes its own row.
				int[] sessionNumbers=logs[i].getSessionNumbers();
				for (int x=0;x<sessionNumbers.length;x++){
					LogFileSession logFileSession=logs[i].getSession(sessionNumbers[x]);
					if (shL){
						table.add(new Object[]{logFileSession.getLogin(),
												logFileSession.getLogonTime(),
												logFileSession.getSessionNr() + "",
												logFileSession.getClientIP(),
												logFileSession});
					}else{
						table.add(new Object[]{logFileSession.getLogonTime(),
												logFileSession.getSessionNr() + "",
												logFileSession.getClientIP(),
												logFileSession});
					}
				}
			}
		}
	
	}
	
	// With 5 rows, last is 4, so row 4 is selected and the view scrolls 4 row heights down; with
	// one row or none, nothing is selected or scrolled.
	int last=table.getRowCount()-1;
	if (last>0){
		table.setRowSelectionInterval(last,last);
		JViewport vp=pane.getViewport();
		vp.setViewPosition(vp.toViewCoordinates(new Point(0,table.getRowHeight()*last)));
	}
	
	setText();		
}

	
	
	
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		
		// Radio clicks rebuild only when the mode changes, so clicking the button already chosen
		// does nothing.
		if (o==log && showingOnline){  
			showingOnline=false;
			setTable();
		}else if (o==online && !showingOnline){
			showingOnline=true;
			setTable();
		}else if (o==users){
			setTable();
		}else if (o==vis){
			// No selection gives -1, and then Show does nothing.
			int row=table.getSelectedRow();
			if (row>=0){
				// A connected session only brings its existing Sniffer window forward if map holds
				// one; a log session always opens a new Sniffer.
				Object o2=table.getJQTableData().getValueAt(row,table.getColumnCount());
				if (o2 instanceof UserSession){
					Sniffer sniff=(Sniffer)map.get(((UserSession)o2).getSessionNr()+"");
					if (sniff!=null){
						sniff.setVisible(true);
					}
				}else{
					new Sniffer((LogFileSession)o2);
				}
			}	
		}else if (o==realTime){
			// Turning real-time off leaves the table as it is; the observer methods then skip
			// their rebuilds.
			if (realTime.isSelected()){
				setTable();
			}
		}else if (o==ok){
			dispose();
		}else if (o==close){
			// pos is the data index of the hidden session column, which equals the visible column
			// count: 4 with the login column, 3 without.
			int pos;
			if (showingLogin()){
				pos=4;
			}else{
				pos=3;
			}
			
			// In log mode all selected sessions are deleted in one call and the table is rebuilt;
			// in online mode only the single selected client is disconnected.
			if (!showingOnline){
				int[] rows=table.getSelectedRows();
				LogFileSession[] logs=new LogFileSession[rows.length];
				for (int i=0;i<logs.length;i++){
					logs[i]=(LogFileSession)table.getRow(rows[i])[pos];
				}
				server.deleteLogFileSessions(logs);
				setTable();
			}else{
				if (table.getSelectedRow()!=-1){
					((UserSession)table.getRow(table.getSelectedRow())[pos]).disconnectClient(1);
				}
			}
		}
	}
	

	/**
	 * The observer is attached to every new session even when the table is not refreshed now, so a
	 * later login can still cause a rebuild.
	 */
	public void clientConnected(UserSession session) {
		session.addUserSessionObserver(observer);
		if (realTime.isSelected() && showingOnline){
			setTable();
		}
	}
	
	/**
	 * Unlike clientConnected, this rebuilds in log mode too whenever real-time is on.
	 */
	public void clientDisconnected(UserSession session) {
		if (realTime.isSelected()){
			setTable();
		}
	}
	
	public void serverStarted(boolean ok) {}
	public void serverStoped() {}

	/**
	 * Wraps a user entry from the configuration so the combo box can show it by login and, where
	 * given, name.
	 */
	private class User{
		public XMLTag xml;
		
		public User(XMLTag xml) {
			super();
			this.xml = xml;
		}
		
		public XMLTag getTag() {
			return xml;
		}
		
		private String get(String name){
			return Conf.getUserOption(xml,name);
		}
		
		public String getLogin(){
			return get("username");
		}
		
		public String getUsername(){
			return get("name");
		}
		
		/**
		 * A user with login guest and name Front desk shows as "guest (Front desk)"; with an empty
		 * name only "guest".
		 */
		public String toString(){
			if (getUsername().equals("")){
				return getLogin();
			}else{
				return getLogin() + " (" + getUsername() + ")";
			}
		}
	}
	
	// a closed list no longer follows the server
	public void dispose(){
		Main.server.removeServerObserver(this);
		super.dispose();
	}

	private class ClientObserver extends UserSessionObserverAdapter{

		/**
		 * Rebuilds the online table when a watched session logs in, but only while real-time
		 * updates are on and online mode is shown.
		 */
		public void userLogedIn(UserSession param) {
			if (realTime.isSelected() && showingOnline){
				setTable();
			}
		}

	}
	
}

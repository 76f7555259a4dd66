/*
 * Main application window that shows a timestamped log of server and session events, a toolbar to
 * start or stop the server and open the user, session and setup windows, a session search box and
 * a language selector. As a ServerObserver it attaches a SessionObserver to each connecting
 * session and keeps one Sniffer per live session in the static map, removing it on disconnect.
 * Clicking a log line copies its parenthesised session number into the search field. Searching
 * opens the live Sniffer or scans the server's log files. Closing saves the language, closes every
 * frame, stops the server and saves the configuration before exiting.
 */
package graphic;

import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;
import graphic.services.LocaleBox;
import graphic.services.SmartButton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

import server.Conf;
import server.LogFileReader;
import server.LogFileSession;
import server.Server;
import server.UserSession;
import server.event.ServerObserver;
import server.event.UserSessionObserverAdapter;

import setup.NoSuchTagException;

public class Main extends MemoryFrame implements ServerObserver, ActionListener,  CaretListener {
	private SessionObserver sessionObserver = new SessionObserver();
	private JTextArea view;
	/**
	 * Static so that the static ApplicationTerminator can stop the server; it is null until a Main
	 * has been constructed.
	 */
	public static Server server;
	private Container content = getContentPane();
	private SmartButton start, stop, find, brugere, list, setup;
	private JScrollBar scrollBar;
	private JTextField searchField;
	/**
	 * Live Sniffer windows keyed by the session number as a decimal string, e.g. "42", filled by
	 * clientConnected and emptied by clientDisconnected.
	 */
	public static HashMap map = new HashMap();
	/**
	 * Built once when the field is initialised and reused; the toolbar buttons only make it
	 * visible.
	 */
	private UserAdmin userAdmin = new UserAdmin();
	private Setup serverSetup = new Setup();
	private LocaleBox localeBox;
	
// ======================================================================================
	public Main (Server server, String appName, boolean visible) {
		
		// MemoryFrame's constructor runs before the field initialisers above, so the shared
		// resource bundle already exists when UserAdmin and Setup are constructed.
		super(appName, "JQ-Data FTP Server");
		
		// Assigned before the server observer is registered, because actionPerformed and the
		// terminator reach the server only through this static field.
		Main.server = server;
		
		// ========== ErrorConsole instasere fra start - ellers vil serverlys ikke blive logget ==========
		ErrorConsole.instanceOf();
		getContentPane().setLayout(new BorderLayout());	
		setIconImage(ImageHandler.getImage("stop.gif"));
		addWindowListener(new ApplicationTerminator(this));
		// From here on the server calls clientConnected, clientDisconnected, serverStarted and
		// serverStoped on this frame.
		server.addServerObserver(this);
		
		// ======================================== JTextArea =======================================
		view = new JTextArea();
		view.setFont(new Font("Courier New", Font.PLAIN, 11));
		view.setLineWrap(true);
		view.setEditable(false);
		// The caret listener drives the click-to-search behaviour in caretUpdate.
		view.addCaretListener(this);
		JScrollPane scrollPane = new JScrollPane(view);
		scrollBar = scrollPane.getVerticalScrollBar();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		content.add(scrollPane, BorderLayout.CENTER);				
		// ================================= Knap Menu ====================================
		content.add(getButton(), BorderLayout.NORTH);
		setSize(540, 175);
		// restore must come after all components are added, because it also attaches the
		// Ctrl+Alt+E key listener to every component currently in the content pane; the setSize
		// above is what remains when no stored size exists.
		restore();			
		setVisible(visible);
	}

// =====================================================================================================
	public JPanel getButton() {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(760, 26));

		GridBagGUI gbgui = new GridBagGUI(panel);

		// ============================== Start ==========================================
		start = new SmartButton("start", "");
		start.addActionListener(this);
		gbgui.insets(2, 2, 2, 0);
		gbgui.position(0,0);
		gbgui.anchor("W");
		gbgui.add(start);
		// ============================== Stop ==========================================
		stop = new SmartButton("stop", "");
		stop.addActionListener(this);
		gbgui.insets(2, 0, 2, 0);
		gbgui.position(1,0);
		gbgui.add(stop);

		// ============================== Brugere ==================================
		brugere = new SmartButton("users", "");
		brugere.addActionListener(this);
		gbgui.insets(2, 0, 2, 0);
		gbgui.position(2,0);
		gbgui.add(brugere);
		// ============================== Liste ======================================
		list = new SmartButton("sessions", "");
		list.addActionListener(this);
		gbgui.insets(2, 0, 2, 0);
		gbgui.position(3,0);
		gbgui.add(list);
		// ============================ SETUP ===============================
		setup = new SmartButton("setup", "");
		setup.addActionListener(this);
		gbgui.insets(2, 0, 2, 0);
		gbgui.position(4,0);
		gbgui.add(setup);
		// ================================ SøgFelt ===================================
		find = new SmartButton("magnifying_glass", "");
		find.addActionListener(this);
		gbgui.insets(2, 0, 2, 0);
		gbgui.anchor("E");
		gbgui.position(5,0);
		gbgui.weightx(1);
		gbgui.add(find);
		searchField = new JTextField(10);
		// Pressing Enter in the search field triggers the same search as the magnifying-glass
		// button.
		searchField.addActionListener(this);
		gbgui.position(6,0);
		gbgui.weightx(0);
		gbgui.add(searchField);
		// ================================== LocaleBox =============================		
		localeBox = new LocaleBox();
		localeBox.addActionListener(this);
		// Preselects the locale of the bundle MemoryFrame already loaded, so the box matches the
		// current language.
		localeBox.setSelectedLocale(res.getLocale());
		gbgui.insets(2, 0, 2, 15);
		gbgui.position(7,0);
		gbgui.anchor("W");
		gbgui.add(localeBox);
		// ===============================================================================
		return panel;
	}
	
// ==================================================================================
	public void setText() {
		// Called for every registered frame by MemoryFrame.setMyLocale, so these tooltips are
		// relabelled from the new bundle on each language change.
		start.setToolTipText(res.getString("Start the server"));
		stop.setToolTipText(res.getString("Stop the server"));
		brugere.setToolTipText(res.getString("User administration"));
		list.setToolTipText(res.getString("Session list"));
		setup.setToolTipText(res.getString("Server Setup"));
		find.setToolTipText(res.getString("Find a session"));		
	}	
// ================================== SessionObserver ==================================
	public class SessionObserver extends UserSessionObserverAdapter {

		/**
		 * This observer is attached to every session in clientConnected. The number in parentheses
		 * on the resulting line is what caretUpdate later extracts for the search.
		 */
		public void userLogedIn(UserSession session) {
			Main.this.append(res.getString("Login!  IP:")+" "+ session.getClientIP()+" ("+session.getSessionNr()+
						") "+res.getString("username")+":"+session.getLogin());
		}	
	}

// ====================================================================================
	public void caretUpdate(CaretEvent evt) {
		try {
			int rad = view.getLineOfOffset(evt.getDot());
			int start = view.getLineStartOffset(rad);
			int end = view.getLineEndOffset(rad);
			String tekst = view.getText(start, end - start - 2);
			try {
				// Without a ')' the end index is -1, and substring throws
				// StringIndexOutOfBoundsException, which leaves the field unchanged.
				searchField.setText(tekst.substring(tekst.indexOf('(') + 1,	tekst.indexOf(')')));
				searchField.requestFocus();
				// The caret is moved to the end so further typing appends to the number.
				searchField.setCaretPosition(searchField.getText().length());
				searchField.requestFocus();
			} catch (StringIndexOutOfBoundsException fejl) {
				// Man har klikket på en tom linje og dette er ikke et sessionnummer!
			}
		} catch (BadLocationException fejl) {
		}
	}
// ============================ ActionPerformed ====================================
	public void actionPerformed(ActionEvent evt) {
		Object kilde = evt.getSource();
				
		// Start only acts when the server is stopped and Stop only when it is running, so repeated
		// clicks do nothing; such a click falls through the remaining branches without matching
		// any of them.
		if (kilde == start && !server.isRunning())
			server.start();
		
		else if (kilde == stop && server.isRunning())
			server.stop();
		
		else if (kilde == brugere)
			userAdmin.setVisible(true);
		
		else if (kilde == list)
			new UserList("", true);
		
		else if (kilde == setup)
			serverSetup.setVisible(true);
		
		else if (kilde == localeBox)
		{
			// setMyLocale swaps the shared bundle and relabels every registered frame, so the
			// confirmation line below is already in the new language.
			setMyLocale(localeBox.getSelectedLocale());
			append(res.getString("The language has been set to"));
		}
		else if (kilde == find || kilde == searchField) {			
			try {
				// Empty or non-numeric text throws NumberFormatException, which is caught below,
				// so the search then does nothing at all.
				int sessionNr = Integer.parseInt(searchField.getText());
				// Live sessions are checked first, using the same string key form that
				// clientConnected stores.
				Sniffer sniffet = (Sniffer)map.get(sessionNr+"");
				
				if (sniffet != null)
					sniffet.setVisible(true);
				else {					
					LogFileReader[] readers = server.getLogFiles();
					LogFileSession sessionTmp, sessionLog = null;
					// Readers are scanned in the order getLogFiles returns them, and the first one
					// holding the session wins.
					for (int i = 0; i < readers.length; i++) {
						sessionTmp = readers[i].getSession(sessionNr);
						if (sessionTmp != null) {
							sessionLog = sessionTmp;
							break;
						}						
					}					
					if (sessionLog != null)
						new Sniffer(sessionLog);
					else
						JOptionPane.showMessageDialog(this, res.getString("The sessionnumber")+" "+sessionNr+" "+
																							res.getString("has not been found in the history."),
																							res.getString("Notice"),
																							JOptionPane.INFORMATION_MESSAGE);
				}
			}catch (NumberFormatException fejl) {}
		}
	}
// ====================================================================================
	public void append(String appendStr)
	{
		// Each line starts with the day, month and two-digit year, a hyphen and the 24-hour time,
		// then two spaces. The " \n" ending is what caretUpdate strips off.
		String dato = new SimpleDateFormat("dd.MM.yy'-'HH:mm:ss").format(new Date())+"  ";
		view.append(dato + appendStr + " \n");
		// Jumps to the bottom after every entry so the newest line stays visible.
		scrollBar.setValue(scrollBar.getMaximum());
	}
// ====================================================================================
	public void clientConnected(UserSession session) {
		session.addUserSessionObserver(sessionObserver);
		append(res.getString("Online! IP:")+" "+session.getClientIP()+" ("+session.getSessionNr()+")");
		// ========================== Currently connected - Sniffer object pull ===============================
		map.put(""+session.getSessionNr(), new Sniffer(session));
	}
// ====================================================================================
	public void clientDisconnected(UserSession session) {
		String besked;
		String login = session.getLogin();
		
		// An empty login means the client disconnected without logging in, so the username part is
		// left out.
		if (login.equals("") )
			besked = res.getString("Offline!IP:")+" "+session.getClientIP()+" ("+session.getSessionNr()+")";
		else
			besked = res.getString("Offline!IP:")+" "+session.getClientIP()+" ("+session.getSessionNr()+
						") "+res.getString("username")+":"+login;
		// Each user state from 1 to 5 adds the reason suffix shown in its branch; any other state
		// appends the message without a suffix.
		switch (session.getUserState())
		{
			case 1:
				append(besked+" ("+res.getString("Kicked")+"!)");
				break;
			case 2:
				append(besked+" ("+res.getString("Timout - To low/no activity")+"!)");
				break;
			case 3:
				append(besked+" ("+res.getString("Banned")+"!)");
				break;
			case 4:
				append(besked+" ("+res.getString("Auto Banned due to recognized pattern")+"!)");
				break;
			case 5:
				append(besked+" ("+res.getString("Kicked due to serverstop")+"!)");
				break;
			default:
				append(besked);
		}
		// ========================== Sniffer refference remove ===============================
		map.remove(""+session.getSessionNr());
	}
// ====================================================================================
	public void serverStarted(boolean wasStarted)
	{
		if (wasStarted) {
			// If the local host cannot be resolved, the started line is skipped, but the icon
			// below still switches.
			try {
				append(res.getString("Server started")+". "+res.getString("IP")+": "+
							InetAddress.getLocalHost().getHostAddress()+", "+res.getString("Port")+": "+
							server.getServerPort()+"!");
			} catch (UnknownHostException e) {}
			// The icon tracks server state: start.gif while running, stop.gif initially and after
			// a stop.
			setIconImage(ImageHandler.getImage("start.gif"));
		}
		else {
			// A failed start is reported to the user as the port being in use.
			append(res.getString("Server cannot start")+" "+server.getServerPort()+" "+res.getString("is in use!"));
		}
	}
// ====================================================================================
	public void serverStoped() {
		append(res.getString("Server stoped!"));
		setIconImage(ImageHandler.getImage("stop.gif"));
	}
// ==================================================================================
	public static class ApplicationTerminator extends WindowAdapter {

		private final Main main;

		public ApplicationTerminator(Main vindue) { main = vindue; }

		/**
		 * Order matters: the language goes into the configuration tree first, then closing all
		 * windows makes each dispose write its geometry, and only after that is the configuration
		 * saved and the JVM exited.
		 */
		public void windowClosing(WindowEvent evt) {

			try {
				// Stores the locale string, e.g. "en_US", in the form MemoryFrame parses at
				// startup.
				Conf.getRoot().setQuickOptionValue("Memory.language", res.getLocale().toString());
			} catch (NoSuchTagException e) {/* skulle aldrig ske */}
			
			main.closeAllWindows();
			server.stop();
			
			// SAVES CONFIGURATION FILE AFTER SERVER STOP
			Conf.save();
			
			System.exit(0);
		}
	}
// ==============================================================================
}

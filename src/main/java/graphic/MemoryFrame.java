/*
 * Base window class that remembers each window's size and position in its own XML tag under
 * "Windows" in the shared configuration, and holds one ResourceBundle shared by all windows. Every
 * constructed frame joins a static list, which lets setMyLocale relabel all windows through
 * setText and lets closeAllWindows dispose them one by one. Subclasses build their content and
 * then call restore to apply stored geometry and hook the Ctrl+Alt+E error-console shortcut. They
 * may also override initializeData, which runs when the configuration file is reloaded.
 */
package graphic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;

import server.Conf;
import server.event.ConfObserver;

import setup.NoSuchOptionException;
import setup.NoSuchTagException;
import setup.XMLTag;

public abstract class MemoryFrame extends JFrame implements KeyListener, ConfObserver {
	private XMLTag xml;
	private String tagName;
	/**
	 * Every frame constructed so far, added in the constructor and removed only by
	 * closeAllWindows; hidden frames stay listed.
	 */
	private static Vector frames;
	/**
	 * Loaded once by the first frame, from the stored language or the JVM default, and afterwards
	 * replaced only by setMyLocale.
	 */
	protected static ResourceBundle res;
	
// =================================================================================
	public MemoryFrame(String vinTitel, String tagNavn) {
		super(vinTitel);
		tagName = tagNavn;
		if (frames == null)
			frames = new Vector();
		frames.add(this);
		addKeyListener(this);
		// **************** initialize XML assignments *******************
		XMLTag root = Conf.getRoot();
		XMLTag windows;

		// Missing "Windows" or per-window tags are created and attached, so an empty configuration
		// works and later saves have a tag to write into.
		try { windows = root.getTagLike("Windows"); }
		catch (NoSuchTagException e) {
			windows = new XMLTag("Windows");
			root.addTag(windows);
		}
		try { xml = windows.getTagLike(tagName); }
		catch (NoSuchTagException e) {
			xml = new XMLTag(tagNavn);
			windows.addTag(xml);
		}
		// *********** Initialize Locale handler *************************
		if (res == null) {
			String memory = "Memory";
			String lang = "language";
			Locale local = Locale.getDefault();
			
			XMLTag memoryTag;
			try {
				memoryTag = root.getTagLike(memory);
			}catch (NoSuchTagException e) {
				memoryTag = new XMLTag(memory);
				root.addTag(memoryTag);
			}
			
			try {
				String buffer = memoryTag.getOptionValue(lang);
				// The stored value has the form "en_US": characters 0-1 are the language and
				// 3-4 the country, which a default locale such as "en" does not have.
				local = new Locale(buffer.substring(0,2), buffer.length() < 5 ? "" : buffer.substring(3,5));
			}catch (NoSuchOptionException e) {
				// With no stored language, the default locale's string is written, so the next
				// start reads it back through the parse above.
				memoryTag.addOption(lang, local.toString());
			}
			
			res = ResourceBundle.getBundle("graphic.resources.FTPResources", local);
		}
		// Registering here lets configurationFileReloaded call initializeData on each frame.
		Conf.addObserver(this);
	}
	public MemoryFrame(String vinTitel) { this(vinTitel, vinTitel); }

// ===========================================================================================
	abstract public void setText();
// =============================================================================================
	public void closeAllWindows() {
		// Works recursively: each frame removes itself, then asks the last remaining frame to do
		// the same, until lastElement throws on the empty list. With frames [A, B, C], calling it
		// on A disposes B, then C, then A.
		frames.remove(this);
		try { ((MemoryFrame)frames.lastElement()).closeAllWindows(); }
		catch (NoSuchElementException e) {}
		dispose();
	}
// =============================================================================================
	/*
	 * Setstate(0) gendanner vinduet til normal tilstand.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		setState(0);
	}
// =============================================================================================
	public void dispose() {
		// Each dispose writes the geometry into the XML tag; nothing reaches disk until Conf.save
		// is called.
		save();
		super.dispose();
	}
// =============================================================================================
	public void save() {
		savePosition();
		saveSize();
	}
// =============================================================================================
	public void savePosition() {
		Point position = getLocation();
		int x = (int)position.getX();
		int y = (int)position.getY();
		// On a window's first save the options don't exist yet, so the catch creates them; later
		// saves overwrite them.
		try {
			xml.setOptionValue("pos-x", "" + x);
			xml.setOptionValue("pos-y", "" + y);
		}
		catch (NoSuchOptionException e) {
			xml.addOption("pos-x", "" + x);
			xml.addOption("pos-y", "" + y);
		}
	}
// =============================================================================================
	public static class ApplicationTerminator extends WindowAdapter {

		private final MemoryFrame vindue;

		public ApplicationTerminator(MemoryFrame vin) {
			vindue = vin;
		}

	}
 // =============================================================================================
	public void saveSize() {
		int width = getWidth();
		int height = getHeight();
		try {
			xml.setOptionValue("size-x", "" + width);
			xml.setOptionValue("size-y", "" + height);
		} catch (NoSuchOptionException e) {
			xml.addOption("size-x", "" + width);
			xml.addOption("size-y", "" + height);
		}

	}
// =============================================================================================
	private void addContainer(Container beholder)
	{
		// Recurses into nested containers so a key press in any component reaches keyPressed; only
		// components present at call time get the listener.
		Component[] kompo = beholder.getComponents();
		for (int i = 0; i < kompo.length; i++) {
			kompo[i].addKeyListener(this);
			if (kompo[i] instanceof Container)
				addContainer((Container) kompo[i]);
		}
	}
// =============================================================================================
	public void configurationFileReloaded()
	{
		initializeData();
	}
// =============================================================================================	
	protected void initializeData(){}
// =============================================================================================
	public void restore() {
		addContainer(getContentPane());

		try {
			// Stored values replace the size set before restore. If any option is missing or
			// non-numeric the window is centred instead, and a size already applied from storage
			// stays.
			setSize(
					Integer.parseInt(xml.getOptionValue("size-x")),
					Integer.parseInt(xml.getOptionValue("size-y")));
			setLocation(
					Integer.parseInt(xml.getOptionValue("pos-x")),
					Integer.parseInt(xml.getOptionValue("pos-y")));
		} catch (NoSuchOptionException | NumberFormatException e) {
			centerWindow();
		}
	}
// =============================================================================================
	/**
	 * Centers the window
	 */
	private void centerWindow() {
		Dimension currentSize = getToolkit().getScreenSize();
		// For example, a 1920x1080 screen and a 540x175 window give a location of (690, 453),
		// since 175 / 2 truncates to 87.
		int tx = currentSize.width / 2 - getWidth() / 2;
		int ty = currentSize.height / 2 - getHeight() / 2;
		setLocation(tx, ty);
	}
// =============================================================================================
	public void keyPressed(KeyEvent evt) {
		// The modifiers must be exactly Ctrl+Alt; holding Shift as well does not match.
		if (evt.getKeyCode() == KeyEvent.VK_E
			&& (evt.getModifiers() == (KeyEvent.CTRL_MASK + KeyEvent.ALT_MASK)))
			ErrorConsole.instanceOf().setVisible(true);
	}

	public void keyReleased(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}
// ================================================================================================
	public void setMyLocale(Locale locale)
	{
		// Replaces the shared bundle, then calls setText on every registered frame, hidden ones
		// included.
		res = ResourceBundle.getBundle("graphic.resources.FTPResources", locale);
		MemoryFrame vindue;
		
		for (int i = 0; i < frames.size(); i++) {
			vindue = (MemoryFrame)frames.get(i);
			vindue.setText();
		}
	}
// ================================================================================================	
}

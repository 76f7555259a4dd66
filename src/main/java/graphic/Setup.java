/*
 * Tabbed setup window with three panels for server options, banned IPs and server intelligence,
 * hidden on close so Main can reuse a single instance. Whenever it is shown or the configuration
 * file is reloaded, all three panels re-read their values through restore. saveInfo saves all
 * three panels and hides the window only when the server panel reports success.
 */
package graphic;

import graphic.services.ImageHandler;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JTabbedPane;

public class Setup extends MemoryFrame {
	private JTabbedPane pane = new JTabbedPane(); 
	private SetupServer setupServer = new SetupServer(this);
	private SetupBan setupBan = new SetupBan(this);
	private SetupIntelligence setupIntelligence = new SetupIntelligence(this);

// =================================================================================
	public Setup() {
		// Starts with an empty title and uses "Server Setup" as the tag for stored geometry;
		// setText sets the localised title.
		super("","Server Setup");
		setIconImage(ImageHandler.getImage("setup.gif"));
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setSize(520,390);
		restore();
		setResizable(false);
		getContentPane().setLayout( new GridLayout(1,1) );
		getContentPane().add(pane);
		pane.add("Server Setup", setupServer); 
		pane.add("Banned IP", setupBan);
		pane.add("Server Intelligence", setupIntelligence);
	}
// =================================================================================
	public void setText() {
		setTitle(res.getString("Server Setup"));
		// ************** Titler på Tabs **************
		pane.setTitleAt(0, res.getString("Server Setup"));
		pane.setTitleAt(1, res.getString("Banned IP"));
		pane.setTitleAt(2, res.getString("Server Intelligence"));
		
		setupServer.setText(res);
		setupBan.setText(res);
		setupIntelligence.setText(res);
	}
// =================================================================================
	public void setVisible(boolean visibel)
	{
		if (visibel)
		{
			// The panels are refreshed before showing, so edits that were never saved are
			// discarded each time the window reopens.
			setupBan.restore();
			setupServer.restore();
			setupIntelligence.restore();
		}
		super.setVisible(visibel);
	}
// ============================================================================================
	public void setSelectedComponent(Component komponent)
	{
		pane.setSelectedComponent(komponent);
	}
// ===========================================================================================
	protected void initializeData()
	{
		setupBan.restore();
		setupServer.restore();
		setupIntelligence.restore();
	}
// ===========================================================================================
	public void saveInfo()
	{
		setupBan.save();
		setupIntelligence.save();
		// The ban and intelligence panels are saved in every case; if the server panel's save
		// returns false, the window stays open.
		if (setupServer.save())
			setVisible(false);
	}
}

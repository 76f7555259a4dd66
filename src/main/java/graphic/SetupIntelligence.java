/*
 * Builds the Swing settings panel for the surveillance ("intelligence") feature and keeps it in
 * step with the Survailance singleton and Conf. The constructor lays out four areas: an
 * enable/disable choice, a live table of auto-ban patterns, a passive/active command picker and an
 * hours/minutes/seconds timeout, and then calls restore() to fill them from Conf. restore() and
 * save() move settings between the widgets, Conf and Survailance. The panel registers itself as a
 * controller, and letSessionContinue matches each input line against the saved active commands.
 * Ban patterns deleted since the last save are kept in a list so that restore() can put them back.
 */
package graphic;

import graphic.services.GridBagGUI;
import graphic.services.ImageHandler;
import graphic.services.TimeInstance;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import server.Conf;
import server.LogFileSession;
import server.Survailance;
import server.SurvailanceController;
import server.UserSession;

/**
 * Implements SurvailanceController so that the Survailance singleton can consult
 * letSessionContinue and disconnectSession. It also observes the log file reader, so the ban table
 * repaints when the reader notifies its observers.
 */
public class SetupIntelligence extends JPanel implements ActionListener, SurvailanceController,Observer{

    private Setup setup;
    private JTable from;

    private JTable to;
    private JTable ban;
    private JLabel kickText;

    private JLabel banHead;

    private JScrollPane fromP;
    private JScrollPane toP;
    private JScrollPane banP;

    private CommandTable fromM;
    private CommandTable toM;
    private BanTable banM;

    private JButton addButton;
    private JButton removeButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton showBan;
    private JButton deleteBan;

    private JRadioButton enableButton;
    private JRadioButton disableButton;

    private JComboBox hourBox;
    private JComboBox minBox;
    private JComboBox secBox;

    private JPanel center;

    private TitledBorder banBorder;

    /**
     * Command names as last loaded by restore() or written by save(). letSessionContinue reads
     * this array, not the live contents of the "to" table, so moves in the table take effect only
     * after save().
     */
    private String[] activeCommands;
    private Survailance sur=Survailance.instanceOf();
    /**
     * Bundle from the last setText call. restore() re-applies it to the freshly built table
     * headers, and the delete-confirmation dialog reads its texts from it.
     */
    private ResourceBundle last;

    /**
     * Ban patterns removed through BanTable.remove since the last save. restore() re-adds them,
     * which undoes unsaved deletions, and save() empties the list so they stay deleted.
     */
    private Vector deleted=new Vector();

    /**
     * All widgets must exist before restore() runs at the end, because restore() sets table
     * models, clicks the radio buttons and reads the combo boxes.
     */
    public SetupIntelligence(Setup setup){
        this.setup=setup;
        sur.addSurvailanceController(this);
        sur.getLogFileReader().addObserver(this);

        setLayout(new BorderLayout());

        center = new JPanel();
        GridBagGUI gui = new GridBagGUI(center);
        gui.position(0,0);
        gui.anchor("N");
        gui.insets(10,10,0,10);
        gui.add(enDis());

        gui.position(0,1);
        gui.fill("B");
        gui.anchor("N");
        gui.weightx(1);
        gui.weighty(1);
        gui.size(1,2);
        gui.insets(10,10,10,10);
        gui.add(autoBan());

        JPanel comP=new JPanel();
        GridBagGUI gui1=new GridBagGUI(comP);
        gui1.position(0,0);
        gui1.weightx(1);
        gui1.weighty(1);
        gui1.fill("B");
        gui1.add(getCommandPanel());
        gui1.position(0,1);
        gui1.weighty(0);
        gui1.insets(0,0,10,0);
        gui1.add(time());

        gui.position(1,0);
        gui.anchor("NE");
        gui.weightx(1);
        gui.weighty(1);
        gui.insets(10,10,0,10);
        gui.size(1,3);
        gui.add(comP);

        add(center,BorderLayout.CENTER);
        add(bottom(),BorderLayout.SOUTH);

        restore();
    }

    private JPanel bottom(){
        JPanel by=new JPanel();
        GridBagGUI gui =new GridBagGUI(by);

		okButton=new JButton();
		okButton.addActionListener(this);
		gui.anchor("E");
        gui.weightx(1);
		gui.position(0,0);
		gui.insets(0,0,5,5);
		gui.add(okButton);

		cancelButton = new JButton();
		cancelButton.addActionListener(this);
        gui.weightx(0);
		gui.position(1,0);
		gui.add(cancelButton);

        return by;       
	}

    private JPanel autoBan(){

        JPanel kants=new JPanel();
        banBorder=new TitledBorder("");
        kants.setBorder(banBorder);
        GridBagGUI gui=new GridBagGUI(kants);

        banHead=new JLabel();
        gui.weightx(1);
        gui.fill("H");
        gui.position(0,0);
        gui.size(2,1);

        banM=new BanTable(this);
        ban=new JTable();
        banP=new JScrollPane(ban);
        ban.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns are added by hand with the widths from BanTable.getSize, so automatic column
        // creation is turned off before the model is set.
        ban.setAutoCreateColumnsFromModel(false);
        ban.setModel(banM);
        ban.getTableHeader().setReorderingAllowed(false);
        for(int i=0;i<banM.getColumnCount();i++)
            ban.addColumn(new TableColumn(i,banM.getSize(i)));

        gui.weightx(1);
        gui.weighty(1);
        gui.fill("B");
        gui.position(0,1);
        gui.add(banP);

        showBan=new JButton();
        showBan.addActionListener(this);
        gui.weightx(1);
        gui.weighty(0);
        gui.fill("H");
        gui.insets(10,0,0,10);
        gui.size(1,1);
        gui.position(0,2);
        gui.add(showBan);

        deleteBan=new JButton();
        deleteBan.addActionListener(this);
        gui.insets(10,0,0,0);
        gui.position(1,2);
        gui.add(deleteBan);

        return kants;
    }

    private JPanel time(){
        JPanel ret=new JPanel();
        GridBagGUI gui=new GridBagGUI(ret);
        gui.position(0,0);
        gui.insets(0,0,0,7);
        gui.add(new JLabel("n="));

        // Hours run from 0 to 24 inclusive (25 entries), while minutes and seconds run from 0 to
        // 59. The last argument is handed to each TimeInstance as its unit.
        hourBox=getBox(0,24,0);
        gui.position(1,0);
        gui.insets(0,0,0,5);
        gui.add(hourBox);

        minBox=getBox(0,59,1);
        gui.position(2,0);
        gui.add(minBox);

        secBox=getBox(0,59,2);
        gui.position(3,0);
        gui.insets(0,0,0,0);
        gui.add(secBox);

        return ret;
    }

    /**
     * Builds one TimeInstance for each value from "from" to "to", with both ends included. For
     * example, getBox(0,59,1) yields 60 items, indexed 0 to 59, whose values equal their index.
     */
    private JComboBox getBox(int from,int to,int unit){
        Vector v=new Vector();
        for(int j=from;j<=to;j++)
            v.add(new TimeInstance(j,unit));

        return new JComboBox(v);
    }

    private JPanel enDis(){
        JPanel iha=new JPanel();
        GridBagGUI gui=new GridBagGUI(iha);
        enableButton=new JRadioButton();
        enableButton.addActionListener(this);
        gui.position(0,0);
        gui.add(enableButton);

		disableButton=new JRadioButton();
		disableButton.addActionListener(this);
		gui.position(0,1);
		gui.add(disableButton);

		ButtonGroup gr=new ButtonGroup();
		gr.add(enableButton);
		gr.add(disableButton);

        return iha;
    }

	private JPanel getCommandPanel(){

        JPanel candy=new JPanel();
        GridBagGUI g=new GridBagGUI(candy);
        kickText=new JLabel();
        kickText.setBackground(new Color(255,255,255));
        g.setFont("Times New Roman",0,12);
		g.position(0,0);
        g.size(3,1);
        g.weightx(1);
		g.fill("H");
		g.insets(0,0,10,0);
        g.add(kickText);

		from=new JTable();
        from.getTableHeader().setReorderingAllowed(false);
        from.getTableHeader().setResizingAllowed(false);

        fromP= new JScrollPane(from);
        g.position(0,1);
        g.size(1,2);
        g.weighty(1);
        g.weightx(1);
        g.fill("B");
        g.add(fromP);

		to = new JTable();
        to.getTableHeader().setReorderingAllowed(false);
        to.getTableHeader().setResizingAllowed(false);

        toP=new JScrollPane(to);
        g.position(2,1);
		g.add(toP);

		addButton=new JButton(">");
		addButton.addActionListener(this);
		g.position(1,1);
        g.size(1,1);
        g.fill("N");
		g.anchor("S");
        g.weighty(1);
        g.weightx(0);
        g.insets(0,0,0,0);
		g.add(addButton);

        removeButton=new JButton("<");
		removeButton.addActionListener(this);
		g.anchor("N");
		g.position(1,2);
		g.add(removeButton);

		return candy;
	}

    /**
     * Greys the editors out or brings them back. When they are disabled, the tables get a fully
     * transparent background (alpha 0) and their scroll bars are hidden, besides being
     * setEnabled(false).
     */
    private void setActive(boolean b) {
        if(b){
            fromP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            from.setBackground(new Color(255,255,255,255));
            toP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            to.setBackground(new Color(255,255,255,255));
            banP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            ban.setBackground(new Color(255,255,255,255));

        }else{
            fromP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            from.setBackground(new Color(0,0,0,0));
            toP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            to.setBackground(new Color(0,0,0,0));
            banP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            ban.setBackground(new Color(0,0,0,0));
        }
        hourBox.setEnabled(b);
        minBox.setEnabled(b);
        secBox.setEnabled(b);
        addButton.setEnabled(b);
        removeButton.setEnabled(b);
        from.setEnabled(b);
        to.setEnabled(b);
        ban.setEnabled(b);
        showBan.setEnabled(b);
        deleteBan.setEnabled(b);
    }

    /**
     * The resource keys are the English texts themselves. The bundle is also put into the static
     * TimeInstance.res so that the combo box entries use it.
     */
    public void setText(ResourceBundle res){
        last=res;
        to.getColumnModel().getColumn(0).setHeaderValue(res.getString("Active"));
        from.getColumnModel().getColumn(0).setHeaderValue(res.getString("Passive"));
        ban.getColumnModel().getColumn(0).setHeaderValue(res.getString("Ses"));
        ban.getColumnModel().getColumn(1).setHeaderValue(res.getString("IP"));
        okButton.setText(res.getString("Save"));
        cancelButton.setText(res.getString("Abort"));
        kickText.setText(res.getString("<html>After 'n' time, any client will be kicked, if he does not invoke an 'Active' command. " +
                "<br><i>Note that no one is kicked within their first 10 seconds</i></html>"));
        disableButton.setText(res.getString("Disable intelligence"));
        enableButton.setText(res.getString("Enable intelligence"));
        banBorder.setTitle(res.getString("AutoBan Patterns"));
        showBan.setText(res.getString("Show"));
        deleteBan.setText(res.getString("Delete"));
        TimeInstance.res=res;
    }

    /**
     * Pads the selected value to two digits so that the stored interval has a fixed "hh:mm:ss"
     * shape. For example, 5 becomes "05", and 12 stays "12".
     */
    private String getFormattedComboBoxValue(JComboBox comboBox) {
        int timeLapse=((TimeInstance)comboBox.getSelectedItem()).getTime();
        String timeLapseString;

        if(timeLapse>=10){
            timeLapseString=""+timeLapse;
        }else{
            timeLapseString="0"+timeLapse;
        }

        return timeLapseString;
    }
    
    /**
     * Linear search for the item whose time equals comboInt, with j always equal to i. If no item
     * matches, the current selection is left unchanged; for example, 75 in minBox changes nothing.
     */
    private void setComboBox(int comboInt, JComboBox comboBox) {
        int j=0,k=comboBox.getItemCount();

        for(int i=0;i<k;i++){
            if(((TimeInstance)comboBox.getItemAt(j)).getTime()==comboInt){
                comboBox.setSelectedIndex(j);
                break;
            }
            j++;
        }
    }

    /**
     * Finds the selectable command names by scanning the "server.commands" package. It looks first
     * in a "server/commands" folder under the working directory, then beside the unpacked class
     * files, and last in the jar that holds this class.
     */
    private Vector fillAllCommandsInVector(){

        // The URL path of this class file. When the class is loaded from a jar it has the form
        // "file:/…/app.jar!/graphic/SetupIntelligence.class", so a "!" marks the jar case.
        String clazz=getClass().getResource("/"+getClass().getName().replace('.','/')+".class").getFile();
        final Vector vec=new Vector();
        String[] srr;
        // Relative to the working directory. When it is absent, the command classes are listed
        // from the jar instead, or from the folder beside unpacked class files.
        File commandDir=new File("server"+System.getProperty("file.separator")+"commands");
        if(!commandDir.exists() && clazz.indexOf("!")==-1)
            commandDir=new File(ImageHandler.convertWhiteSpace(clazz.substring(0,clazz.lastIndexOf("graphic/")))+"server/commands");

        if(!commandDir.exists()){
            Vector v=new Vector();
            try {
                // The jar path is the text between the last ":" and the "!". An IOException is
                // only printed, which leaves the list empty.
                JarFile jar=new JarFile(ImageHandler.convertWhiteSpace(clazz.substring(clazz.lastIndexOf(":")+1,clazz.lastIndexOf("!"))));
                Enumeration entres=jar.entries();
                ZipEntry e;
                while(entres.hasMoreElements()){
                    e=(ZipEntry)entres.nextElement();
                    if(e.getName().startsWith("server/commands") && !e.isDirectory()){
                        // Cuts off the 16-character prefix "server/commands/", leaving names such
                        // as "Foo.class".
                        v.add(new String(e.getName().substring(16)));
                    }
                }
                jar.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            srr=new String[v.size()];
            for(int i=0;i<srr.length;i++)
                srr[i]=v.get(i).toString();
        }else
            srr=commandDir.list();

        for(int k=0;k<srr.length;k++)
            if(srr[k].endsWith(".class")){
                try{
                    // Strips ".class" (6 characters) to get the fully qualified name.
                    // Class.forName loads and initialises that class.
                    String claz="server.commands."+srr[k].substring(0,srr[k].length()-6);
                    Class klaz=Class.forName(claz);

                    // Only direct subclasses of AbstractCommand are listed, which filters out
                    // helper and nested class files. Welcome, Unknown and NotLogedIn are never
                    // offered. Any failure to load a class is printed, and that entry is skipped.
                    if(klaz.getSuperclass().getName().equals("server.commands.AbstractCommand")){
                        if(!claz.equals("server.commands.Welcome") &&
                                !claz.equals("server.commands.Unknown") &&
                                !claz.equals("server.commands.NotLogedIn")){
                            // Stores the simple name by dropping the 16-character
                            // "server.commands." prefix.
                            vec.add(claz.substring(16,claz.length()));
                        }
                    }
                }catch(Exception e){
                    System.out.println(e);
                }
            }

        return vec;
    }

    public void actionPerformed(ActionEvent e) {
        Object source=e.getSource();

        if(source==addButton){
            int[] rows=from.getSelectedRows();
            // Selected rows are in ascending order and are moved starting from the last, so each
            // removal does not shift the rows still to be moved. For example, with {1,3} selected,
            // row 3 is moved before row 1.
            for(int i=rows.length-1;i>=0;i--){
                toM.add(fromM.remove(rows[i]));
            }
        }else if(source==removeButton){
            int[] rows=to.getSelectedRows();
            for(int i=rows.length-1;i>=0;i--){
                fromM.add(toM.remove(rows[i]));
            }
        }else if(source==okButton){
            // Only asks the owning Setup to save; this panel's state is written by save().
            setup.saveInfo();
        }else if(source==cancelButton){
            // Only hides the dialog. Unsaved edits stay in the widgets until restore() runs.
            setup.setVisible(false);
        }else if(source==disableButton){
            setActive(false);
        }else if(source==enableButton){
            setActive(true);
        }else if(source==showBan){
            int row=ban.getSelectedRow();
            if(row>=0)
                new Sniffer(banM.getLogFileSessionInRow(row));
        }else if(source==deleteBan){
            // The question is asked before the selection is checked, so answering yes with no row
            // selected removes nothing.
            int yn= JOptionPane.showConfirmDialog(null,
                                        last.getString("Are you shure you wish to delete this pattern?"),
                                        last.getString("Shure?"),JOptionPane.YES_NO_OPTION);
            if(yn == JOptionPane.YES_OPTION)
                if(ban.getSelectedRow()>=0)
                    banM.remove(ban.getSelectedRow());
        }
    }

    /**
     * Rebuilds both command models from scratch, discarding any unsaved moves. All discovered
     * commands start as passive, and each stored active name is then moved across.
     */
    public void restore(){
        fromM= new CommandTable(fillAllCommandsInVector());
        from.setModel(fromM);
        toM=new CommandTable(new Vector());
        to.setModel(toM);

        activeCommands=Conf.getActiveCommands();
        for(int i=activeCommands.length-1;i>=0;i--){
            // a stored name with no command class stays active by its name
            Object command=fromM.remove(activeCommands[i]);
            toM.add(command==null ? activeCommands[i] : command);
        }

        if(last!=null)
            setText(last);

        // doClick fires actionPerformed, which calls setActive, so the widgets are greyed out or
        // enabled to match the stored flag.
        if(Conf.IsIntelligenceActive())
            enableButton.doClick();
        else
            disableButton.doClick();

        // Expects "hh:mm:ss". A missing or non-numeric part stops the parsing, and that box and
        // any later ones keep their previous selection.
        StringTokenizer st=new StringTokenizer(Conf.getCheckIniterval(),":");

        try{
            setComboBox(Integer.parseInt(st.nextToken()),hourBox);
            setComboBox(Integer.parseInt(st.nextToken()),minBox);
            setComboBox(Integer.parseInt(st.nextToken()),secBox);
        }catch(NumberFormatException nfe){
        }
        catch(NoSuchElementException nse){
        }
        
        // Converts the interval to seconds. For example, "01:30:15" gives 3600 + 1800 + 15 = 5415.
        int i=((TimeInstance)hourBox.getSelectedItem()).getTime()*60*60;
        i+=((TimeInstance)minBox.getSelectedItem()).getTime()*60;
        i+=((TimeInstance)secBox.getSelectedItem()).getTime();

        sur.setSecondsToTimeout(i);

        // Puts back the patterns deleted since the last save, undoing those deletions.
        for(int j=0;j<deleted.size();j++)
            banM.add((LogFileSession)deleted.get(j));

        deleted.clear();
    }

    /**
     * Starts or stops surveillance first, so that the flag written to Conf is the state
     * Survailance actually reports through isStarted().
     */
    public void save() {
        if(enableButton.isSelected())
            sur.start();
        else
            sur.stop();

        // Collects the active names in table order, which is sorted because CommandTable.add keeps
        // its contents sorted.
        int len=toM.getRowCount();
        String[] srr=new String[len];
        for(int i=len-1;i>=0;i--)
            srr[i]=toM.getValueAt(i,0).toString();

        activeCommands=srr;
        Conf.setActiveCommands(srr);

        Conf.setIntelligenceActive(sur.isStarted());

        // Stored as two-digit parts, for example 0, 5 and 30 become "00:05:30". That value also
        // gives a timeout of 330 seconds.
        StringBuffer sb=new StringBuffer();
        sb.append(getFormattedComboBoxValue(hourBox));
        sb.append(":");
        sb.append(getFormattedComboBoxValue(minBox));
        sb.append(":");
        sb.append(getFormattedComboBoxValue(secBox));

        Conf.setCheckIniterval(sb.toString());
        
        int i=((TimeInstance)hourBox.getSelectedItem()).getTime()*60*60;
        i+=((TimeInstance)minBox.getSelectedItem()).getTime()*60;
        i+=((TimeInstance)secBox.getSelectedItem()).getTime();

        sur.setSecondsToTimeout(i);

        // Makes the deletions permanent, so a later restore() no longer re-adds them.
        deleted.clear();

    }

    /**
     * Case-insensitive prefix match against the saved active names. For example, "LIST" lets "list
     * /tmp" through, and would also accept "listing". An empty array returns false for every line,
     * and the session argument is not used.
     */
    public boolean letSessionContinue(String line, UserSession ses) {
        for(int i=activeCommands.length-1;i>=0;i--)
            if(line.toLowerCase().startsWith(activeCommands[i].toLowerCase()))
                return true;

        return false;
    }

    /**
     * Never asks for a disconnect; the only decision this controller makes is through
     * letSessionContinue.
     */
    public boolean disconnectSession(String line, UserSession ses) {
        return false;
    }

    /**
     * Table model with no storage of its own. Each row is read live from the log file reader's
     * session numbers, and edits go to Survailance's kick patterns.
     */
    static class BanTable extends AbstractTableModel {

        private Survailance sur;
        private int[] size;
        private final SetupIntelligence owner;

        BanTable(SetupIntelligence setupIntelligence){
            this.owner=setupIntelligence;
            this.sur=Survailance.instanceOf();
            // Column widths in pixels for the session number and IP columns, read through getSize
            // when the columns are built.
            this.size=new int[]{30,100};
        }

        public int getSize(int c){
            return size[c];
        }

        public void add(LogFileSession log){
            sur.addKickPattern(log);
        }

        /**
         * Records the session in the owner's deleted list before deleting it, so that restore()
         * can add it back. Returns false when there is no session for that row.
         */
        public boolean remove(int row){
            LogFileSession temp=getLogFileSessionInRow(row);
            owner.deleted.add(temp);
            if(temp!=null)
                return sur.deleteKickPattern(temp);
            else
                return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // rowIndex is a position in the session-number array, not a session number. For
            // example, if the array is {4,9}, row 1 shows session 9.
            int[] row=sur.getLogFileReader().getSessionNumbers();
            LogFileSession session = sur.getLogFileReader().getSession(row[rowIndex]);
            switch (columnIndex){
                case 0:
                    return ""+session.getSessionNr();
                case 1:
                    return session.getClientIP();
                default:
                    return null;
            }
        }

        /**
         * Turns a row back into its session by parsing the number shown in column 0 and looking
         * that number up in the reader again.
         */
        public LogFileSession getLogFileSessionInRow(int row){
            int in=Integer.parseInt(getValueAt(row,0).toString());
            return sur.getLogFileReader().getSession(in);
        }

        public int getColumnCount() {
            return 2;
        }

        public int getRowCount() {
            int[] sesNrs=sur.getLogFileReader().getSessionNumbers();
            // Reports no rows when the reader has no session numbers.
            if(sesNrs==null) return 0;
            return sesNrs.length;
        }
    }

    /**
     * Single-column model over a Vector of command entries, used for both the passive and the
     * active list.
     */
    static class CommandTable extends AbstractTableModel {

        private Vector contens;

        public CommandTable(Vector con){
            contens=con;
        }

        /**
         * Re-sorting through a TreeSet keeps the list in natural order and drops duplicates. It
         * therefore relies on every entry being comparable with the others, as Strings are.
         */
        public void add(Object obj){
            contens.add(obj);
            contens=new Vector(new TreeSet(contens));
            fireTableDataChanged();
        }

        public Object remove(int row){
            Object o=contens.remove(row);
            fireTableDataChanged();
            return o;
        }

        /**
         * Case-insensitive search from the end, returning the removed entry or null if none
         * matches. Unlike remove(int), it fires no change event.
         */
        public Object remove(String str){
            for(int i=contens.size()-1;i>=0;i--){
                if(contens.get(i).toString().equalsIgnoreCase(str))
                    return contens.remove(i);
            }
            return null;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return contens.get(rowIndex);
        }

        public int getColumnCount() {
            return 1;
        }

        public int getRowCount() {
            return contens.size();
        }
    }

    /**
     * Called by the log file reader; any change simply makes the whole ban table reload from the
     * reader.
     */
    public void update(Observable o, Object arg) {
        banM.fireTableDataChanged();
    }
}

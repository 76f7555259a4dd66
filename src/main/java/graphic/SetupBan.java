/*
 * A Swing panel shows and edits the list of banned IP addresses kept as one comma-separated value
 * under the "Server.banned" option of the Conf XML root. restore loads that value into a
 * one-column table, and save joins the rows back into the same format. actionPerformed handles the
 * four buttons: Update reloads, Delete removes the selected row, New checks a dotted-quad address
 * before adding it, and Save hands off to the enclosing Setup. Labels and button texts stay empty
 * until setText supplies a bundle.
 */
package graphic;

import graphic.services.GridBagGUI;
import graphic.services.JQTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import server.Conf;

import setup.NoSuchTagException;
import setup.XMLTag;

/**
* Denne klasse inkapsler graphic.Setup og muliggør modifikation af listen
* med banned IP adresser
*/
public class SetupBan extends JPanel implements ActionListener {

    private Setup setup;
    private JButton ny,slet,opdater,gem;
    private JLabel text;
    /**
     * The single column starts with a blank header, which setText later fills in.
     */
    private JQTable table = new JQTable(new String[]{""});
    private ResourceBundle res;

    /**
     * Create a new instance
     *
     * @param setup
     */
    public SetupBan(Setup setup) {
        this.setup = setup;
        this.res = res;

        GridBagGUI gbg = new GridBagGUI(this);

        gbg.anchor( "NW" );
        gbg.size( 5 , 1 );
        gbg.fill("H");
        gbg.weighty(1);
        gbg.position( 0 , 0);
        text = new JLabel();
        gbg.add( text );

        JScrollPane jsp = new JScrollPane( table );
        jsp.getViewport().setBackground(new Color( 255,255,255 ));
        jsp.setPreferredSize( new Dimension( 200 , 200 ) );
        gbg.position( 0 , 1 );
        gbg.add( jsp );

        ny = new JButton(); ny.addActionListener(this);
        gbg.size( 1 , 1 );
        gbg.anchor( "SE" );
        gbg.fill( "N" );
        gbg.weighty( 0 );
        gbg.position( 1 , 2 );
        gbg.add( ny );

        slet = new JButton(); slet.addActionListener(this);
        gbg.position( 2 , 2 );
        gbg.add( slet );

        opdater = new JButton(); opdater.addActionListener(this);
        gbg.position( 3 , 2 );
        gbg.add( opdater );

        gem = new JButton(); gem.addActionListener(this);
        gbg.position( 4 , 2 );
        gbg.add( gem );

        // Loading here means the table shows the stored list as soon as the panel is built.
        restore();
    }

    /**
     * Sæt alle synlige tekster
     *
     * @param lang
     */
    public void setText( ResourceBundle lang ) {
        // Every text is looked up with its English wording as the bundle key, so the bundle must
        // contain these exact keys or getString throws MissingResourceException.
        table.getColumnModel().getColumn(0).setHeaderValue( lang.getString("IP - Address"));
        text.setText(lang.getString("<html>Banned IP addresses are not allowed access to the server.<br>" +
        			"The connection to them are closed immediate <br>after connection and positive verification of the " +
        			"IP address! <html>"));
        ny.setText(lang.getString("New"));
        slet.setText(lang.getString("Delete"));
        opdater.setText(lang.getString("Update"));
        gem.setText(lang.getString("Save"));
    }

    /**
     * Indlæs de banned IP adresser
     */
    public void restore(){

        // Clearing first keeps a reload from adding the stored addresses a second time.
        table.reset();

        XMLTag root = Conf.getRoot();
        String content = "";

        try{
            content = root.getQuickOptionValue( "Server.banned" );

            StringTokenizer st = new StringTokenizer(content ,",");
            while( st.hasMoreTokens() ){
                table.add(new String[]{st.nextToken().trim()});
            }
        } catch(NoSuchTagException e){}
    }

    /**
     * Gem de ændrede IP adresser tilbage til systemet
     */
    public void save(){
        String ret = "";
        int count = table.getRowCount();
        // The first row is added without a separator and each later row gets ", " in front, so
        // rows a, b, c become "a, b, c". An empty table stores "". This is the format restore
        // splits and trims.
        if(count >= 1) ret = ((String[])table.getRow( 0 ))[0];

        for( int i = 1 ; i < count ; ++i ){
            String[] row = (String[])table.getRow( i );
            ret += ", " + row[0];
        }

        try{
            Conf.getRoot().setQuickOptionValue( "Server.banned" , ret );
        } catch(NoSuchTagException e){}
    }

    /**
     * Actionhandler
     * @param evt
     */
    public void actionPerformed( ActionEvent evt ) {
        Object  arg = evt.getSource();
        int i,selrow;
        
        if( arg == opdater ){
	       restore();
	    } else if( arg == gem ){
	       // Saving goes through Setup rather than calling save directly.
	       setup.saveInfo();
        } else if( arg == slet ){
            selrow = table.getSelectedRow();
            // getSelectedRow returns -1 when nothing is selected, so the button then does nothing.
            if(selrow >= 0) table.removeRow( selrow );
        } else if( arg == ny ){
            String input = JOptionPane.showInputDialog(this,"Indtast IP - Adresse (f.eks. 127.0.0.1)","Indtast IP - Adresse", JOptionPane.QUESTION_MESSAGE);
            // Dialogen blev annulleret
            if( input == null ) return;

            StringTokenizer st = new StringTokenizer(input, ".");
            // Empty input is ignored without a message. Input that does not split into four
            // dot-separated parts, such as "10.0.1", is reported as invalid.
            if( input.length() != 0 && st.countTokens() != 4 ){
                say("IP adressen [" + input + "] er ikke valid!");
            }else if( input.length() != 0 ){
                boolean reg = true;
                while(st.hasMoreTokens()) {
                    String sval = st.nextToken();
                    int val;

                    try{
                        val = Integer.parseInt(sval);
                        // The length check rejects parts such as "0255" even though they parse to
                        // 255. Each bad part raises its own warning, so one input can show several
                        // dialogs.
                        if( val > 255 || val < 0 || sval.length() > 3 ){
                            reg = false;
                            say("IP adressen [" + input + "] er ikke valid. Alle tal skal være mellem 0 og 255! " +
                            		"Fejlen var: [" + sval + "].");
                        }
                    } catch(NumberFormatException e){
                        reg = false;
                        say("IP adressen [" + input + "] er ikke valid! Fejlen var: [" + sval + "].");
                    }
                }

                if( reg ){
                    for( i = table.getRowCount() - 1; i >= 0; --i )
                    if( table.getRow( i )[0].toString().equals( input ) ){
                        reg = false;
                        break;
                    }
                }

                if( reg )table.add( new String[]{input} );
            }
        }
    }

    private void say( String text ) {
        // The modal warning blocks until the user closes it.
        JOptionPane.showMessageDialog(this, text, "Advarsel!", JOptionPane.WARNING_MESSAGE);
    }
}

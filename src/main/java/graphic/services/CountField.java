/*
 * Numeric input panel with a text field and two icon buttons that add or subtract one, laid out
 * with GridBagGUI. A default value is kept in val. Whenever the field is empty or equals that
 * default, test() writes the default back and paints it red, so red text means no value of the
 * user's own. Releasing Enter, losing focus, clicking a button and calling setDefaultValue all end
 * in test(), which shows a warning dialog for non-numeric input.
 */
package graphic.services;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class CountField extends JPanel implements ActionListener, KeyListener, FocusListener {
    public JTextField field;
    private JButton up,down;
    /**
     * Empty until setDefaultValue is called, so an empty field already counts as showing the
     * default.
     */
    private String val = "";

    public CountField(){
        GridBagGUI setup = new GridBagGUI(this);

        field = new JTextField(5);
        field.addKeyListener(this);
        field.addFocusListener(this);
        setup.insets(0,0,0,2);
        setup.size(1,2);
        setup.position(3,5);
        setup.add(field);

        up = getButton("up","+1");
        setup.anchor("SW");
        setup.size(1,1);
        setup.position(4,5);
        setup.insets(0,0,1,0);
        setup.add(up);

        down = getButton("down","-1");
        setup.insets(1,0,0,0);
        setup.anchor("NW");
        setup.position(4,6);
        setup.add(down);
    }

    public String getValue(){
        String ret = field.getText();
        // Null means the user kept the default: with default "3", text "3" gives null and text "4"
        // gives "4".
        if (ret.equals(val)) return null;
        return ret;
    }

    public void setDefaultValue(String val){
        field.setToolTipText("Standard er ["+val+"]");
        // Only a field still showing the old default is switched to the new one; a typed value
        // stays.
        if (this.val.equals(field.getText()))
          field.setText(val);
        this.val = val;
        test();
    }

    public JButton getButton(String name,String tip){
        JButton but = new JButton();
        ImageIcon icon = new ImageIcon("image/"+name+".gif");
        but.setToolTipText(tip);
        but.setIcon(icon);
        but.setPreferredSize(new Dimension(icon.getIconWidth(),icon.getIconHeight()));
        but.setBorder(new EmptyBorder(0,0,0,0));
        but.addActionListener(this);
        return but;
    }

    public void actionPerformed(ActionEvent ev){
        Object obj = ev.getSource();
        if (obj == up) count(1);
        else if (obj == down) count(-1);
    }

    public void count(int num){
        // Empty or non-numeric text counts as zero, so "abc" plus one becomes "1".
        if (!isNum()) field.setText("0");
        field.setText(""+(Integer.parseInt(field.getText())+num));
        test();
    }

    public void focusGained(FocusEvent ev){
        field.setForeground(Color.black);
    }

    public void focusLost(FocusEvent ev){
        test();
    }

    public void keyReleased(KeyEvent ev){
        switch(ev.getKeyCode()){
        case KeyEvent.VK_ENTER: test();
        }
    }

    public void keyPressed(KeyEvent ev){
    }

    public void keyTyped(KeyEvent ev){
    }

    private void test(){
        String temp = field.getText();
        if (!(temp.equals("")) && (!temp.equals(val))){
            if (isNum())
              field.setForeground(Color.black);
            else {
                JOptionPane.showMessageDialog(field,"Feltet tager kun tal!");
                field.requestFocus();
            }
        } else {
            // Reached for empty text or text equal to the default; the red colour marks the
            // default.
            field.setText(val);
            field.setForeground(Color.red);
        }
    }

    private boolean isNum(){
        try {
            // Any text parseInt rejects, including empty text or surrounding spaces, makes this
            // false.
            Integer.parseInt(field.getText());
            return true;
        } catch(NumberFormatException ex){     }
        return false;
    }
}

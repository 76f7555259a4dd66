/*
 * Icon-only button whose icon comes from ImageHandler by name and whose border turns into a gray
 * line while the mouse is over it.
 */
package graphic.services;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SmartButton extends JButton{
    /**
     * Both borders are one pixel wide, so swapping them on hover does not change the button's
     * size.
     */
    private Border out = new EmptyBorder(1,1,1,1);
    private Border in = new LineBorder(Color.gray);

    public SmartButton(String iconName,String description){
        setToolTipText(description);
        ImageIcon image = graphic.services.ImageHandler.getImageIcon(iconName+".gif");
        setIcon(image);
        // The image must exist, because ImageHandler returns null for a missing resource; the
        // extra four pixels leave room around the icon.
        setPreferredSize(new Dimension(image.getIconWidth()+4,image.getIconHeight()+4));
        setBorder(out);
        addMouseListener(new Mylistener(this));
    }

    static class Mylistener extends MouseAdapter {
        private final SmartButton button;
        Mylistener(SmartButton button){
            this.button = button;
        }

        public void mouseEntered(MouseEvent ev){
            button.setBorder(button.in);
        }

        public void mouseExited(MouseEvent ev){
            button.setBorder(button.out);
        }
    }
}

package graphic.services;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Lays a container out with a GridBagLayout. Every setting stays in force for the next add until
 * it is changed.
 */
public class GridBagGUI {
    private Container container;
    private GridBagConstraints gbc = new GridBagConstraints();
    private Font font;

    public GridBagGUI(Container container){
        this.container = container;
        container.setLayout(new GridBagLayout());
    }

    public void position(int x,int y){
        gbc.gridx = x;
        gbc.gridy = y;
    }

    public void size(int width,int height){
        gbc.gridwidth = width;
        gbc.gridheight = height;
    }

    public void insets(int top,int left,int bottom,int right){
        gbc.insets = new Insets(top,left,bottom,right);
    }

    /**
     * "N", "NE", "E", "SE", "S", "SW", "W", "NW"; anything else centres.
     */
    public void anchor(String where){
        String[] names = {"N","NE","E","SE","S","SW","W","NW"};
        int[] anchors = {GridBagConstraints.NORTH,GridBagConstraints.NORTHEAST,GridBagConstraints.EAST,
                         GridBagConstraints.SOUTHEAST,GridBagConstraints.SOUTH,GridBagConstraints.SOUTHWEST,
                         GridBagConstraints.WEST,GridBagConstraints.NORTHWEST};
        gbc.anchor = GridBagConstraints.CENTER;
        for (int i=0;i<names.length;i++)
            if (names[i].equalsIgnoreCase(where.trim())) gbc.anchor = anchors[i];
    }

    /**
     * 'H' horizontal, 'V' vertical, 'B' both, 'N' none.
     */
    public void fill(char how){
        switch(Character.toUpperCase(how)){
        case 'H': gbc.fill = GridBagConstraints.HORIZONTAL; break;
        case 'V': gbc.fill = GridBagConstraints.VERTICAL; break;
        case 'B': gbc.fill = GridBagConstraints.BOTH; break;
        default: gbc.fill = GridBagConstraints.NONE;
        }
    }

    public void fill(String how){
        fill(how.trim().length() == 0 ? 'N' : how.trim().charAt(0));
    }

    public void weightx(double weight){
        gbc.weightx = weight;
    }

    public void weighty(double weight){
        gbc.weighty = weight;
    }

    /**
     * The font is given to every component added after this call.
     */
    public void setFont(String name,int style,int size){
        font = new Font(name,style,size);
    }

    public void add(Component component){
        if (font != null) component.setFont(font);
        container.add(component,gbc.clone());
    }
}

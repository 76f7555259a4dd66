/*
 * Turns a Swing check box into a three-state control: each release of the mouse moves it from
 * deselected to selected, to disabled, and back to deselected. Each state gets a localized tooltip
 * that names the item. All boxes sit in one static list and share one static ResourceBundle, so
 * the static setResourceBundle changes the bundle for every box and reapplies each box's state to
 * refresh its tooltip.
 */
package graphic.services;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;

public class ThreeClickCheckBox extends JCheckBox implements MouseListener {
	private String name = "";
	
	public static final int DISABLED = 0;
	public static final int DESELECTED = 1;
	public static final int SELECTED = 2;
	
	private int state = 1;
	
	private static ResourceBundle res;
	
	private static Vector v;
	
	public ThreeClickCheckBox(String name, ResourceBundle res2) {
		// Each new box replaces the bundle that every existing box uses.
		res = res2;
		if(v == null)
			v = new Vector();
		v.add(this);
		this.name = name; 
		addMouseListener(this);
		// Removes the listener listed first once this one is registered; this class changes state
		// in mouseReleased.
		removeMouseListener(getMouseListeners()[0]);
	}
	public void mouseClicked(MouseEvent e) {
		
	}
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseExited(MouseEvent e) {
		
	}
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseReleased(MouseEvent e) {
		setState(newState());
	}
	
	public void setState(int state) {		
		this.state = state;
		switch(state) {
			case DISABLED:
				setEnabled(false);
				setSelected(true);
				setToolTipText(name + " " + res.getString("is using the same standards as the group/server"));
				break;
			case DESELECTED:
				setEnabled(true);
				setSelected(false);
				setToolTipText(name + " " + res.getString("is disabled"));
				break;
			case SELECTED:
				setSelected(true);
				setEnabled(true);
				setToolTipText(name + " " + res.getString("is enabled"));
				break;
		}
	}
	/**
	 * Derives the next state from what the box shows: unselected goes to SELECTED, selected and
	 * enabled goes to DISABLED, and selected but not enabled goes to DESELECTED.
	 */
	private int newState() {
		if(!isSelected())
			state = SELECTED;
		else if(isSelected() && isEnabled()) 
			state = DISABLED;
		else if(isSelected() && !isEnabled()) 
			state = DESELECTED;
		return state;
	}
	public int getState() {
		return state;
	}
	private void setResourceBundle() {
		setState(state);
	}
	
	public static void setResourceBundle(ResourceBundle res) {
		ThreeClickCheckBox.res = res;
		for(int i=v.size()-1; i>=0; i--) {
			((ThreeClickCheckBox)v.get(i)).setResourceBundle();
		}
	}
	public void setName(String name) {
		this.name = name;
		setState(state);
	}
}

/*
 * Pairs an amount with a unit code and prints the number followed by a unit suffix from the shared
 * static bundle; for example, 5 with TYPE_MINUTES prints 5 and then the "m" entry. With no bundle,
 * or with an unknown type, only the number is printed.
 */
package graphic.services;

import java.util.ResourceBundle;

public class TimeInstance {
	public static ResourceBundle res;
	public static final int TYPE_HOURS = 0;
	public static final int TYPE_MINUTES = 1;
	public static final int TYPE_SECONDS = 2;
	private int type;
	private int time;
	
	public TimeInstance(int time, int type) {
		this.type = type;
		this.time = time;
	}
	public String toString() {
		String s = "";
		if(res != null)
			switch(type) {
				case TYPE_HOURS:
					s = res.getString("h");
					break;
				case TYPE_MINUTES:
					s = res.getString("m");
					break;
				case TYPE_SECONDS:
					s = res.getString("s");
					break;
			}
		return time+s;
	}
	public int getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
}

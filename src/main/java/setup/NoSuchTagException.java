/*
 * Checked exception for a setup tag not found, opened or closed.
 */
package setup;

public class NoSuchTagException extends Exception{
	public NoSuchTagException(String s){
		super(s);
	}
}

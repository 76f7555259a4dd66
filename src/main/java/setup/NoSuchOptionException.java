/*
 * Reports a missing option, catchable as a NoSuchTagException too.
 */
package setup;

public class NoSuchOptionException extends NoSuchTagException{
	public NoSuchOptionException(String s){
		super(s);
	}
}

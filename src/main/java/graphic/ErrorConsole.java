/*
 * Keeps a single error window, created lazily, that observes the shared BigBrother observable and
 * appends each reported object to a read-only text area. Exceptions are expanded into their
 * message plus one indented "at" line per stack frame, and the window's size and position are
 * persisted through MemoryFrame.
 */
package graphic;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import server.event.BigBrother;

class ErrorConsole extends MemoryFrame implements Observer {
	private static ErrorConsole console;
	private JTextArea paper;

	private ErrorConsole()
	{
		super("ErrorConsole");
		paper = new JTextArea();
		setSize(500, 300);
		restore();
		getContentPane().setLayout( new GridLayout(1,1) );
		paper.setEditable(false);
		addText("Denne konsol udskriver fejlmeddelelser");
		addText("Disse kan mailes til: support@ftpmaker.example. På forhånd tak.");
		addText("_____________________________________________________________________");
		getContentPane().add(new JScrollPane(paper));

		// Registration happens in the constructor, so nothing is captured until instanceOf has
		// been called at least once.
		BigBrother.getInstance().addObserver(this);
	}

	public void setText() {
	}

	public void addText(String text)
		{  paper.append(text+"\n"); }

	public void update(Observable ob, Object o) {
		if(o instanceof Exception) {
			addText(o.toString());
			// Each stack frame becomes its own line prefixed with six spaces and "at", below the
			// exception's toString line.
			StackTraceElement[] stack = ((Exception)o).getStackTrace();
			for(int i = 0; i<stack.length; i++)
				addText("      at " + stack[i]);
		} else
			addText(o.toString());
	}

	  public static ErrorConsole instanceOf()
	{
		if(console == null)
			console = new ErrorConsole();

		return console;
	}
}

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import graphic.Main;

/**
 * Test helper for the windows: the working folder the README's start uses (the jar and image/),
 * private parts of the windows by name, clicks and typing on the event thread, and a thread that
 * answers every dialog as a user would: it records the message, types the input or picks the file
 * given, and presses OK or Yes.
 */
class Desktop {
	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	static volatile String input;
	static volatile File file;
	private static final Set<Window> answered = Collections.newSetFromMap(new java.util.WeakHashMap<>());

	static Main start(String... flags) throws Exception {
		Files.copy(new File(System.getProperty("jar")).toPath(), new File("JQData-FTP.jar").toPath(), StandardCopyOption.REPLACE_EXISTING);
		new File("image").mkdir();
		for (File gif : new File(System.getProperty("images")).listFiles())
			Files.copy(gif.toPath(), new File("image", gif.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Thread answerer = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && answered.add(w))
						answer((JDialog)w);
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		answerer.setDaemon(true);
		answerer.start();
		Run.main(flags);
		return window(Main.class, "");
	}

	private static void answer(JDialog d) {
		JOptionPane pane = find(d, JOptionPane.class);
		JFileChooser chooser = find(d, JFileChooser.class);
		SwingUtilities.invokeLater(() -> {
			if (pane != null) {
				messages.add(String.valueOf(pane.getMessage()));
				if (pane.getWantsInput()) pane.setInputValue(input);
				pane.setValue(JOptionPane.YES_OPTION);
			} else if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The newest showing window of the type whose title holds the text. */
	static <T> T window(Class<T> type, String title) {
		Window[] all = Window.getWindows();
		for (int i = all.length - 1; i >= 0; i--)
			if (type.isInstance(all[i]) && all[i].isShowing() && ((java.awt.Frame)all[i]).getTitle().contains(title))
				return type.cast(all[i]);
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T)f.get(o);
			} catch (NoSuchFieldException e) {}
		}
		throw new NoSuchFieldException(name);
	}

	static void click(Object o, String button) throws Exception {
		AbstractButton b = get(o, button);
		edt(b::doClick);
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event thread, where a user's click or keystroke runs, and waits until it ends. */
	static void edt(Step step) throws Exception {
		Exception[] thrown = new Exception[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { step.run(); } catch (Exception e) { thrown[0] = e; }
			});
		} catch (InvocationTargetException e) {
			throw (Error)e.getCause();
		}
		if (thrown[0] != null) throw thrown[0];
	}

	static String lastMessage() {
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
	}

	/** Waits up to 5 s for what another thread finishes; true once it is done. */
	static boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
		return done.getAsBoolean();
	}
}

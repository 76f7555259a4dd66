package graphic.services;

import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Static helpers that load images by name from /image/ on the classpath.
 */
public class ImageHandler {
    /**
    * Denne klasse er en hander for billeder i Swing komponeter.
    * Den smarte ved denne klasse er, at til forskel fra almindelige
    * ImageIcon ikke skal brugeren af klassen kun med direktiv til kilderne.
    * Der skal blot gives navnet på billedet til klassen.
    * Klassen loader billedet via getResource i denne klasse, som betyder, at
    * billedet ikke skal ligge i samme jar som klassen bruger.
    */

    static Class imageHandlerClass;

    public static javax.swing.ImageIcon getImageIcon(String name){
        //Sørger for at finde klassen hvorfra der skal lokaliseres billede
        Class c = imageHandlerClass;
        // The Class lookup is cached after the first call; repeated lookups give the same Class.
        if (imageHandlerClass == null) {
            c = classForName("graphic.services.ImageHandler");
            imageHandlerClass = c;
        }
        return getImageIcon(c,name);
    }

    /**
    * Denne metode bruges til at finde på et billede i et jar arg, da det er
    * svært at finde på réttt billede ud fra en klasse i jar.
    */

    public static javax.swing.ImageIcon getImageIcon(Class c, String name){
        // The leading slash resolves from the classpath root, not from the package of c.
        URL url = c.getResource("/image/"+name);
        if (url == null)
            return null;
        // Turns %20 back into spaces in the URL text. If the result no longer parses as a URL,
        // null is returned.
        url = convertWhiteSpace(url);

        if (url == null)
            return null;
        else
            return new ImageIcon(Toolkit.getDefaultToolkit().createImage(url));
    }

    public static java.awt.Image getImage(String name){
        javax.swing.ImageIcon icon = getImageIcon(name);
        if (icon != null) return icon.getImage();
        else return null;
    }

    public static String convertWhiteSpace(String in){
        return in.replace("%20"," ");
    }

    //Omskriver white spaces %20 til almindelige spaces
    public static URL convertWhiteSpace(URL in){
        try {
            return new URL(convertWhiteSpace(in.toString()));
        } catch (MalformedURLException ex){
            return null;
        }
    }

    /** Gets a static handle to the Class specified by the className. */
    static Class classForName(String className)  {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception is turned into an Error, so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }



}

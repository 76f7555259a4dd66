/*
 * Combo box listing the locales for which FTPResources bundles exist, found as class files in
 * JQData-FTP.jar in the working directory and in ./graphic/resources. Each candidate name goes
 * through add(), which loads and instantiates the class. It keeps only ListResourceBundle
 * subclasses whose names end in a language_COUNTRY suffix. Item parses that suffix into a Locale
 * and displays only the country.
 */
package graphic.services;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JComboBox;

public class LocaleBox extends JComboBox{

    public LocaleBox() {
        setPreferredSize(new Dimension(50,22));
        setFont(new Font("Courier New",Font.PLAIN,11));

        try {
            JarFile jar = new JarFile("JQData-FTP.jar");
            Enumeration en = jar.entries();
            //Henter alle resources fra jar filen
            while (en.hasMoreElements()){
                String name = ((ZipEntry)en.nextElement()).getName();
                if (name.startsWith("graphic/resources/FTPResources")){
                    // Keeps only the file name after the last slash, which is the form add
                    // expects.
                    add(name.substring(name.lastIndexOf('/')+1,name.length()));
                }
            }
            jar.close();
        } catch (IOException ex){
        }

        File directory = new File("./graphic/resources");
        String[] resources = directory.list();
        //Hvis ikke dir er null, betyder det,a projektet kun findes som dir
        if (resources != null){
            for (int i=0;i<resources.length;i++){
                add(new File(resources[i]).getName());
            }
        }

        ResourceBundle res = ResourceBundle.getBundle("graphic.resources.FTPResources");
        // contains compares countries only, while setSelectedLocale needs the full locale string
        // to match; when it finds no match it returns false and leaves the selection as it was.
        if (contains(res.getLocale())){
            setSelectedLocale(res.getLocale());
        } else {
            setSelectedLocale(new Locale("en", "UK"));
        }
    }

    public boolean contains(Locale loc){
        for (int i=0;i<getItemCount();i++){
            Object ret = getItemAt(i);
            if (ret.toString().equals(loc.getCountry())) return true;
        }
        return false;
    }

    public Locale getSelectedLocale(){
        return ((Item)getSelectedItem()).locale;
    }

    public boolean setSelectedLocale(Locale locale){
        Item i;
        for (int x=0;x<getItemCount();x++){
            i = (Item)getItemAt(x);
            if (i.locale.toString().equals(locale.toString())){
                setSelectedItem(i);
                return true;
            }
        }
        return false;
    }

    private void add(String loc) {
        try {
            if (loc.endsWith(".class")){
                Object ob = Class.forName("graphic.resources."+loc.substring(0,loc.length()-6)).newInstance();
                if (ob instanceof ListResourceBundle) {
                    // The ninth character from the end must be an underscore, so
                    // "FTPResources_da_DK.class" passes and the base "FTPResources.class" does
                    // not.
                    if (loc.charAt(loc.length()-9) == '_')
                    addItem(new Item(loc));
                }
            }
        } catch (Exception ex){
            // A failure, such as a class that cannot be loaded or instantiated, is printed and the
            // name is skipped; a name found in both sources is added twice.
            System.out.println(ex);
        }
    }

    public class Item {
        public Locale locale;

        public Item(String loc){
            int length = loc.length();
            // Offsets are counted from the end, so "FTPResources_da_DK.class" yields country "DK"
            // and language "da".
            String country = loc.substring(length-8,length-6).toUpperCase();
            String language = loc.substring(length-11,length-9).toLowerCase();
            locale = new Locale(language,country);
        }

        public String toString() {
            return locale.getCountry();
        }
    }
}

/*
 * Loads a line-based setup file into the XMLTag tree held in XML and writes that tree back. Each
 * line is classified alone: comment and blank lines wait for the next opened tag, "<name>" opens a
 * tag inside the innermost open one, "</name>" closes it, and other lines become its options. A
 * tag that cannot be opened or closed throws NoSuchTagException.
 */
package setup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * The class to parse the setup files for the server
 */

public class XMLParser{
	private LinkedList setup = new LinkedList();
	private BufferedReader in;
	public final XMLTag XML = new XMLTag("main");
	private File file;
	
	public XMLParser(File file) throws IOException, NoSuchTagException{
		this.file = file;
		readFile();
	}
	
	public void save() throws IOException{
		PrintWriter sw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
		try{
			String tmp = XML.getXMLString().toString();
			// getXMLString ends every line with a newline; the last one is cut, and Math.max keeps
			// an empty result from giving a negative index.
			sw.write(tmp.substring(0, Math.max(0, tmp.length() - 1)));
		} finally{
			sw.close();
		}
	}
	
	private void readFile() throws IOException, NoSuchTagException{
		in = new BufferedReader(new FileReader(file));
		String tmp = "";
		
		try{
			while(in.ready()){
				tmp = in.readLine();
				if(tmp != null) identifyLine(tmp);
			}
		} finally{
			in.close();
		}
	}
	
	private String getNextLine() throws IOException{
		return in.readLine();
	}
	
	private void identifyLine(String line) throws NoSuchTagException{
		if(line.startsWith("#") || line.trim().length() == 0) 
			XML.addCommentFromFile(line);
		else {
			line = line.trim();
			if(line.startsWith("</") && line.endsWith(">")){
				if(!XML.endTag(line.substring(2, line.length()-1))) throw new NoSuchTagException("Kunne ikke lukke tagget ["+line+"]");
			} else if(line.startsWith("<") && line.endsWith(">")){
				if(XML.addTagFromFile(line.substring(1, line.length()-1)) == null) throw new NoSuchTagException("Kunne ikke starte tagget ["+line+"]");
			} else {
				StringTokenizer st = new StringTokenizer(line);
					if(st.countTokens() == 1){
						/*
						 * if the name of the option is alone it gets
						 * an empty value
						 */
						String name = st.nextToken();
						XML.addOption(name, "");
					} if(st.countTokens() >= 2){
						String name = st.nextToken();
						// The value is the rest of the trimmed line after the name and one
						// separator, so "motd Hello world" gives name "motd" and value "Hello
						// world".
						String value =  line.substring(name.length() + 1, line.length());
						XML.addOption(name, value);
					}
			}
		}
	}
}

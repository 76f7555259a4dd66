package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.Vector;

import server.event.BigBrother;
import server.services.LogFileWriter;

/**
 * All the methods
 * of this class goes out from the premiss, that the file have a very spesific format.
 * <br>Er lavet til at kunne læse LogFileWriters filformat.
 * 
 */
public class LogFileReader extends Observable{
    private File file;
    private String login;
    private BufferedReader bf;
    /**
     * Maps each log File to the set of readers built for it. Keys match by File.equals, so the
     * same file given by a relative and an absolute path counts as two entries. Readers are only
     * ever added here, so every reader made for a file is notified by setLogFileUpdate.
     */
    private static HashMap logFiles = new HashMap();

    public LogFileReader(String client){
    	// Uses "log/<client>.log" relative to the working directory: client "x1" gives log/x1.log.
    	this(new File("log"+System.getProperty("file.separator")+client+".log"), client);
    }
    
    /**
     * Every constructed reader registers itself under its file, so later rewrites of that file
     * reach it as an Observable.
     */
    public LogFileReader(File logFile, String client){
    	login = client;
        file = logFile;
        
        Object r = logFiles.get(logFile);
        HashSet clients;
        if(r == null){
        	clients = new HashSet();
        }else{
        	clients = (HashSet)r;
        }
        clients.add(this);
        
        logFiles.put(logFile, clients);
    }

    /**
     * Returnsere true, hvis Sessionen findes i log filen.
     */
    public boolean contains(LogFileSession ses){
    	int[] id = getSessionNumbers();
    	if(id == null) return false;

		for(int i1 = 0; i1 < id.length; i1++)
		    if(getSession(id[i1]).equals(ses)) return true;
				
		return false;
    }

    /**
     * returnerer det logIn navn, som filen indholder.
     * @return Login navnet der hører til loggfilen.
     */
    public String getLogin(){
	return login;
    }


    /**
     * Returnere en session, om den findes i filen.
     * @param nr Nummeret på den ønskede session.
     * return Em session, som findes i filen, læst ud fra nr.
     */
    public LogFileSession getSession(int nr){
        // Expects this block: a line whose bracketed value is the number, then "IP: [..]", then
        // "Time: [..]", then the asterisk separator line, then lines starting "*C" or "*S", then
        // the separator again. Blank lines and lines starting with '*' are skipped while
        // searching.
        try{
            bf = new BufferedReader(new FileReader(file));

            String ip = "";
            String time = "";

            String line = bf.readLine();

            while(line != null){
                if(line.equals("") || line.startsWith("*")){
                    line = bf.readLine();
                    continue;
                }else{
                    String[] read = getLine(line);

                    // The number is compared as text, so "SessionNr: [12]" matches only nr 12.
                    if(!read[1].equals(nr+"")){
                        line = bf.readLine();
                        continue;
                    }
                }

                Vector conversation = new Vector(100);

                String[] read = getLine(bf.readLine());
                if(read[0].equals("IP"))
                    ip = read[1];
                else
                    break;


                read = getLine(bf.readLine());
                if(read[0].equals("Time"))
                    time = read[1];
                else
                    break;


                if(!bf.readLine().equals("****************************************************************************************"))
                    break;

                line = bf.readLine();
                while(line.startsWith("*C") || line.startsWith("*S")){
                    // Strips the leading '*': "*C LIST" is stored as "C LIST".
                    conversation.add(line.substring(1, line.length()));

                    line = bf.readLine();
                }

                if(line.equals("****************************************************************************************")){
                    bf.close();
                    // The first block with this number wins; any later block with the same number
                    // is never reached.
                    return new LogFileSession(login, nr, ip, time, conversation);
                }else
                    break;
            }

            bf.close();
        }catch(IOException e){
            BigBrother.getInstance().LogFileExcption(e, "Could not read the logfile for the user:"+login);
        }finally{
            close();
        }

        // Null when the number is absent, the block breaks the layout, or reading fails.
        return null;
    }


    /**
     * Sletter alle sessionerne vektoren indholder, hvis de findes.
     * Observere bliver kaldt, efter sessionerne blive slettet.
     */
    public boolean deleteSessions(LogFileSession[] ses){
    	// Keeps every session not matched by ses and rewrites the file with them, in file order.
    	// The file is first renamed to "<path>.backup", so the old content survives until all
    	// writes succeed. If a write fails, false is returned and the backup stays.
    	int[] id = getSessionNumbers();
    	if(id == null) return false;
    	Vector v = new Vector(id.length);
    	
    	for(int i = 0; i < id.length; i++){
    		v.add(getSession(id[i]));
    		// a block that breaks the layout cannot be written back, so the file is left as it is
    		if(v.lastElement() == null) return false;
    	}

    	loop:
    	for(int i = v.size()-1; i >= 0; i--){
    		LogFileSession fileSession = (LogFileSession)v.get(i);

    		for(int i2 = 0; i2 < ses.length; i2++){
    			if(fileSession.equals(ses[i2])){
    				// Vector.remove uses equals(Object), which LogFileSession does not override,
    				// so this removes this exact object.
    				v.remove(fileSession);
					continue loop;
    			}
    		}
    	}

		String path = file.getParent() == null ?
		file.getName() :
		    file.getParent()+System.getProperty("file.separator")+file.getName();

		File backUp = new File(path+".backup");

		// If the rename fails, nothing has been changed yet.
		if(!file.renameTo(backUp)){
			System.out.println("Filen ["+file.getAbsolutePath()+"] kunne ikke omd\u00f8bes til ["+backUp.getAbsolutePath()+"]");
			return false;
		}

    	int size = v.size();
    	LogFileWriter lfw = new LogFileWriter();

    	for(int i = 0; i < size; i++){
			if(!lfw.write((LogFileSession)v.get(i), file))
			    return false;
		}

    	// Observers are told only when the backup is gone, which means every write succeeded.
    	boolean worked = backUp.delete();
    	
    	if(worked)
    	    setLogFileUpdate(null, file);
    	
    	return worked;
    }


    /**
     * All logReaders that are observers of this logfile, 
     * will be notified with the Object arg.
     * 
     */
    public static void setLogFileUpdate(Object arg, File file){
    	// setChanged is protected in Observable; it is reachable here because the call is made
    	// from inside LogFileReader. A file with no registered readers is ignored.
    	Object o = logFiles.get(file);
    	HashSet clients;
    	
    	if(o != null){  
    		clients = (HashSet)o;
    	}else{
    		return;
    	}
    	
    	for(Iterator i = clients.iterator(); i.hasNext();){
    		LogFileReader lrf = (LogFileReader)i.next(); 
    		   
    		lrf.setChanged();
    		lrf.notifyObservers(arg);
    	}
    }
    
    /**
     * returner de sessionsnumere, som findes i logfilen.
     * numbers are returned as an array of integers.
     */
    public int[] getSessionNumbers(){
    	// Collects the values of "SessionNr" lines in file order, keeping duplicates. Non-numeric
    	// values are dropped. Returns null if the file cannot be read.
    	Vector vector = new Vector();

    	try{
    	    bf = new BufferedReader(new FileReader(file));

    	    String[] read;
            String line = "";

            line = bf.readLine();
            while(line != null){
                if(!line.equals("") && !line.startsWith("*")){
                    read = getLine(line);

                    if(read[0].equals("SessionNr"))
                        try{
                            vector.add(Integer.parseInt(read[1])+"");
                        }catch(NumberFormatException e){}
                }

                line = bf.readLine();
            }

    	    bf.close();
    	}catch(IOException e){
            BigBrother.getInstance().LogFileExcption(e, "Kunne ikke l\u00e6se Logfilen for bruger:"+login);
            return null;
    	}finally{
            close();
    	}

    	int[] toReturn = new int[vector.size()];
    	for(int i = 0; i < toReturn.length; i++)
            toReturn[i] = Integer.parseInt(vector.get(i).toString());

    	return toReturn;
    }

    private void close(){
        try{
            if(bf != null) bf.close();
        }catch(IOException e){}
    }

    /**
     * Converts the Line to String[2].
     */
    private String[] getLine(String st){
	    String[] toReturn = new String[2];

        toReturn[0] = st.substring(0, st.indexOf(':')).trim();
        toReturn[1] = st.substring(st.indexOf('[')+1, st.indexOf(']'));

        return toReturn;
    }
}

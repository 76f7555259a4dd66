package server;

import java.util.Vector;

/**
 *	Interface to get a common class for the UserSession and LogFileSession.
 */
public interface Session{
    /**
     * returnerer det logIn navn, som session besidder.
     * @return LogIn navnet
     */
    public String getLogin();

    /**
     * returnerer den IP til klienten, som sessionen hefter sig
     * på.
     * @return IP numret, der sessionen hefter sig på, som en String.
     */
    public String getClientIP();

    /**
     * returnerer hvornår sessionen blev oprettet.
     * @return Date og logon tidspunktet som en String.
     */
    public String getLogonTime();

    /**
     * retunere sessionens nummer, og dermed "identitet".
     * @return Sessionens nummer.
     */
    public int getSessionNr();

    /**
     * Protokollen i gemt i et <em>vektor</em> objekt, hvor protokollen
     * bliver formateret til: {[indkommende | udgående]data}.
     * @return Det vector objeckt, hvor alle protokollerne blive lagret
     * som Strings. 
     */
    public Vector getConversation();
}

package server.commands;

import server.Server;

/**
 * The help command
 */
public class  Help extends AbstractCommand{
  public void carryOut( String order ){
    String[] s = new String[5];

    // Rows are fixed text and must be edited by hand when commands are added; a star marks those
    // listed as unimplemented.
    s[0] = "  \t USER    PORT    RETR    ALLO-   DELE    SITE*   CDUP    XMKD*"; 
    s[1] = "  \t PASS    PASV    STOR    REST    CWD     STAT    RMD     XCUP*";
    s[2] = "  \t ACCT*   TYPE-   APPE    RNFR    SIZE    HELP    STOU*   XRMD*";
    s[3] = "  \t REIN    STRU*   SMNT*   RNTO    LIST    NOOP    PWD     XCWD*";
    s[4] = "  \t QUIT    MODE*   SYST    ABOR    NLST    MKD     MDTM    XPWD*";
    command.run( "214- The following commands are recognized (* => unimplemented)." );
    command.run( s );
    command.run( "214 "+Server.version );
  }
}

package matrix.db;

import matrix.util.MatrixException;

public class MQLCommand {
    public MQLCommand() { }
    public boolean executeCommand(Context ctx, String command) throws MatrixException { return false; }
    public String getResult() { return ""; }
    public String getError() { return ""; }
}

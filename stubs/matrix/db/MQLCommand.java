/*
 * Stand-in for the PLM server's client API: runs MQL on the server (the Store's interpreter).
 */
package matrix.db;

import matrix.util.MatrixException;

public class MQLCommand {

    private String result = "";
    private String error = "";

    public MQLCommand() {
    }

    /** Runs the command; false when the server reports an error, which getError then gives. */
    public boolean executeCommand(Context ctx, String command) throws MatrixException {
        Store store = Store.check(ctx);
        result = "";
        error = "";
        try {
            result = store.mql(ctx.getUser(), command);
            return true;
        } catch (MatrixException ex) {
            error = ex.getMessage();
            return false;
        }
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}

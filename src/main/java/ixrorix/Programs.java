package ixrorix;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Shows the code of a program from the server in the text viewer, positioned at a method.
 */
public final class Programs {

    private Programs() {
    }

    /**
     * An empty method shows the code from the top.
     */
    public static void main(Context ctx, String program, String method) {
        // Stops with a message before any server call is made.
        if (program.isEmpty()) {
            Util.displayError("No program given.");
            return;
        }
        try {
            // The three flags come first, so the code, which may hold the separator, is last.
            String[] p = Util.execMQL(ctx, "print program '" + program + "' select isjavaprogram ismqlprogram code dump |").split("\\|", 3);
            // A program that is neither Java nor MQL is shown as plain text, without syntax
            // colouring.
            String extension = p[0].equals("TRUE") ? "java" : p[1].equals("TRUE") ? "tcl" : "txt";
            ViewText.main("Program " + program + " Server '" + MainWindow.currentServer.getHostname() + "'", p[2], method, extension);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }
}

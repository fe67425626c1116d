/*
 * Checks the MQL window in its three start modes: opened by MQL.main to run a command at once,
 * opened by MQL.main with run off and a selection range, and opened from the main window's Tools
 * menu for typed commands. Commands go into the private command area, and Run is clicked on the
 * event thread before the result area is read.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class MQLTest {

    static final String P1000A = "20712.45356.1001.10001";

    /** Types the command into the window, runs it and gives what the window shows. */
    static String run(MQL m, String command) {
        // Both steps run in one event-thread task that the caller waits for before the result area
        // is read.
        onEdt(() -> {
            ((JTextArea) field(m, "txtCommand")).setText(command);
            button(m, "Run").doClick();
        });
        return ((JTextArea) field(m, "txtResult")).getText();
    }

    @Test
    void runsAtOnceAndShowsResult() {
        // The two ints are the selection start and end; true runs the command as the window opens.
        MQL.main(ctx(), "print bus " + P1000A + " select name revision dump", 0, 0, true);
        MQL m = waitForWindow(MQL.class, "MQL");
        // dump prints the selected values separated by commas: name, then revision.
        assertEquals("P-1000,A", ((JTextArea) field(m, "txtResult")).getText());
        onEdt(m::dispose);
    }

    @Test
    void addModifyPrintAndErrorFromToolsMenu() {
        click(mainWindow(), "MQL ...");
        MQL m = waitForWindow(MQL.class, "MQL");
        run(m, "add bus Document MQL-1 1 policy 'Document Release' description 'first'");
        // The printed id is reused by the later commands to address the new object.
        String id = run(m, "print bus Document MQL-1 1 select id dump");
        run(m, "modify bus " + id + " description 'second'");
        assertEquals("second", run(m, "print bus " + id + " select description dump"));

        // A misspelled command must give text starting with Error in red; the next valid command
        // shows the window still works.
        assertTrue(run(m, "lsit type").startsWith("Error"));
        assertEquals(Color.red, ((JTextArea) field(m, "txtResult")).getForeground());
        assertTrue(run(m, "list type").contains("Document"));
        // Deletes the object so that a later run can add MQL-1 again.
        run(m, "delete bus " + id);
        onEdt(m::dispose);
    }

    @Test
    void withoutRunSelectsMarkAndRunsNothing() {
        // "print bus " is 10 characters, so the range from 10 to 10 plus the id length selects
        // exactly the id.
        MQL.main(ctx(), "print bus " + P1000A + " select name dump", 10, 10 + P1000A.length(), false);
        MQL m = waitForWindow(MQL.class, "MQL");
        assertEquals(P1000A, ((JTextArea) field(m, "txtCommand")).getSelectedText());
        assertEquals("", ((JTextArea) field(m, "txtResult")).getText());
        onEdt(m::dispose);
    }
}

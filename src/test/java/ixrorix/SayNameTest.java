/*
 * Tests the Say Name window, which takes free text and lists one row for each id it finds, naming
 * the object, connection or path behind it. Each test opens a new window from the main window's
 * Tools menu, enters text, presses Go, and then checks the result table or acts on its first row
 * by double click or key to open details or MQL. After each test, every window but the shared main
 * window is disposed, so windows opened by these actions do not pile up.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SayNameTest {

    MainWindow w = mainWindow();

    @AfterEach
    void closeWindows() {
        closeAllBut(w);
    }

    /**
     * Opens Say Name from the Tools menu and names the ids of the text.
     */
    private JTable sayName(String text) {
        click(w, "Say Name ...");
        SayName s = waitForWindow(SayName.class, "Say Name");
        // Text and Go run in one waited event-thread task, so the table is read after Go's action.
        onEdt(() -> {
            ((JTextArea) field(s, "txtInput")).setText(text);
            button(s, "Go").doClick();
        });
        return field(s, "tblObjects");
    }

    @Test
    void namesObjectConnectionPathAndUnknown() {
        // Ids may sit among words, commas, newlines and brackets; each gives one row in column 1
        // in text order, and one that is not recognised gets its own message row.
        JTable t = sayName("see 20712.45356.1001.10001 and 20712.45356.2001.20004,\npath 20712.45356.3001.30001 (1.2.3.4)");
        assertEquals(List.of(
                "(Bus) Part P-1000 rev A policy EC Part vault eService Production",
                "(Rel) EBOM Substitute (from Bus) Part P-1000 rev B (to Rel) EBOM 20712.45356.2001.20001",
                "(Path) Design Path (from Bus) Part P-1000 rev A (to Bus) Mech Part M-2000 rev A",
                "Unable to recognize 1.2.3.4"), MainWindowTest.column(t, 1));
    }

    @Test
    void doubleClickShowsConnectionDetails() {
        JTable t = sayName("20712.45356.2001.20004");
        onEdt(() -> {
            t.setRowSelectionInterval(0, 0);
            // A click count of 2 on the selected first row opens the connection's details.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        JTable data = field(waitForWindow(DetailsWindow.class, "Detail"), "tblObjectData");
        assertEquals(List.of("Type", "ID", "PhysicalID", "Originated", "Modified", "Notes"), MainWindowTest.column(data, 0));
        // Notes is row 5, the last of the six labels checked above.
        assertEquals("B may replace the plate line of A", data.getValueAt(5, 1));
    }

    @Test
    void detailsOfPathRowShowPath() {
        JTable t = sayName("20712.45356.3001.30001");
        onEdt(() -> {
            t.setRowSelectionInterval(0, 0);
            // Typing d on the selected path row opens details whose connection table holds the
            // owner and the path note.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'd'));
        });
        JTable data = field(waitForWindow(DetailsWindow.class, "Detail"), "tblConnectionData");
        // Rows are found by their label in column 0 rather than by position.
        assertEquals("Part P-1000 A", data.getValueAt(MainWindowTest.column(data, 0).indexOf("Owner"), 1));
        assertEquals("Plate and motor of the bracket", data.getValueAt(MainWindowTest.column(data, 0).indexOf("Path Note"), 1));
    }

    @Test
    void keyPPrintsObjectInMQL() {
        JTable t = sayName("20712.45356.1001.10001");
        onEdt(() -> {
            t.setRowSelectionInterval(0, 0);
            // Typing p opens the MQL window with a print bus command for the row's id, already
            // run.
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'p'));
        });
        MQL mql = waitForWindow(MQL.class, "MQL");
        assertEquals("print bus 20712.45356.1001.10001", ((JTextArea) field(mql, "txtCommand")).getText());
        assertTrue(((JTextArea) field(mql, "txtResult")).getText().contains("P-1000"));
    }
}

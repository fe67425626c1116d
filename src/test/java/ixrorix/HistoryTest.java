/*
 * Exercises the History window against the logged-on server. Each test opens the window for one
 * object, either directly through History.main or through the main window's result popup, then
 * waits for the frame whose title names that object. It reads or filters the history table through
 * private fields reached by reflection. Filters are set on the event thread the way user input
 * would change them, and the row count read afterwards is the result of that filter. Each test
 * disposes the windows it opened, apart from the shared main window.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import com.toedter.calendar.JDateChooser;

import matrix.db.Context;

import org.junit.jupiter.api.Test;

class HistoryTest {

    /**
     * Object id used by four of the five tests; its history is expected to hold three entries, and
     * its window title names Part P-1000 A.
     */
    static final String P1000A = "20712.45356.1001.10001";

    /**
     * The window is looked up by class and by a title containing "History of " plus the object
     * text, polling for up to 200 × 50 ms, so object must match the text the window puts in its
     * title.
     */
    static History open(Context ctx, String id, String object) {
        History.main(ctx, id);
        return waitForWindow(History.class, "History of " + object);
    }

    static JTable table(History h) {
        return field(h, "tblHistory");
    }

    /** Sets a filter the way the user does and gives the rows left. */
    static int filter(History h, String name, Object value) {
        // invokeAndWait makes the change, and the listeners it fires synchronously, finish before
        // getRowCount runs below.
        onEdt(() -> {
            Object c = field(h, name);
            // Date filters are JDateChooser fields and take a Date; every other name is cast to a
            // combo box, so a name of another component type fails the test inside onEdt.
            if (c instanceof JDateChooser) {
                ((JDateChooser) c).setDate((Date) value);
            } else {
                ((JComboBox<?>) c).setSelectedItem(value);
            }
        });
        return table(h).getRowCount();
    }

    @Test
    void showsEntriesAndFiltersNarrowThem() {
        History h = open(ctx(), P1000A, "Part P-1000 A");
        // Column 2 holds the action of each entry.
        assertEquals("Connect", table(h).getValueAt(1, 2));
        assertEquals(3, table(h).getRowCount());
        // a day picked in the chooser carries the time of day, and keeps the entries of that day
        assertEquals(3, filter(h, "dateFrom", new GregorianCalendar(2024, 0, 2, 10, 1).getTime()));
        // With the lower bound still set, the upper bound cuts the list from three rows to two.
        assertEquals(2, filter(h, "dateTo", new GregorianCalendar(2024, 0, 2, 9, 59).getTime()));
        assertEquals("EBOM to Mech Part M-2000 A", table(h).getValueAt(1, 4));
        // Clear All resets the date filters, so the user filter below starts from the full list.
        click(h, "Clear All");
        assertEquals(1, filter(h, "cmbUser", "Test Everything"));
        // An empty selection acts as no filter and brings all three rows back; the action filter
        // below is undone the same way.
        assertEquals(3, filter(h, "cmbUser", ""));
        assertEquals(1, filter(h, "cmbAction", "Connect"));
        assertEquals(3, filter(h, "cmbAction", ""));
        assertEquals(2, filter(h, "cmbState", "Preliminary"));
        onEdt(h::dispose);
    }

    @Test
    void f1ShowsHistoryKeys() {
        History h = open(ctx(), P1000A, "Part P-1000 A");
        // F1 is sent as a raw KEY_PRESSED event to the table, so the key binding itself is tested.
        onEdt(() -> table(h).dispatchEvent(new KeyEvent(table(h), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)));
        Hotkeys k = waitForWindow(Hotkeys.class, "History Window");
        assertEquals("Ctrl+H", k.tblKeys.getValueAt(2, 0));
        onEdt(() -> {
            k.dispose();
            h.dispose();
        });
    }

    @Test
    void resultPopupOpensHistoryOfSelectedRow() {
        MainWindow w = mainWindow();
        // Selecting Part and pressing Query fills the result table, which holds object ids in
        // column 3.
        onEdt(() -> w.lstTypes.setSelectedValue("Part", true));
        click(w, "Query");
        int row = MainWindowTest.column(w.tblResult, 3).indexOf(P1000A);
        onEdt(() -> w.tblResult.setRowSelectionInterval(row, row));
        // The popup item is clicked through its field without opening the popup; the selected row
        // decides which history opens.
        onEdt(((JMenuItem) field(w, "mnuHistory"))::doClick);
        History h = waitForWindow(History.class, "History of Part P-1000 A");
        assertEquals(3, table(h).getRowCount());
        onEdt(h::dispose);
    }

    /** A context that is no longer connected is refreshed before the history is read. */
    @Test
    void staleContextStillShowsEntries() {
        // A new Context that was never connected is passed instead of ctx(), yet all three entries
        // must still show.
        History h = open(new Context("http://localhost:8080/plm"), P1000A, "Part P-1000 A");
        assertEquals(3, table(h).getRowCount());
        onEdt(h::dispose);
    }

    /** A later entry without a description does not repeat the one before. */
    @Test
    void entryWithoutDescriptionShowsNone() {
        // This object's title ends in " -", and its first entry has a description while the second
        // has none.
        History h = open(ctx(), "20712.45356.1001.10010", "Person Ann Miller -");
        assertEquals("revision: -", table(h).getValueAt(0, 4));
        // Column 4 of the second row must be empty rather than carry the first row's text.
        assertEquals("", table(h).getValueAt(1, 4));
        onEdt(h::dispose);
    }
}

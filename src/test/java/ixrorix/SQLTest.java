/*
 * Tests the SQL Browser window opened from the main window's Tools menu. It covers logon for each
 * vendor, table and column lists, typed statements, row counts and their filters, saved logons
 * with an encrypted password, id conversion, MQL printing from a cell, cell tooltips and running
 * an external tool. open clears the Sql keys in the shared settings so the window starts from its
 * defaults, while reopen keeps them. Each test closes its window with a closing event in a finally
 * block, so the window's own close handling runs.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SQLTest {

    /**
     * Building it makes sure the shared main window is up and logged on before its menu is
     * clicked.
     */
    MainWindow w = mainWindow();

    /**
     * Opens the window through Tools > SQL Browser ..., with none of its settings left by others.
     */
    SQL open() {
        // reset must come before reopen, because the window fills its fields from the saved
        // settings when it opens, as the saved logon test shows.
        reset();
        return reopen();
    }

    static void reset() {
        // Properties.remove does nothing for a key that is not there, so this is harmless on a
        // first run.
        for (String key : new String[]{"SqlVendor", "SqlDatabase", "SqlUser", "SqlPassword", "SqlLogon1", "SqlTablePrefix", "SqlAutoCount", "SqlAutoFilter"}) {
            MainWindow.settings.remove(key);
        }
    }

    SQL reopen() {
        click(w, "SQL Browser ...");
        return waitForWindow(SQL.class, "SQL Browser");
    }

    static void close(SQL q) {
        // A WINDOW_CLOSING event is sent instead of dispose, so the window's closing listeners
        // run.
        onEdt(() -> q.dispatchEvent(new WindowEvent(q, WindowEvent.WINDOW_CLOSING)));
    }

    /**
     * Fills in the logon fields; the vendor only when given, as the combo shows DB2 at first.
     */
    static void logon(SQL q, String vendor, String password) {
        onEdt(() -> {
            if (vendor != null) {
                ((JComboBox<?>) field(q, "cmbVendor")).setSelectedItem(vendor);
            }
            ((JTextField) field(q, "txtDatabase")).setText("PLM");
            ((JTextField) field(q, "txtUser")).setText("PLMUSER");
            ((JTextField) field(q, "txtPassword")).setText(password);
        });
    }

    static SQL connected(SQL q, String vendor) {
        // click waits for the Connect action to finish before returning.
        logon(q, vendor, "plmpass");
        click(q, "Connect");
        return q;
    }

    static List<String> tables(SQL q) {
        // Upper-cases each entry so the checks ignore how each vendor cases table names.
        JList<?> list = field(q, "lstTables");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            values.add(list.getModel().getElementAt(i).toString().toUpperCase());
        }
        return values;
    }

    static void selectTable(SQL q, String table) {
        JList<?> list = field(q, "lstTables");
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                // Matches by prefix with case ignored, so an entry with a row-count suffix still
                // matches; if several match, the last one stays selected.
                if (list.getModel().getElementAt(i).toString().toUpperCase().startsWith(table.toUpperCase())) {
                    list.setSelectedIndex(i);
                }
            }
        });
    }

    static void execute(SQL q, String sql) {
        onEdt(() -> ((JTextArea) field(q, "txtSQLCommand")).setText(sql));
        // Execute runs what is in the command area, so the text is set first.
        click(q, "Execute");
    }

    static String text(SQL q, String name) {
        return ((JTextField) field(q, name)).getText();
    }

    @Test
    void connectsAndListsTablesAndColumnsForEachVendor() {
        // null leaves the combo on its first choice; the named vendors are picked explicitly.
        for (String vendor : new String[]{null, "Oracle", "SqlServer"}) {
            SQL q = open();
            try {
                if (vendor == null) {
                    // The combo shows DB2 while no vendor is saved: Connect must use it.
                    logon(q, null, "wrong");
                    // The failed logon shows a modal message, so Connect is queued with later and
                    // the message is dismissed here.
                    later(() -> button(q, "Connect").doClick());
                    assertTrue(dismissMessage().contains("password"));
                }
                // The same window then connects with the right password, keeping the vendor the
                // combo shows when vendor is null.
                connected(q, vendor);
                assertTrue(tables(q).containsAll(List.of("MXTNR", "LXBO_000050E8", "LXRO_000050E8")), tables(q).toString());
                // Selecting the table lists its columns, LXOID first for every vendor, and fills
                // the vault name field.
                selectTable(q, "lxBO_000050E8");
                JTable columns = field(q, "tblColumns");
                assertEquals("LXOID", columns.getValueAt(0, 0).toString().toUpperCase(), vendor);
                assertEquals("eService Production", text(q, "txtVaultName"));
            } finally {
                close(q);
            }
        }
    }

    @Test
    void showsRowsOfSelectedTable() {
        SQL q = connected(open(), "SqlServer");
        try {
            selectTable(q, "lxBO_000050E8");
            JTabbedPane tabs = field(q, "tabTables");
            // Tab 1 holds the data, and its title carries the row count, six for this table.
            onEdt(() -> tabs.setSelectedIndex(1));
            assertEquals("Data (6 Rows)", tabs.getTitleAt(1));
            // The first cell is the LXOID value, compared as a string.
            assertEquals("194802602288913", ((JTable) field(q, "tblData")).getValueAt(0, 0));
        } finally {
            close(q);
        }
    }

    @Test
    void runsTypedSelectAndUpdateAndShowsErrors() {
        SQL q = connected(open(), "Oracle");
        try {
            JTextField msg = field(q, "txtMsg");
            // A missing table makes the message name it in red; upper-casing allows for vendors
            // that case the name differently.
            execute(q, "select * from nothere");
            assertTrue(msg.getText().toUpperCase().contains("NOTHERE"), msg.getText());
            assertEquals(Color.red, msg.getForeground());
            // Two rows match, both P-1000 before the update.
            execute(q, "select v3 from mxTNR where latid = 20712 and v2 = 101");
            JTable data = field(q, "tblData");
            assertEquals(List.of("P-1000", "P-1000"), List.of(data.getValueAt(0, 0), data.getValueAt(1, 0)));
            // Nothing commits, so closing the window rolls the update back.
            execute(q, "update mxTNR set v3 = 'P-1001' where v2 = 101");
            // The message field reports the count of updated rows, two, the same pair the select
            // found.
            assertEquals("2 rows updated", msg.getText());
            execute(q, "select v3 from mxTNR where latid = 20712 and v2 = 101");
            // The second row of a fresh select shows the new value through the same open
            // connection.
            assertEquals("P-1001", data.getValueAt(1, 0));
        } finally {
            close(q);
        }
    }

    @Test
    void clickOnNullCellGivesNoValue() {
        SQL q = connected(open(), null);
        try {
            // Sets lxPrj to null in one row, then selects its id and that null column.
            execute(q, "update lxBO_000050E8 set lxPrj = null where lxOid = 194802602288918");
            execute(q, "select lxOid, lxPrj from lxBO_000050E8 where lxOid = 194802602288918");
            JTable data = field(q, "tblData");
            // Both cells of the row are selected and clicked in turn; the null cell is clicked
            // last, and afterwards txtOID must be empty.
            for (int col = 0; col < 2; col++) {
                // Copied into an effectively final local so the lambda can use it.
                int c = col;
                onEdt(() -> {
                    data.changeSelection(0, c, false, false);
                    data.dispatchEvent(new MouseEvent(data, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
                });
            }
            assertEquals("", text(q, "txtOID"));
        } finally {
            close(q);
        }
    }

    /**
     * Connects and counts the rows, which each vendor reads from its own catalogue.
     */
    static SQL counted(SQL q, String vendor) {
        connected(q, vendor);
        // Count Rows appends the count in brackets to each table name; the expected entries
        // include a non-empty table and an empty one.
        onEdt(((JMenuItem) field(q, "mnuCountRows"))::doClick);
        assertTrue(tables(q).containsAll(List.of("LXBO_000050E8 (\u22456)", "LXBO_00000001 (0)")), tables(q).toString());
        return q;
    }

    @Test
    void countsRowsAndFiltersEmptyTablesAndVault() {
        // Oracle and SqlServer are only counted; the filters are tried on the default vendor.
        close(counted(open(), "Oracle"));
        close(counted(open(), "SqlServer"));
        SQL q = counted(open(), null);
        try {
            JMenuItem filter = field(q, "mnuFilter");
            // The first click hides the empty table, and the item is clicked again before the
            // vault filter is tried.
            onEdt(filter::doClick);
            assertTrue(tables(q).contains("LXBO_000050E8 (\u22456)"));
            assertFalse(tables(q).contains("LXBO_00000001 (0)"));
            onEdt(filter::doClick);
            // The vault item is found inside mnuFilterVault by its text; choosing it keeps MXTNR
            // and LXRO_000050E8 and drops LXBO_00000001.
            click(field(q, "mnuFilterVault"), "eService Production");
            assertTrue(tables(q).containsAll(List.of("MXTNR (\u22456)", "LXRO_000050E8 (\u22454)")), tables(q).toString());
            assertFalse(tables(q).contains("LXBO_00000001 (0)"));
        } finally {
            close(q);
        }
    }

    @Test
    void savesLogonWithEncryptedPasswordAndReusesIt() {
        // Connecting and closing saves the logon, with the password encrypted and the vendor in
        // plain text.
        close(connected(open(), "Oracle"));
        String stored = MainWindow.settings.getProperty("SqlPassword");
        assertTrue(Util.isEncrypted(stored), stored);
        assertEquals("Oracle", MainWindow.settings.getProperty("SqlVendor"));
        // A saved logon is written by hand as vendor, database, user and encrypted password, comma
        // separated, to see that choosing it decrypts the password.
        MainWindow.settings.put("SqlLogon1", "SqlServer,PLM,PLMUSER," + stored);
        SQL q = reopen();
        try {
            // On reopen, the stored password is shown decrypted.
            assertEquals("plmpass", text(q, "txtPassword"));
            onEdt(() -> ((JTextField) field(q, "txtPassword")).setText(""));
            // The saved logon is a button or item named SqlLogon1; clicking it refills the
            // password and the vendor.
            click(q, "SqlLogon1");
            assertEquals("plmpass", text(q, "txtPassword"));
            assertEquals("SqlServer", ((JComboBox<?>) field(q, "cmbVendor")).getSelectedItem());
            click(q, "Connect");
            assertTrue(tables(q).contains("LXBO_000050E8"));
        } finally {
            close(q);
            // Removed in finally so the hand-made logon does not reach later tests.
            MainWindow.settings.remove("SqlLogon1");
        }
    }

    @Test
    void convertsObjectIdToOidAndBack() {
        SQL q = connected(open(), null);
        try {
            onEdt(() -> ((JTextField) field(q, "txtObjectID")).setText("20712.45356.1001.10005"));
            // Converts the object id to an OID and its vault. The expected vault 20712 appears in
            // hex as 000050E8, the same suffix as the table names used here.
            onEdt(((JButton) field(q, "btnObjectIdToOid"))::doClick);
            assertEquals(List.of("194802602288917", "20712", "000050E8", "eService Production"),
                    List.of(text(q, "txtOID"), text(q, "txtVaultInt"), text(q, "txtVaultHex"), text(q, "txtVaultName")));
            onEdt(() -> ((JTextField) field(q, "txtObjectID")).setText(""));
            // With the object id cleared, the reverse conversion must rebuild it from the fields
            // the first conversion filled.
            onEdt(((JButton) field(q, "btnOidToObjectId"))::doClick);
            assertEquals("20712.45356.1001.10005", text(q, "txtObjectID"));
        } finally {
            close(q);
        }
    }

    @Test
    void printsConnectionOfIdCellInMql() {
        SQL q = connected(open(), null);
        try {
            selectTable(q, "lxRO_000050E8");
            onEdt(() -> ((JTabbedPane) field(q, "tabTables")).setSelectedIndex(1));
            JTable data = field(q, "tblData");
            onEdt(() -> {
                // A right-button press on the selected first cell opens the data popup, where the
                // print item must be enabled.
                data.changeSelection(0, 0, false, false);
                data.dispatchEvent(new MouseEvent(data, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
            });
            JMenuItem print = field(q, "mnuMQLPrint");
            assertTrue(print.isEnabled());
            onEdt(print::doClick);
            // The MQL window opens with a print connection command for the clicked id; settle
            // waits until the queued work has run before the result is read.
            MQL m = waitForWindow(MQL.class, "MQL");
            settle();
            try {
                assertEquals("print connection 20712.45356.2001.20001", ((JTextArea) field(m, "txtCommand")).getText());
                assertTrue(((JTextArea) field(m, "txtResult")).getText().contains("EBOM"), ((JTextArea) field(m, "txtResult")).getText());
            } finally {
                onEdt(m::dispose);
            }
        } finally {
            close(q);
        }
    }

    static void hover(JTable data) {
        // Sends a mouse move five pixels inside the first cell, wherever that cell lies, so the
        // tooltip text read afterwards belongs to that cell.
        Rectangle cell = data.getCellRect(0, 0, true);
        data.dispatchEvent(new MouseEvent(data, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 5, cell.y + 5, 0, false));
    }

    @Test
    void tooltipDecodesIdBeforeAnyTableIsSelectedAndMovedColumn() {
        SQL q = connected(open(), null);
        try {
            // A typed select runs before any table is picked, yet the tooltip must still decode
            // the id into type, name, revision and vault.
            execute(q, "select lxOid from lxBO_000050E8");
            JTable data = field(q, "tblData");
            onEdt(() -> hover(data));
            assertEquals("Business Object: Part, P-1000, A, eService Production", data.getToolTipText());
            selectTable(q, "lxBO_000050E8");
            execute(q, "select lxOid, lxType from lxBO_000050E8");
            onEdt(() -> {
                // Moving view column 1 to position 0 puts lxType under the mouse, so the tooltip
                // must follow the moved column and read Type: Part.
                data.moveColumn(1, 0);
                hover(data);
            });
            assertEquals("Type: Part", data.getToolTipText());
        } finally {
            close(q);
        }
    }

    @Test
    void runsToolAfterConfirming() {
        SQL q = open();
        try {
            logon(q, null, "plmpass");
            // Only the logon fields are filled, without Connect. The Schema Info item is queued
            // with later because a confirmation dialog opens.
            later(((JMenuItem) button(q, "Schema Info"))::doClick);
            // Pressing Run in the confirmation opens a tool window with the same title part.
            click(waitForWindow(ConfirmRunTool.class, "mxSchemaJob -schemaInfo"), "Run");
            RunTool tool = waitForWindow(RunTool.class, "mxSchemaJob -schemaInfo");
            try {
                JTextArea output = field(tool, "txtOutput");
                // Polls up to 300 × 100 ms, 30 seconds, until the output shows the exit code; if
                // it never does, the assertions fail with the output.
                for (int n = 0; n < 300 && !output.getText().contains("Exit code"); n++) {
                    sleep(100);
                }
                assertTrue(output.getText().contains("eService Production"), output.getText());
                assertTrue(output.getText().contains("Exit code 0"));
            } finally {
                onEdt(tool::dispose);
            }
        } finally {
            close(q);
        }
    }
}

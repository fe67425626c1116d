/*
 * Tests the main window's schema browsing, query with save and load, type browser, connect dialog
 * and server logon. Every instance shares the one main window that TestSupport builds and logs on
 * once, so the selected type, the type mode and the saved settings carry over between tests. The
 * test that switches to relationships switches back in a finally block. Actions that open a modal
 * dialog are queued with later, so the test thread can wait for the dialog and answer it.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class MainWindowTest {

    MainWindow w = mainWindow();

    /**
     * Collects one column as strings; String.valueOf turns null cells into "null". HistoryTest and
     * SayNameTest reuse it.
     */
    static List<String> column(JTable table, int col) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            values.add(String.valueOf(table.getValueAt(i, col)));
        }
        return values;
    }

    /**
     * setSelectedValue on the event thread fires the list's selection listeners, which load the
     * schema shown in the tables below.
     */
    void select(String name) {
        onEdt(() -> w.lstTypes.setSelectedValue(name, true));
    }

    @Test
    void logsOnAndListsTypes() {
        assertTrue(MainWindow.currentServer.isConnected());
        // The title holds the host of the server that was logged on.
        assertTrue(w.getTitle().contains("localhost"));
        select("Part");
        assertEquals("Part", w.lstTypes.getSelectedValue());
    }

    @Test
    void showsSchemaOfTypeThenFromCache() {
        // Selecting another type first forces a real change, so Part's schema loads even if an
        // earlier test left Part selected.
        select("Mech Part");
        select("Part");
        assertTrue(column(w.tblAttributes, 0).containsAll(List.of("Weight", "Material")));
        // Column 1 of the Material row must read Part.
        assertEquals("Part", w.tblAttributes.getValueAt(column(w.tblAttributes, 0).indexOf("Material"), 1));
        assertTrue(column(w.tblRelations, 0).contains("EBOM"));
        // After one load, Part is in the types cache; the second round of selections must give the
        // same attribute list.
        assertTrue(w.typesCache.isCached("Part"));
        List<String> first = column(w.tblAttributes, 0);
        select("Mech Part");
        select("Part");
        assertEquals(first, column(w.tblAttributes, 0));
    }

    /** A name that the GUI cache does not hold is taken as the database name. */
    @Test
    void unknownDisplayNameIsItsOwnDatabaseName() {
        assertEquals("No Such Type", w.guiCache.getTypeDBName("No Such Type"));
        assertEquals("No Such Relationship", w.guiCache.getRelationDBName("No Such Relationship"));
    }

    @Test
    void switchesToRelationships() {
        // Switching mode changes what lstTypes lists, so finally switches back to Types even when
        // an assertion fails, for the tests that share this window.
        click(w, "Relationships");
        try {
            select("EBOM");
            assertTrue(column(w.tblAttributes, 0).contains("Quantity"));
            assertTrue(column(w.tblRelations, 0).contains("Part"));
        } finally {
            click(w, "Types");
        }
        // typeMode is static, so this checks that the shared flag is back to true.
        assertTrue(MainWindow.typeMode);
    }

    @Test
    void queriesSavesAndLoadsResult() {
        select("Part");
        click(w, "Query");
        // Query on Part must return Mech Part and Elec Part rows besides Part, but no Document.
        List<String> types = column(w.tblResult, 0);
        assertTrue(types.containsAll(List.of("Part", "Mech Part", "Elec Part")), types.toString());
        assertFalse(types.contains("Document"));
        int rows = w.tblResult.getRowCount();

        // Deletes earlier result files so the directory holds only the file saved next; listFiles
        // gives null when the directory is missing, hence the empty array.
        File[] old = new File(MainWindow.RESULTS_DIR).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        click(w, "Save ...");
        // Clearing the table first proves that the rows come back from Load and not from what was
        // left on screen.
        onEdt(() -> Util.clearTable(w.tblResult));
        click(w, "Load ...");
        assertEquals(rows, w.tblResult.getRowCount());
        assertEquals(types, column(w.tblResult, 0));
    }

    @Test
    void typeBrowserSelectsTypeInMainList() {
        click(w, "Type Browser ...");
        JFrame tree = waitForWindow(JFrame.class, "Type Browser");
        JTree t = find(tree, JTree.class, c -> true);
        onEdt(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) t.getModel().getRoot();
            DefaultMutableTreeNode node = root;
            // Breadth-first walk over the whole tree: the last node named Mech Part is kept, and
            // the root stays selected if none matches.
            for (java.util.Enumeration<javax.swing.tree.TreeNode> e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
                if ("Mech Part".equals(n.getUserObject())) {
                    node = n;
                }
            }
            t.setSelectionPath(new TreePath(node.getPath()));
        });
        // Selecting the tree node must select the same type in the main list.
        assertEquals("Mech Part", w.lstTypes.getSelectedValue());
        onEdt(tree::dispose);
    }

    @Test
    void connectsTwoObjects() throws Exception {
        select("Part");
        click(w, "Query");
        int row = column(w.tblResult, 1).indexOf("P-1000");
        onEdt(() -> w.tblResult.setRowSelectionInterval(row, row));
        // Connect ... opens a modal dialog, so it is queued with later; a waiting onEdt call would
        // block until the dialog closed.
        later(() -> button(w, "Connect ...").doClick());
        JDialog form = waitForWindow(JDialog.class, "Connect Part P-1000");
        // One event-thread task picks Document, searches, takes the first object found, chooses
        // the relationship, enables btnConnect and clicks it.
        onEdt(() -> {
            ((javax.swing.JComboBox<?>) field(form, "cmbTypes")).setSelectedItem("Document");
            button(form, "Search").doClick();
            JTable objects = field(form, "tblObjects");
            objects.setRowSelectionInterval(0, 0);
            ((javax.swing.JComboBox<?>) field(form, "cmbRelationship")).setSelectedItem("Part Specification");
            ((javax.swing.JButton) field(form, "btnConnect")).setEnabled(true);
            ((javax.swing.JButton) field(form, "btnConnect")).doClick();
        });
        // settle drains the event queue twice, so the dialog's close and anything it posts have
        // run before isShowing is checked.
        settle();
        assertFalse(form.isShowing());
        // relID is read from the closed form. The print gives type, from id and to id joined by
        // commas; the from id is the selected row's id in column 3.
        String rel = Util.execMQL(ctx(), "print connection " + ((ConnectForm) form).relID + " select type fromall toall dump ,");
        assertEquals("Part Specification," + w.tblResult.getValueAt(row, 3) + ",20712.45356.1001.10005", rel);
        // Connecting also opens a details window whose connection table lists the new id in column
        // 1.
        DetailsWindow d = waitForWindow(DetailsWindow.class, "Detail");
        JTable top = field(d, "tblConnectionData");
        assertTrue(column(top, 1).contains(((ConnectForm) form).relID), column(top, 1).toString());
        onEdt(d::dispose);
    }

    @Test
    void wrongPasswordShowsErrorAndKeepsServer() {
        // Add Server opens a modal dialog, hence later.
        later(() -> button(w, "Add Server ...").doClick());
        JDialog d = waitForWindow(JDialog.class, "Add Server");
        onEdt(() -> {
            // Fields are found by component name, and the first password field gets a wrong
            // password.
            find(d, JTextField.class, c -> "txtUrl".equals(c.getName())).setText("http://localhost:8080/plm");
            find(d, JTextField.class, c -> "txtUser".equals(c.getName())).setText("creator");
            find(d, JPasswordField.class, c -> true).setText("wrong");
            button(d, "OK").doClick();
        });
        // The error arrives in a JOptionPane dialog, which is closed here after its text is taken.
        String message = dismissMessage();
        assertTrue(message.toLowerCase().contains("password"), message);
        // The failed logon must leave the current server connected as creator.
        assertTrue(MainWindow.currentServer.isConnected());
        assertEquals("creator", MainWindow.currentServer.getUser());
        // The server is still saved as Logon2, and its third comma-separated field, the password
        // as in Logon1, is stored encrypted.
        assertTrue(MainWindow.settings.containsKey("Logon2"));
        assertTrue(Util.isEncrypted(MainWindow.settings.getProperty("Logon2").split(",")[2]));
    }
}

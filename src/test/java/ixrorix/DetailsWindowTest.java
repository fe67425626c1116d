/*
 * Opens detail windows for business objects and connections and checks the object table, its find
 * and filter controls, and the items of the row popup menu. These items edit values directly or
 * through an MQL command, copy, locate or edit files, and show programs, methods and a derived
 * object. Windows open through DetailsWindow.main with type, name, revision and id, which open
 * first reads from the server. The popup is reached by a synthetic right-button press in rowMenu
 * or by real input through Robot in rightClick. After each test closeAllBut closes the windows
 * other than the main one, and tests that add objects or change a connection delete or restore
 * them.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DetailsWindowTest {

    /**
     * The main window, kept open across tests; closeWindows leaves it and closes the rest.
     */
    MainWindow w = mainWindow();

    @AfterEach
    void closeWindows() {
        closeAllBut(w);
    }

    private static DetailsWindow open(String id) throws Exception {
        // Type, name and revision come back as one comma-joined line; split with limit -1 keeps
        // empty trailing fields, so "Part,P-1000," gives three entries, the last one empty.
        String[] tnr = Util.execMQL(ctx(), "print bus " + id + " select type name revision dump ,").split(",", -1);
        // Only type, name, revision, id and the kind BusinessObject are given; the other arguments
        // are null or 0.
        DetailsWindow.main(ctx(), tnr[0], tnr[1], tnr[2], id, null, null, null, null, MainWindow.eWhat.BusinessObject, 0);
        return waitForWindow(DetailsWindow.class, "Detail");
    }

    /**
     * Selects the row of the label in the object table and presses the right button, which sets
     * up the popup's items for that row.
     */
    private static JPopupMenu rowMenu(DetailsWindow d, String label) {
        JTable t = field(d, "tblObjectData");
        onEdt(() -> {
            // column(t, 0) gives the labels in view order, so row is a view index; a label that is
            // absent gives -1, which setRowSelectionInterval rejects with an exception.
            int row = MainWindowTest.column(t, 0).indexOf(label);
            t.setRowSelectionInterval(row, row);
            // The press is dispatched straight to the table with popupTrigger false; the menu is
            // then taken from the field mnuData1 rather than from the screen.
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
        });
        return field(d, "mnuData1");
    }

    /**
     * Clicks the row of the label with the real mouse, then right-clicks it as the platform
     * delivers it (on Linux the popup opens on the press), and closes the popup.
     */
    private static JPopupMenu rightClick(DetailsWindow d, String label) throws Exception {
        JTable t = field(d, "tblObjectData");
        // p and under are written inside the lambdas, so they are a mutable Point and a
        // one-element array instead of plain locals.
        Point p = new Point();
        boolean[] under = {false};
        Robot robot = new Robot();
        // the window that just opened may not be in its place on the screen yet, so the pointer is
        // moved onto the row until the table finds it there
        for (int n = 0; n < 50 && !under[0]; n++) {
            onEdt(() -> {
                Rectangle cell = t.getCellRect(MainWindowTest.column(t, 0).indexOf(label), 0, true);
                // The target is 5 pixels inside the cell's left edge and at its vertical middle,
                // recomputed on each try from the table's current screen position.
                p.setLocation(t.getLocationOnScreen().x + cell.x + 5, t.getLocationOnScreen().y + cell.y + cell.height / 2);
            });
            robot.mouseMove(p.x, p.y);
            robot.waitForIdle();
            // getMousePosition is non-null only while the pointer is over the table.
            onEdt(() -> under[0] = t.getMousePosition() != null);
            sleep(100);
        }
        for (int button : new int[]{InputEvent.BUTTON1_DOWN_MASK, InputEvent.BUTTON3_DOWN_MASK}) {
            // Each press and release pair is flushed with waitForIdle before the next button.
            robot.mousePress(button);
            robot.mouseRelease(button);
            robot.waitForIdle();
        }
        settle();
        JPopupMenu menu = field(d, "mnuData1");
        // The real right click must have shown the popup; it is then hidden again, and the
        // returned menu still carries the items' enabled state.
        assertTrue(menu.isVisible());
        onEdt(() -> menu.setVisible(false));
        return menu;
    }

    @Test
    void rightClickPreparesThePopupForTheRow() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10001");
        JPopupMenu menu = rightClick(d, "Weight");
        // On the Weight row values can be edited but no file can be viewed; on the File row of the
        // second object the reverse holds.
        assertTrue(button(menu, "Edit Value ...").isEnabled());
        assertFalse(button(menu, "View File").isEnabled());
        onEdt(d::dispose);
        menu = rightClick(open("20712.45356.1001.10005"), "File");
        assertFalse(button(menu, "Edit Value ...").isEnabled());
        assertTrue(button(menu, "View File").isEnabled());
    }

    private static String value(DetailsWindow d, String table, String label) {
        JTable t = field(d, table);
        // String.valueOf turns a null cell into "null" instead of throwing.
        return String.valueOf(t.getValueAt(MainWindowTest.column(t, 0).indexOf(label), 1));
    }

    @Test
    void doubleClickInResultShowsObject() {
        onEdt(() -> w.lstTypes.setSelectedValue("Part", true));
        click(w, "Query");
        // The result row is found by name in column 1; column 3 of the same row holds the id the
        // details window must show.
        int row = MainWindowTest.column(w.tblResult, 1).indexOf("P-1000");
        onEdt(() -> {
            w.tblResult.setRowSelectionInterval(row, row);
            // A synthetic click with click count 2 on the selected row acts as a double click.
            w.tblResult.dispatchEvent(new MouseEvent(w.tblResult, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        DetailsWindow d = waitForWindow(DetailsWindow.class, "Detail");
        assertEquals(w.tblResult.getValueAt(row, 3), value(d, "tblObjectData", "ID"));
        assertEquals("Steel", value(d, "tblObjectData", "Material"));
        // Attributes that come from a classification appear under labels prefixed with
        // "Classification Attributes: ".
        assertEquals("BR-100", value(d, "tblObjectData", "Classification Attributes: Classification Code"));
    }

    /** The find text is matched literally: a bracket highlights the cell that holds it. */
    @Test
    void findTextWithBracketHighlights() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10005");
        JTable t = field(d, "tblObjectData");
        onEdt(() -> {
            ((JTextField) field(d, "txtFind")).setText("(99");
            button(d, "Refresh").doClick();
        });
        int row = MainWindowTest.column(t, 0).indexOf("File");
        // prepareRenderer returns the component as it would be painted for that cell, so its
        // background shows the highlight.
        onEdt(() -> assertEquals(Color.yellow, t.prepareRenderer(t.getCellRenderer(row, 1), row, 1).getBackground()));
    }

    /** Turning Filter off again shows every row of a connection. */
    @Test
    void filterOffShowsAllConnectionRows() {
        // A connection window gets only the relationship type EBOM and the connection id.
        onEdt(() -> DetailsWindow.main(ctx(), "EBOM", null, null, "20712.45356.2001.20001", null, null, null, null, MainWindow.eWhat.Connection, 0));
        DetailsWindow d = waitForWindow(DetailsWindow.class, "Detail");
        JTable t = field(d, "tblObjectData");
        JCheckBox filter = field(d, "chkFilterLines");
        onEdt(() -> {
            ((JTextField) field(d, "txtFind")).setText("Quantity");
            // With Quantity as find text and Filter switched on, only the Quantity row is left.
            filter.doClick();
        });
        assertEquals(1, t.getRowCount());
        onEdt(filter::doClick);
        // Switching Filter off makes the view show as many rows as the model holds.
        assertEquals(t.getModel().getRowCount(), t.getRowCount());
    }

    @Test
    void mqlModifySelectsValue() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10001");
        click(rowMenu(d, "Weight"), "MQL Modify Value ...");
        MQL mql = waitForWindow(MQL.class, "MQL");
        JTextArea command = field(mql, "txtCommand");
        // The command names the object id and the attribute and quotes the current value.
        assertEquals("modify bus 20712.45356.1001.10001 Weight '1.5'", command.getText());
        // The value alone is selected, so typing replaces only it.
        assertEquals("1.5", command.getSelectedText());
    }

    @Test
    void editValueWritesToServer() throws Exception {
        // The object is made for this test and deleted in finally even if an assertion fails.
        Util.execMQL(ctx(), "add bus Part Z-EDIT A Notes 'old'");
        String id = Util.execMQL(ctx(), "print bus Part Z-EDIT A select id dump");
        try {
            DetailsWindow d = open(id);
            JPopupMenu menu = rowMenu(d, "Notes");
            later(() -> button(menu, "Edit Value ...").doClick());
            JDialog edit = waitForWindow(JDialog.class, "Edit Notes");
            onEdt(() -> {
                // A value with a line break must reach both the table and the server unchanged.
                find(edit, JTextArea.class, c -> true).setText("new\nlines");
                button(edit, "OK").doClick();
            });
            settle();
            assertEquals("new\nlines", value(d, "tblObjectData", "Notes"));
            assertEquals("new\nlines", Util.execMQL(ctx(), "print bus " + id + " select attribute[Notes] dump"));
        } finally {
            Util.execMQL(ctx(), "delete bus " + id);
        }
    }

    @Test
    void editValueOfConnectionWritesConnection() throws Exception {
        String id = "20712.45356.2001.20001";
        // The current Quantity is saved first and written back in finally.
        String quantity = Util.execMQL(ctx(), "print connection " + id + " select attribute[Quantity] dump");
        try {
            onEdt(() -> DetailsWindow.main(ctx(), "EBOM", null, null, id, null, null, null, null, MainWindow.eWhat.Connection, 0));
            DetailsWindow d = waitForWindow(DetailsWindow.class, "Detail");
            JPopupMenu menu = rowMenu(d, "Quantity");
            later(() -> button(menu, "Edit Value ...").doClick());
            JDialog edit = waitForWindow(JDialog.class, "Edit Quantity");
            onEdt(() -> find(edit, JTextArea.class, c -> true).setText("7.0"));
            later(() -> button(edit, "OK").doClick());
            settle();
            assertEquals("7.0", Util.execMQL(ctx(), "print connection " + id + " select attribute[Quantity] dump"));
            click(rowMenu(d, "Quantity"), "MQL Modify Value ...");
            // After the edit, MQL Modify builds a connection command that already uses the new
            // value 7.0.
            assertEquals("modify connection " + id + " Quantity '7.0'", ((JTextArea) field(waitForWindow(MQL.class, "MQL"), "txtCommand")).getText());
        } finally {
            Util.execMQL(ctx(), "modify connection " + id + " Quantity '" + quantity + "'");
        }
    }

    @Test
    void editValueKeepsDialogOpenOnServerError() throws Exception {
        Util.execMQL(ctx(), "add bus Part Z-GONE A Notes 'old'");
        String id = Util.execMQL(ctx(), "print bus Part Z-GONE A select id dump");
        DetailsWindow d = open(id);
        // The object is deleted after its window has opened, so the edit's write fails and the
        // server reports that the object does not exist.
        Util.execMQL(ctx(), "delete bus " + id);
        JPopupMenu menu = rowMenu(d, "Notes");
        later(() -> button(menu, "Edit Value ...").doClick());
        JDialog edit = waitForWindow(JDialog.class, "Edit Notes");
        onEdt(() -> find(edit, JTextArea.class, c -> true).setText("new"));
        later(() -> button(edit, "OK").doClick());
        JDialog message = waitForWindow(JDialog.class, "Server Error");
        assertTrue(String.valueOf(find(message, JOptionPane.class, c -> true).getMessage()).contains("does not exist"));
        onEdt(message::dispose);
        // After the error the edit dialog is still open; Cancel then leaves the table's value at
        // "old".
        assertTrue(edit.isShowing());
        onEdt(() -> button(edit, "Cancel").doClick());
        settle();
        assertEquals("old", value(d, "tblObjectData", "Notes"));
    }

    @Test
    void copyFileToChosenFolder(@TempDir Path dir) throws Exception {
        DetailsWindow d = open("20712.45356.1001.10005");
        JPopupMenu menu = rowMenu(d, "File");
        later(() -> button(menu, "Copy File").doClick());
        // The copy asks for a folder in a dialog with an empty title.
        JFileChooser chooser = find(waitForWindow(JDialog.class, ""), JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(dir.toFile());
            chooser.approveSelection();
        });
        settle();
        // The CopyDirectory setting is removed after the copy so no other test starts from this
        // folder.
        MainWindow.settings.remove("CopyDirectory");
        String store = Util.execMQL(ctx(), "print store STORE select path dump");
        // The copy must equal, byte for byte, the file under the store path in the directory named
        // by the object id.
        assertArrayEquals(Files.readAllBytes(Path.of(store, "20712.45356.1001.10005", "readme.txt")),
                Files.readAllBytes(dir.resolve("readme.txt")));
    }

    /** Edit File whose checkout fails shows the error and asks nothing about a check-in. */
    @Test
    void editFileFailingCheckoutAsksNoCheckin() throws Exception {
        Util.execMQL(ctx(), "add bus Document Z-NOFILE 1");
        String id = Util.execMQL(ctx(), "print bus Document Z-NOFILE 1 select id dump");
        try {
            // a file recorded on the object that no store holds
            Util.execMQL(ctx(), "set bus " + id + " format.file.format 'generic' format.file.name 'gone.txt' format.file.size '1'");
            JPopupMenu menu = rowMenu(open(id), "File");
            later(() -> button(menu, "Edit File").doClick());
            dismissMessage();
            // The pause gives any question that would follow the error time to show before all
            // windows are checked.
            sleep(500);
            settle();
            for (Window window : Window.getWindows()) {
                // No showing JDialog titled Question may exist.
                assertFalse(window.isShowing() && window instanceof JDialog && "Question".equals(((JDialog) window).getTitle()));
            }
        } finally {
            Util.execMQL(ctx(), "delete bus " + id);
        }
    }

    @Test
    void openFileLocationCopiesStorePath() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10005");
        String os = System.getProperty("os.name");
        // Neither explorer nor nautilus runs here; on another system only the clipboard gets the path.
        System.setProperty("os.name", "Other");
        try {
            click(rowMenu(d, "File"), "Open File Location");
        } finally {
            // finally restores the real os.name even if the click throws, so the change does not
            // outlast this click.
            System.setProperty("os.name", os);
        }
        // The path is read back from the system clipboard as a string.
        String path = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        String store = Util.execMQL(ctx(), "print store STORE select path dump");
        assertEquals(store + "/20712.45356.1001.10005/readme.txt", path);
        assertTrue(new File(path).isFile());
    }

    @Test
    void showsDerivedRepresentation() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10008");
        click(rowMenu(d, "PhysicalID"), "Show DerivedObjRepresentation Object");
        DetailsWindow derived = null;
        // Polls up to 100 times at 50 ms for a second showing DetailsWindow; if there are several,
        // the last one found is kept.
        for (int n = 0; n < 100 && derived == null; n++) {
            sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof DetailsWindow && window != d && window.isShowing()) {
                    derived = (DetailsWindow) window;
                }
            }
        }
        assertNotNull(derived);
        // The derived window shows the object with id 20712.45356.1001.10009.
        assertEquals("20712.45356.1001.10009", value(derived, "tblObjectData", "ID"));
    }

    /**
     * With Filter on, the program and method rows are found among all rows, not only the
     * visible ones.
     */
    @Test
    void viewsProgramAndMethodWhileFiltering() throws Exception {
        DetailsWindow d = open("20712.45356.1001.10007");
        onEdt(() -> {
            ((JTextField) field(d, "txtFind")).setText("Name");
            ((JCheckBox) field(d, "chkFilterLines")).doClick();
        });
        JTable t = field(d, "tblObjectData");
        // Fewer rows are visible than the model holds, which makes the program and method rows
        // below at risk of being hidden.
        assertTrue(t.getRowCount() < t.getModel().getRowCount());

        click(rowMenu(d, "eService Program Name"), "View Program");
        // The program opens in a ViewText window titled with the program's name, with getList
        // selected in the code.
        ViewText code = waitForWindow(ViewText.class, "Program emxPart");
        assertEquals("getList", find(code, RSyntaxTextArea.class, c -> true).getSelectedText());
        onEdt(code::dispose);

        JPopupMenu menu = rowMenu(d, "eService Method Name");
        // View Method goes through later, then the same window title and selection are expected.
        later(() -> button(menu, "View Method").doClick());
        code = waitForWindow(ViewText.class, "Program emxPart");
        assertEquals("getList", find(code, RSyntaxTextArea.class, c -> true).getSelectedText());
    }
}

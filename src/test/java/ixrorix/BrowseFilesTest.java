/*
 * Drives the shared main window through its Swing components to check server file browsing and the
 * text viewer's find logic. Each test gets the main window from mainWindow and the live context
 * from ctx. Tests that need the server program first set its installed state with installJPO and
 * restore the returned former state at the end, so later tests find the server as it was. Changes
 * to components run on the event thread through onEdt, while clicks that open a modal message are
 * queued with later so the test thread stays free to wait for the message and dismiss it.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.Highlighter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowseFilesTest {

    /**
     * JUnit creates a new instance for each test method, so mainWindow is called once per test.
     */
    MainWindow w = mainWindow();

    /**
     * JUnit creates this folder for each test and deletes it afterwards; it receives the
     * downloaded file and is the base of a log folder path that does not exist.
     */
    @TempDir
    File folder;

    /**
     * Reads the list model rather than the rendered cells, giving each element's toString in model
     * order.
     */
    static List<String> entries(JList<?> list) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            values.add(list.getModel().getElementAt(i).toString());
        }
        return values;
    }

    @Test
    void showsInstallHintUntilTheJPOIsInstalled() throws Exception {
        // The program is removed so the browse button must refuse; was keeps the former state for
        // the end of the test.
        boolean was = installJPO(false);
        later(() -> button(w, "Browse Server Files ...").doClick());
        // dismissMessage returns the text of the modal message opened by the queued click and
        // closes it.
        assertTrue(dismissMessage().contains("Install IxroRixJPO using menu Help"));
        later(() -> button(w, "Install IxroRixJPO").doClick());
        assertTrue(dismissMessage().contains("installed"));
        // The installed code must equal the source file, ignoring leading and trailing whitespace,
        // which strip removes from both sides.
        assertEquals(Files.readString(new File("src/main/java/IxroRixJPO.java").toPath()).strip(),
                Util.execMQL(ctx(), "print program IxroRixJPO select code dump").strip());
        // A second install must not overwrite the program; the message reports that it already
        // exists.
        later(() -> button(w, "Install IxroRixJPO").doClick());
        assertTrue(dismissMessage().contains("already exists"));
        installJPO(was);
    }

    @Test
    void listsFiltersViewsAndDownloadsServerFiles() throws Exception {
        // The browser lists server files only with the program installed.
        boolean was = installJPO(true);
        click(w, "Browse Server Files ...");
        BrowseFiles bf = waitForWindow(BrowseFiles.class, "Browse Files Server");
        // The window holds one list and one tree, so the first match of each is taken.
        JList<?> files = find(bf, JList.class, l -> true);
        JTree tree = find(bf, JTree.class, t -> true);
        assertTrue(entries(files).contains("emxLogout.jsp"));
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Kept so the test can later check that filtering the file list leaves the folder tree
        // unchanged.
        int subdirs = root.getChildCount();
        onEdt(() -> {
            // The tree selection decides which folder the list shows; the common folder is looked
            // up by name among the root's children.
            tree.setSelectionPath(new TreePath(root.getPath()));
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).toString().equals("common")) {
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
                }
            }
            JTextField filter = find(bf, JTextField.class, f -> true);
            filter.setText("emxT");
            // The filter reacts to a key release, so one is dispatched after the text is set.
            filter.dispatchEvent(new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, 0, 'T'));
            // Selects the single remaining entry, which View Files and the download item act on.
            files.setSelectedIndex(0);
        });
        assertEquals(List.of("emxTable.jsp"), entries(files));
        assertEquals(subdirs, root.getChildCount());
        // Local path of the same file under the server's root folder, read directly to compare
        // with what the window shows and downloads.
        File source = new File(Util.getRootDir(ctx()) + "/common/emxTable.jsp");

        click(bf, "View Files");
        // The viewer window is titled with the file's full path.
        ViewText view = waitForWindow(ViewText.class, source.getPath());
        assertEquals(Files.readString(source.toPath()), field(view, "text"));
        onEdt(view::dispose);

        // The menu item opens a modal folder chooser, so the click is queued with later.
        later(() -> ((JMenuItem) field(bf, "mnuDownloadFiles")).doClick());
        JDialog chooser = waitForWindow(JDialog.class, "Select a folder");
        onEdt(() -> {
            JFileChooser fc = find(chooser, JFileChooser.class, f -> true);
            fc.setSelectedFile(folder);
            fc.approveSelection();
        });
        JDialog question = waitForWindow(JDialog.class, "Confirmation");
        onEdt(() -> {
            // The confirmation is answered No by setting the option pane's value and closing its
            // dialog; the downloaded copy must still match the source byte for byte.
            find(question, JOptionPane.class, p -> true).setValue(JOptionPane.NO_OPTION);
            question.dispose();
        });
        assertEquals(Files.readString(source.toPath()), Files.readString(new File(folder, "emxTable.jsp").toPath()));

        // a folder that cannot be read is told, and the one shown stays in use
        String logs = Util.getTomcatLogDir(ctx());
        // Points the log folder variable at a path inside the temp folder that does not exist, so
        // choosing the log entry in the combo box must fail.
        Util.execMQL(ctx(), "set env TOMCAT_LOG_DIR '" + folder + "/missing'");
        later(() -> find(bf, JComboBox.class, b -> true).setSelectedItem("{TOMCAT_LOGS}"));
        assertTrue(dismissMessage().contains("cannot be read"));
        // The former log folder is restored before checking that the window still shows the source
        // file's folder.
        Util.execMQL(ctx(), "set env TOMCAT_LOG_DIR '" + logs + "'");
        assertEquals(source.getParent(), field(bf, "currentDir"));
        onEdt(bf::dispose);
        installJPO(was);
    }

    /**
     * Whole Word with Match Case off marks the words themselves, whatever their case.
     */
    @Test
    void findUnderlinesWholeWordsWithAndWithoutCase() {
        // One-element array so the lambda run on the event thread can hand the window back to the
        // test thread.
        ViewText[] view = new ViewText[1];
        onEdt(() -> {
            view[0] = new ViewText("Find", "Foo bar foo.\nfood", "", "txt");
            view[0].setVisible(true);
            JTextField find = find(view[0], JTextField.class, f -> true);
            find.setText("Foo");
            find.dispatchEvent(new KeyEvent(find, KeyEvent.KEY_RELEASED, 0, 0, 0, 'o'));
            find(view[0], JCheckBox.class, c -> c.getText().equals("Whole Word")).doClick();
        });
        // Each Point holds start and end offsets: Foo at 0..3 and foo at 8..11, while food at 13
        // is skipped because it is not a whole word.
        assertEquals(List.of(new Point(0, 3), new Point(8, 11)), view[0].matches);
        onEdt(() -> find(view[0], JCheckBox.class, c -> c.getText().equals("Match Case")).doClick());
        // With Match Case on, only the capitalised Foo at 0..3 is left.
        assertEquals(List.of(new Point(0, 3)), view[0].matches);
        Highlighter.Highlight[] marks = find(view[0], org.fife.ui.rsyntaxtextarea.RSyntaxTextArea.class, t -> true).getHighlighter().getHighlights();
        // Exactly one highlight uses the underline painter, matching the single remaining match.
        assertEquals(1, java.util.Arrays.stream(marks).filter(h -> h.getPainter() instanceof UnderlineHighlighter.UnderlineHighlightPainter).count());
        onEdt(view[0]::dispose);
    }

    /**
     * Jump text is searched as it stands, and a whole word repeated after one blank is found twice.
     */
    @Test
    void jumpsToTextAsItStandsAndFindsRepeatedWholeWords() {
        ViewText[] view = new ViewText[1];
        onEdt(() -> {
            // The third argument is the jump text; get( is matched as written, including its
            // parenthesis, giving 0..4.
            view[0] = new ViewText("Jump", "get(x) get get", "get(", "txt");
            view[0].setVisible(true);
        });
        assertEquals(List.of(new Point(0, 4)), view[0].matches);
        onEdt(() -> {
            JTextField find = find(view[0], JTextField.class, f -> true);
            find.setText("get");
            find.dispatchEvent(new KeyEvent(find, KeyEvent.KEY_RELEASED, 0, 0, 0, 't'));
            find(view[0], JCheckBox.class, c -> c.getText().equals("Whole Word")).doClick();
        });
        // get is found at 0, 7 and 11; the two words separated by one blank give two separate
        // whole-word matches.
        assertEquals(List.of(new Point(0, 3), new Point(7, 10), new Point(11, 14)), view[0].matches);
        onEdt(view[0]::dispose);
    }
}

/*
 * Drives the Manage Customizations window through its buttons and dialogs, then checks the admin
 * object table, the saved and reopened set file, the export folder and what Import puts back on
 * the server. Each test opens the window from the main window and fills the table either through
 * the Add Objects, Add Files and prefix dialogs or by adding rows to the table model directly. It
 * then points txtFolder at a JUnit temporary folder and clicks Save, Export, Open or Import. The
 * first three tests call installJPO(true) first and pass its returned value back to installJPO at
 * their end. Server objects and files a test makes are deleted again before it ends.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomizationsTest {

    /**
     * The main window; its Customizations ... item opens the window under test.
     */
    MainWindow w = mainWindow();

    /**
     * JUnit puts a new temporary directory here for each test, and it serves as the folder for
     * Save, Export and Open.
     */
    @TempDir
    File folder;

    /**
     * Clicks the main window's item and returns the Customizations window that then shows with the
     * title Manage Customizations.
     */
    Customizations open() {
        click(w, "Customizations ...");
        return waitForWindow(Customizations.class, "Manage Customizations");
    }

    /**
     * Reads each row as kind and name joined by a space, in view order because JTable.getValueAt
     * takes view indexes; a row Attribute | Weight gives "Attribute Weight".
     */
    static List<String> rows(Customizations c) {
        JTable table = field(c, "tblAdminObjects");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1));
        }
        return rows;
    }

    /**
     * Adds the objects of a kind whose names start with filter through the Add Objects dialog.
     */
    static void addObjects(Customizations c, String kind, String filter) {
        // Add Objects opens a dialog, so the click goes through later and the test then waits for
        // the dialog by class and title.
        later(() -> button(c, "Add Objects").doClick());
        AddObjects d = waitForWindow(AddObjects.class, "Add Objects");
        onEdt(() -> {
            d.cmbKind.setSelectedItem(kind);
            d.txtFilter.setText(filter);
            // A synthetic key release on the filter field triggers the dialog's handling of typed
            // filter text, so lstObjects is filled for the kind and filter before it is read.
            d.txtFilter.dispatchEvent(new java.awt.event.KeyEvent(d.txtFilter, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, 0, 'x'));
            // Selects every entry, from index 0 to size - 1, so everything that matched the filter
            // is added.
            d.lstObjects.setSelectionInterval(0, d.lstObjects.getModel().getSize() - 1);
            button(d, "Add").doClick();
        });
        settle();
    }

    static void prefix(Customizations c, String prefix) {
        later(() -> button(c, "Prefix for JSP Pages").doClick());
        PrefixJSP p = waitForWindow(PrefixJSP.class, "Prefix");
        onEdt(() -> {
            p.txtPrefix.setText(prefix);
            button(p, "OK").doClick();
        });
        settle();
    }

    @Test
    void addsObjectsAndAFileSavesAndReopensWithPrefix() throws Exception {
        // The value returned here is handed back to installJPO at the end of the test.
        boolean was = installJPO(true);
        Customizations c = open();
        // The expected rows below show that Weig* matches Weight and emxPa* matches emxPart.
        addObjects(c, "Attribute", "Weig*");
        addObjects(c, "Program", "emxPa*");
        click(c, "Add Files");
        BrowseFiles bf = waitForWindow(BrowseFiles.class, "Add Files to Current Set");
        onEdt(() -> {
            JList<?> files = find(bf, JList.class, l -> true);
            // The file list must offer emxLogout.jsp; it becomes a File row named under
            // {ROOT_DIR}.
            files.setSelectedValue("emxLogout.jsp", false);
            button(bf, "Add Selected").doClick();
            bf.dispose();
        });
        prefix(c, "x_");
        // Save writes into the folder typed here; the second window later opens
        // EnoviaAdminObjects.set from the same folder.
        onEdt(() -> ((JTextField) field(c, "txtFolder")).setText(folder.getPath()));
        click(c, "Save ...");
        List<String> saved = rows(c);
        // Rows stay in the order they were added: the attribute, the program, then the file.
        assertEquals(List.of("Attribute Weight", "Program emxPart", "File {ROOT_DIR}/emxLogout.jsp"), saved);
        // a cancelled Open keeps the set
        later(() -> button(c, "Open ...").doClick());
        JDialog cancelled = waitForWindow(JDialog.class, "Open");
        onEdt(() -> find(cancelled, JFileChooser.class, f -> true).cancelSelection());
        settle();
        assertEquals(saved, rows(c));
        // The first window is disposed so that the set is read back into a new window that holds
        // nothing yet.
        onEdt(c::dispose);

        Customizations c2 = open();
        later(() -> button(c2, "Open ...").doClick());
        JDialog chooser = waitForWindow(JDialog.class, "Open");
        onEdt(() -> {
            JFileChooser fc = find(chooser, JFileChooser.class, f -> true);
            fc.setSelectedFile(new File(folder, "EnoviaAdminObjects.set"));
            fc.approveSelection();
        });
        settle();
        assertEquals(saved, rows(c2));
        // The prefix chosen through the prefix dialog before Save comes back from the file into
        // jspPrefix.
        assertEquals("x_", field(c2, "jspPrefix"));
        onEdt(c2::dispose);
        installJPO(was);
    }

    @Test
    void exportsASetAndImportRestoresIt() throws Exception {
        boolean was = installJPO(true);
        // Creates the attribute and program that the set names, with a known description and code,
        // so that Import can later be checked against them after they are changed.
        Util.execMQL(ctx(), "add attribute 'Customizations Test' type 'string' description 'exported'");
        Util.execMQL(ctx(), "add program 'CustomizationsTest' java code 'class CustomizationsTest {}'");
        // The page is written under the server's root dir, the directory that the {ROOT_DIR} part
        // of the File row refers to.
        File page = new File(Util.getRootDir(ctx()), "customizationsTest.jsp");
        Files.writeString(page.toPath(), "<%-- exported --%>");
        Customizations c = open();
        prefix(c, "x_");
        onEdt(() -> {
            // Rows are added straight to the table model, without going through Add Objects.
            DefaultTableModel m = (DefaultTableModel) ((JTable) field(c, "tblAdminObjects")).getModel();
            m.addRow(new String[]{"Attribute", "Customizations Test"});
            m.addRow(new String[]{"Program", "CustomizationsTest"});
            m.addRow(new String[]{"File", "{ROOT_DIR}/customizationsTest.jsp"});
            ((JTextField) field(c, "txtFolder")).setText(folder.getPath());
            button(c, "Export All").doClick();
        });
        // Export is expected to write each kind into a folder named after it, with the JSP file
        // name carrying the x_ prefix, and to put the log and both MQL scripts at the top of the
        // folder.
        for (String f : new String[]{"Attribute/Attribute_Customizations Test.xml", "Attribute/ematrixml.dtd",
            "Program/Program_CustomizationsTest.original.java", "File/x_customizationsTest.jsp", "Export.log",
            "ImportModified.mql", "ImportOriginals.mql"}) {
            assertTrue(new File(folder, f).isFile(), f);
        }
        // The import script refers to the exported XML through the literal '<path>' prefix, not
        // through the chosen folder.
        assertTrue(Files.readString(new File(folder, "ImportModified.mql").toPath())
                .contains("import attribute 'Customizations Test' overwrite from file '<path>/Attribute/Attribute_Customizations Test.xml'"));
        // Edit on the JSP file row hands the editor the file that Export wrote, prefix and all
        File edited = new File(folder, "edited");
        File editor = new File(folder, "editor.sh");
        // The editor is a shell script that writes its first argument into the file edited, so the
        // test can read back which path Edit passed.
        Files.writeString(editor.toPath(), "#!/bin/sh\necho \"$1\" > '" + edited + "'\n");
        editor.setExecutable(true);
        // Edit runs the program named by the Editor setting; the setting is removed again once the
        // script has run.
        MainWindow.settings.setProperty("Editor", editor.getPath());
        onEdt(() -> {
            ((JTable) field(c, "tblAdminObjects")).setRowSelectionInterval(2, 2);
            ((JMenuItem) field(c, "mnuEdit")).doClick();
        });
        // Polls up to 100 times at 100 ms, about ten seconds, until the script has written
        // something.
        for (int i = 0; i < 100 && edited.length() == 0; i++) sleep(100);
        MainWindow.settings.remove("Editor");
        assertEquals(new File(folder, "File/x_customizationsTest.jsp").getPath(), Files.readString(edited.toPath()).trim());

        // All three exported items are changed so that Import All must restore each of them.
        Util.execMQL(ctx(), "mod attribute 'Customizations Test' description 'changed'");
        Util.execMQL(ctx(), "mod program 'CustomizationsTest' code 'changed'");
        Files.writeString(page.toPath(), "changed");
        // Afterwards the description, the program code and the page text must equal what was
        // written before Export.
        click(c, "Import All");
        assertEquals("exported", Util.execMQL(ctx(), "print attribute 'Customizations Test' select description dump"));
        assertEquals("class CustomizationsTest {}", Util.execMQL(ctx(), "print program 'CustomizationsTest' select code dump"));
        assertEquals("<%-- exported --%>", Files.readString(page.toPath()));
        onEdt(() -> {
            JTable table = field(c, "tblAdminObjects");
            ((DefaultTableModel) table.getModel()).addRow(new String[]{"Attribute", "Not Exported"});
            table.setRowSelectionInterval(3, 3);
        });
        later(() -> button(c, "Import Selected").doClick());
        // Import Selected reports the missing export in a message and leaves it out of Import.log.
        assertTrue(dismissMessage().contains("Not Exported"));
        assertFalse(Files.readString(new File(folder, "Import.log").toPath()).contains("Not Exported"));

        onEdt(c::dispose);
        Util.execMQL(ctx(), "delete attribute 'Customizations Test'");
        Util.execMQL(ctx(), "delete program 'CustomizationsTest'");
        page.delete();
        // Deletes a .bak copy beside the page as well; File.delete just returns false if there is
        // none.
        new File(page.getPath() + ".bak").delete();
        installJPO(was);
    }

    /**
     * Business objects come from Add Objects as type,name,revision rows; Import Selected brings back
     * the last export, Import Selected Origs the first one.
     */
    @Test
    void exportsAndImportsBusinessObjects() throws Exception {
        String description = "print bus Part P-1000 A select description dump";
        // The description before the test, compared at the end after Import Selected Origs.
        String original = Util.execMQL(ctx(), description);
        boolean was = installJPO(true);
        Customizations c = open();
        // The filter is type,name,revision; the lower-case filter still finds Part P-1000, and the
        // * revision brings both A and B.
        addObjects(c, "BusinessObject", "part,p-1000,*");
        assertEquals(List.of("BusinessObject Part,P-1000,A", "BusinessObject Part,P-1000,B"), rows(c));
        onEdt(() -> {
            ((JTextField) field(c, "txtFolder")).setText(folder.getPath());
            // Save, selecting every row and Export Selected all run in one event dispatch thread
            // task.
            button(c, "Save ...").doClick();
            ((JTable) field(c, "tblAdminObjects")).selectAll();
            button(c, "Export Selected").doClick();
        });
        // The first export writes the .original.xml copy of revision A.
        assertTrue(new File(folder, "BusinessObject/BusinessObject_Part,P-1000,A.original.xml").isFile());
        // The description is changed between the two exports, so the last export holds 'exported'
        // and the first one holds the original value.
        Util.execMQL(ctx(), "mod bus 20712.45356.1001.10001 description 'exported'");
        click(c, "Export Selected");
        // A third value on the server shows whether each import actually restores the expected
        // one.
        Util.execMQL(ctx(), "mod bus 20712.45356.1001.10001 description 'changed'");
        click(c, "Import Selected");
        assertEquals("exported", Util.execMQL(ctx(), description));
        // Import Selected Origs shows a message, so the click goes through later and the message
        // is dismissed before checking.
        later(() -> button(c, "Import Selected Origs").doClick());
        dismissMessage();
        settle();
        assertEquals(original, Util.execMQL(ctx(), description));
        onEdt(c::dispose);
        installJPO(was);
    }

    /**
     * Remove with nothing selected, or Add Objects cancelled, changes nothing, so the set stays
     * unsaved; in a sorted table Remove removes the rows selected.
     */
    @Test
    void removesTheSelectedRowsOnly() {
        Customizations c = open();
        addObjects(c, "Attribute", "Weig*");
        addObjects(c, "Program", "emxPa*");
        // No row is selected, so Remove changes nothing and dirty stays true from the two adds.
        click(c, "Remove Selected");
        assertTrue((Boolean) field(c, "dirty"));
        later(() -> button(c, "Add Objects").doClick());
        AddObjects d = waitForWindow(AddObjects.class, "Add Objects");
        // Cancelling Add Objects also adds nothing, so dirty is still true afterwards.
        onEdt(() -> button(d, "Cancel").doClick());
        settle();
        assertTrue((Boolean) field(c, "dirty"));
        onEdt(() -> {
            JTable table = field(c, "tblAdminObjects");
            // The first toggle sorts column 0 ascending and the second descending, so view row 0
            // is the Program row while model row 0 is the Attribute row; removing by view
            // selection must leave only Attribute Weight.
            table.getRowSorter().toggleSortOrder(0);
            table.getRowSorter().toggleSortOrder(0);
            table.setRowSelectionInterval(0, 0);
            button(c, "Remove Selected").doClick();
        });
        assertEquals(List.of("Attribute Weight"), rows(c));
        onEdt(c::dispose);
    }
}

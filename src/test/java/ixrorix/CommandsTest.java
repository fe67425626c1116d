/*
 * Checks the Commands window opened from the main window: filtering the command list by kind and
 * pattern, the detail fields and access table of a selected command, the menu tree and its
 * reverse, popup actions on the href, and the one-time VPLM warning. Each test opens a new window
 * through open, which first clears the saved kind checkboxes so only commands are listed, and
 * disposes it in finally. Private fields are read by name through field, so renaming them in
 * Commands breaks these tests.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import ixrorix.logonserver.LogonServer;

class CommandsTest {

    MainWindow w = mainWindow();

    /**
     * Opens the window through Tools > Commands and Menus ..., with commands listed only.
     */
    Commands open() {
        // Removing the saved checkbox states makes the window start from its defaults, which the
        // tests expect to show commands but no menus, channels or portals.
        for (String kind : new String[]{"chkCommands", "chkMenus", "chkChannels", "chkPortals"}) {
            MainWindow.settings.remove("CommandsAndMenus." + kind);
        }
        click(w, "Commands and Menus ...");
        return waitForWindow(Commands.class, "Inspect Commands");
    }

    static List<String> entries(Commands c) {
        JList<?> list = field(c, "lstCommands");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            values.add(list.getModel().getElementAt(i).toString());
        }
        return values;
    }

    static void select(Commands c, String entry) {
        // Selecting a value fires the list's selection handling, which fills the detail fields the
        // tests then read.
        onEdt(() -> ((JList<?>) field(c, "lstCommands")).setSelectedValue(entry, true));
    }

    /**
     * Only visible rows are returned, so children of collapsed nodes are absent until expanded.
     */
    static List<String> rows(JTree tree) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            values.add(tree.getPathForRow(i).getLastPathComponent().toString());
        }
        return values;
    }

    static void expand(JTree tree, String node) {
        // indexOf gives -1 when the node is not shown, and expandRow ignores a row outside the
        // tree's range.
        onEdt(() -> tree.expandRow(rows(tree).indexOf(node)));
    }

    /**
     * Selects text in the href and right-clicks it, as the user does before a popup item.
     */
    static void rightClickHref(Commands c, String text) {
        JTextArea href = field(c, "txtHref");
        onEdt(() -> {
            // The offsets assume the text occurs in the href; a right-button press is then
            // dispatched so the popup items reflect that selection.
            int start = href.getText().indexOf(text);
            href.select(start, start + text.length());
            href.dispatchEvent(new MouseEvent(href, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3));
        });
    }

    @Test
    void listFiltersCommandsMenusChannelsAndPortals() {
        Commands c = open();
        try {
            for (Window win : Window.getWindows()) {
                // No standby window may still be showing once the list is loaded.
                assertFalse(win instanceof StandbyWindow && win.isShowing());
            }
            assertTrue(entries(c).containsAll(List.of("AEFLogout", "ENCPartBOM", "VPLMCreateProduct")));
            assertFalse(entries(c).contains("ENCPartMenu (Menu)"));
            // Each click turns on one more kind, adding menus, channels and portals to the list.
            click(c, "Menus");
            click(c, "Channels");
            click(c, "Portals");
            // The pattern enc*part uses * as a wildcard and is matched without regard to case,
            // since ENCPart entries are expected.
            onEdt(() -> ((JTextField) field(c, "txtCommandFilter")).setText("enc*part"));
            click(c, "Filter");
            // Sorted because the list order is not part of the check.
            assertEquals(List.of("ENCPartBOM", "ENCPartChannel (Channel)", "ENCPartMenu (Menu)", "ENCPartPortal (Portal)",
                    "ENCPartProperties", "ENCPartSummary", "ENCPartWhereUsed"), entries(c).stream().sorted().toList());
        } finally {
            onEdt(c::dispose);
        }
    }

    @Test
    void showsCommandAndAccessOfChosenPerson() {
        Commands c = open();
        try {
            select(c, "ENCPartSummary");
            assertEquals("Lists all parts", ((JTextField) field(c, "txtDescription")).getText());
            assertEquals("emxEngineeringCentral.Command.Parts", ((JTextField) field(c, "txtLabel")).getText());
            assertEquals("${SUITE_DIR}/emxPartSummary.jsp", ((JTextArea) field(c, "txtHref")).getText());
            JTable settings = field(c, "tblSettings");
            assertEquals("EngineeringCentral", settings.getValueAt(0, 1));
            assertEquals("Target Location", settings.getValueAt(1, 0));
            JTable access = field(c, "tblAccess");
            assertEquals(List.of("Engineer", "Employee"), List.of(access.getValueAt(0, 0), access.getValueAt(1, 0)));
            assertEquals(List.of("+", "+"), List.of(access.getValueAt(0, 1), access.getValueAt(1, 1)));
            // Choosing another person recomputes access: Engineer becomes - while Employee stays
            // +.
            onEdt(() -> ((JComboBox<?>) field(c, "cmbUser")).setSelectedItem("Ann Miller"));
            assertEquals(List.of("-", "+"), List.of(access.getValueAt(0, 1), access.getValueAt(1, 1)));
        } finally {
            onEdt(c::dispose);
        }
    }

    @Test
    void menuTreeAndReverseTreeExpand() {
        Commands c = open();
        try {
            JTree tree = field(c, "treMenus");
            // Before any expansion only the root and the top-level entries are shown.
            assertEquals(List.of("Menu Tree", "AEFGlobalToolbar (Menu)", "AEFHelpMenu (Menu)", "ENCPartMenu (Menu)", "AEFLogout"), rows(tree));
            expand(tree, "ENCPartMenu (Menu)");
            assertTrue(rows(tree).containsAll(List.of("ENCPartBOM", "VPLMCreateProduct")), rows(tree).toString());
            select(c, "ENCPartBOM");
            // Where Used rebuilds the tree as a reverse tree rooted at the selected command,
            // listing the menus, channels and commands above it.
            onEdt(((JMenuItem) field(c, "mnuWhereUsed"))::doClick);
            expand(tree, "ENCPartMenu (Menu)");
            assertEquals(List.of("Reverse Menu Tree", "ENCPartBOM (Command)", "ENCPartMenu (Menu)", "AEFGlobalToolbar (Menu)",
                    "type_Part (Menu)", "ENCPartChannel (Channel)"), rows(tree));
        } finally {
            onEdt(c::dispose);
        }
    }

    @Test
    void hrefOpensTableAndProgram() {
        Commands c = open();
        try {
            select(c, "ENCPartBOM");
            // Selects the table name inside the href so View Table opens that table.
            rightClickHref(c, "ENCEBOMIndentedSummary");
            onEdt(((JMenuItem) field(c, "mnuViewTable"))::doClick);
            FormsAndTables table = waitForWindow(FormsAndTables.class, "Table ENCEBOMIndentedSummary");
            JTable fields = field(table, "tblFields");
            assertEquals(3, fields.getRowCount());
            // The third of the three field rows shows the label Quantity and its attribute
            // expression.
            assertEquals(List.of("Quantity", "attribute[Quantity]"), List.of(fields.getValueAt(2, 0), fields.getValueAt(2, 1)));
            onEdt(table::dispose);
            rightClickHref(c, "emxPart:getList");
            // A program:method selection is not a table, so View Table is disabled and View
            // Program is used instead.
            assertFalse(((JMenuItem) field(c, "mnuViewTable")).isEnabled());
            onEdt(((JMenuItem) field(c, "mnuViewProgram"))::doClick);
            JFrame program = waitForWindow(JFrame.class, "Program emxPart");
            onEdt(program::dispose);
        } finally {
            onEdt(c::dispose);
        }
    }

    @Test
    void vpItemWarnsUserWithoutVplmOnce() {
        // The current server is swapped for one logging on as a user without VPLM access and
        // restored in finally.
        LogonServer creator = MainWindow.currentServer;
        // The password in this setting is not flagged as encrypted, so the constructor keeps it as
        // written.
        MainWindow.currentServer = new LogonServer("http://localhost:8080/plm,Ann Miller,Ann");
        Commands c = null;
        try {
            c = open();
            // Copy that the lambdas can capture, because c itself is reassigned.
            Commands commands = c;
            // Selecting a VPLM command opens a modal warning, so the selection is queued with
            // later.
            later(() -> ((JList<?>) field(commands, "lstCommands")).setSelectedValue("VPLMCreateProduct", true));
            DialogVPLM dialog = waitForWindow(DialogVPLM.class, "VPLM");
            onEdt(() -> {
                // Do not ask again stores the AskVPLM setting, which finally removes so other
                // tests see the warning again.
                button(dialog, "Do not ask again").doClick();
                button(dialog, "OK").doClick();
            });
            assertFalse(dialog.isDisplayable());
            // Another command is selected first so selecting the VPLM command again is a real
            // change.
            select(c, "AEFLogout");
            later(() -> ((JList<?>) field(commands, "lstCommands")).setSelectedValue("VPLMCreateProduct", true));
            // No dialog is expected this time, so settle waits for the queued selection to be
            // handled instead.
            settle();
            assertEquals("Creates a product", ((JTextField) field(c, "txtDescription")).getText());
            for (Window win : Window.getWindows()) {
                assertFalse(win instanceof DialogVPLM && win.isShowing());
            }
        } finally {
            MainWindow.currentServer = creator;
            MainWindow.settings.remove("AskVPLM");
            if (c != null) {
                onEdt(c::dispose);
            }
        }
    }
}

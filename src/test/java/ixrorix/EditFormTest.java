/*
 * Fills in and submits the create and edit forms that the main window opens, then checks the
 * outcome on the server with MQL print. Forms come from Create Object ..., from the result table's
 * Edit item, or from the Edit Connection ... prompt for a connection id. Inputs are found by
 * component name, which is the field's label. The Input Methods menu's Select User and Select Date
 * write into a target input that pick prepares by focusing it first. The objects a test makes are
 * removed through delete at its end.
 */
package ixrorix;

import static ixrorix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import matrix.db.BusinessObject;
import matrix.db.RelationshipType;
import matrix.util.DateFormatUtil;

import org.junit.jupiter.api.Test;

class EditFormTest {

    MainWindow w = mainWindow();

    private static <T extends JComponent> T input(EditForm form, Class<T> cls, String label) {
        // find returns the first component of the class whose name equals the label.
        return find(form, cls, c -> label.equals(c.getName()));
    }

    /** Clicks the form's button without waiting, so an error message cannot block the test. */
    private static void submit(EditForm form, String text) {
        later(() -> button(form, text).doClick());
        settle();
    }

    /** Opens the form through the main window's Tools menu for the type given. */
    private EditForm create(String type) {
        // The type selected in lstTypes decides which type the form creates.
        onEdt(() -> w.lstTypes.setSelectedValue(type, true));
        click(w, "Create Object ...");
        return waitForWindow(EditForm.class, "Create Object");
    }

    /** Queries the objects of the type by name, then puts the name pattern back. */
    private void query(String type, String name) {
        JTextField txtName = field(w, "txtName");
        onEdt(() -> {
            w.lstTypes.setSelectedValue(type, true);
            txtName.setText(name);
        });
        click(w, "Query");
        // The name pattern goes back to "*" so the next query in the main window is not narrowed
        // by this one.
        onEdt(() -> txtName.setText("*"));
    }

    private EditForm edit(String name) {
        query("Part", name);
        // Row 0 of the result is the object that is edited, so the name should match one object.
        onEdt(() -> w.tblResult.setRowSelectionInterval(0, 0));
        onEdt(((JMenuItem) field(w, "mnuEdit"))::doClick);
        return waitForWindow(EditForm.class, "Edit Object");
    }

    /** Deletes an object made by a test, its connections with it. */
    private static void delete(String tnr) throws Exception {
        // The inner print resolves type, name and revision to the id that delete bus then uses.
        Util.execMQL(ctx(), "delete bus " + Util.execMQL(ctx(), "print bus " + tnr + " select id dump"));
    }

    /**
     * Focuses the input, then chooses the item of the Input Methods menu as a user does, and
     * returns the dialog it opens. Opening the menu takes the focus, which makes the input the target.
     */
    private JDialog pick(EditForm form, JTextComponent target, String item, String title) {
        // Requests the focus up to 100 times at 50 ms until the input owns it.
        for (int n = 0; n < 100 && !target.isFocusOwner(); n++) {
            onEdt(target::requestFocus);
            sleep(50);
        }
        // Menu 0 of the form's menu bar is Input Methods.
        onEdt(form.getJMenuBar().getMenu(0)::doClick);
        settle();
        later(() -> {
            // The open menu path is cleared before the item is clicked, so the menu is closed when
            // the dialog opens.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            button(form, item).doClick();
        });
        return waitForWindow(JDialog.class, title);
    }

    @Test
    void createsObjectWithDateAndUserThenQueryFinds() throws Exception {
        SimpleDateFormat df = DateFormatUtil.initDateFormat(ctx(), Locale.US);
        // Only the day is taken from day and only the time of day from time, which together give
        // 3/4/2025 2:05:06 PM.
        Date day = df.parse("3/4/2025 12:00:00 AM");
        Date time = df.parse("1/1/2000 2:05:06 PM");
        EditForm form = create("Document");
        // A new Document form starts with revision "1".
        assertEquals("1", input(form, JTextField.class, "Revision").getText());
        JTextField title = input(form, JTextField.class, "Title");
        JTextArea notes = input(form, JTextArea.class, "Notes");
        onEdt(() -> {
            input(form, JTextField.class, "Name").setText("EF-DOC-1");
            input(form, JTextArea.class, "Description").setText("Made by the form");
            title.setText("kept");
        });
        DialogListBox users = (DialogListBox) pick(form, title, "Select User", "Select User");
        onEdt(() -> button(users, "Cancel").doClick());
        settle();
        // Cancelling Select User leaves the title as it was.
        assertEquals("kept", title.getText());
        DialogListBox users2 = (DialogListBox) pick(form, title, "Select User", "Select User");
        onEdt(() -> {
            // Choosing Ann Miller writes that name into the title, the current target.
            users2.lstUsers.setSelectedValue("Ann Miller", false);
            button(users2, "OK").doClick();
        });
        settle();
        // The notes area is focused now, so the date goes there instead of into the title.
        DialogDateTime dates = (DialogDateTime) pick(form, notes, "Select Date", "Select Date");
        onEdt(() -> {
            dates.dateChooser.setDate(day);
            dates.spnTime.setValue(time);
            button(dates, "OK").doClick();
        });
        settle();
        assertEquals("3/4/2025 2:05:06 PM", notes.getText());
        submit(form, "Create");
        assertFalse(form.isShowing());
        query("Document", "EF-DOC-1");
        assertEquals(1, w.tblResult.getRowCount());
        // The three values are joined with | in select order.
        assertEquals("Ann Miller|3/4/2025 2:05:06 PM|Made by the form", Util.execMQL(ctx(),
                "print bus Document EF-DOC-1 1 select attribute[Title] attribute[Notes] description dump |"));
        delete("Document EF-DOC-1 1");
    }

    /** Before any input has lost the focus, Select Date and Select User have no target and do nothing. */
    @Test
    void inputMethodsWithoutTargetDoNothing() {
        EditForm form = create("Part");
        onEdt(() -> {
            button(form, "Select Date").doClick();
            button(form, "Select User").doClick();
        });
        assertTrue(form.isShowing());
        onEdt(form::dispose);
    }

    @Test
    void editsAttributesTwiceThenReadsBack() throws Exception {
        Util.execMQL(ctx(), "add bus Part EF-PART-1 A policy 'EC Part' vault 'eService Production'");
        EditForm form = edit("EF-PART-1");
        onEdt(() -> {
            // Material is a combo box, and Weight is a text field.
            input(form, JComboBox.class, "Material").setSelectedItem("Aluminium");
            input(form, JTextField.class, "Weight").setText("2.5");
        });
        submit(form, "Update");
        assertFalse(form.isShowing());
        // The values are read back under the owner-qualified names, so the second form shows them
        // and its Update finds each one to compare.
        EditForm again = edit("EF-PART-1");
        assertEquals("Aluminium", input(again, JComboBox.class, "Material").getSelectedItem());
        onEdt(() -> input(again, JComboBox.class, "Color").setSelectedItem("Blue"));
        submit(again, "Update");
        assertFalse(again.isShowing());
        // print joins the three values with commas in select order.
        assertEquals("Aluminium,2.5,Blue", Util.execMQL(ctx(),
                "print bus Part EF-PART-1 A select attribute[Part.Material] attribute[Weight] attribute[Color] dump"));
        delete("Part EF-PART-1 A");
    }

    @Test
    void createExistingShowsErrorAndStaysOpen() {
        EditForm form = create("Part");
        onEdt(() -> input(form, JTextField.class, "Name").setText("P-1000"));
        later(() -> button(form, "Create").doClick());
        // A Part named P-1000 already exists, so Create fails with a message and the form stays
        // open.
        assertTrue(dismissMessage().contains("already exists"));
        assertTrue(form.isShowing());
        onEdt(form::dispose);
    }

    @Test
    void editsConnectionByEnteredId() throws Exception {
        Util.execMQL(ctx(), "add bus Part EF-FROM A policy 'EC Part' vault 'eService Production'");
        Util.execMQL(ctx(), "add bus Part EF-TO A policy 'EC Part' vault 'eService Production'");
        // The EBOM connection is made through the matrix.db API, and its name is the id typed into
        // the prompt.
        String rel = new BusinessObject("Part", "EF-FROM", "A", "eService Production").connect(ctx(), new RelationshipType("EBOM"),
                true, new BusinessObject("Part", "EF-TO", "A", "eService Production")).getName();
        later(() -> button(w, "Edit Connection ...").doClick());
        JDialog ask = waitForWindow(JDialog.class, "Edit Connection");
        onEdt(() -> {
            // The prompt has a single text field, which takes the connection id.
            find(ask, JTextField.class, c -> true).setText(rel);
            button(ask, "OK").doClick();
        });
        EditForm form = waitForWindow(EditForm.class, "Edit Connection");
        onEdt(() -> input(form, JTextField.class, "Quantity").setText("3.0"));
        submit(form, "Update");
        assertFalse(form.isShowing());
        assertEquals("3.0", Util.execMQL(ctx(), "print connection " + rel + " select attribute[Quantity] dump"));
        delete("Part EF-FROM A");
        delete("Part EF-TO A");
    }
}

/*
 * A Swing window connects over JDBC to a database of one of three vendors and lists its tables. It
 * shows the selected table's columns and runs the SQL typed in an editor, showing query rows in a
 * table or the count of rows an update changed. Login, window and menu data are read from and
 * written to the shared MainWindow.settings properties. Templates carry #prefix#, #table#,
 * #column# and #value# markers, which prepare and prepareSql fill from the prefix field and from
 * the fields table, column and value; clicks in the tables and list keep those fields current.
 * Hovering a data cell whose header has an entry in sToolTips runs lookup queries to explain it.
 * One Connection, con, serves every handler, while the fields s and rs are reassigned by each
 * query.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import matrix.db.Context;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Every handler runs on the Swing event thread and queries con directly, so the window does not
 * respond while a statement runs.
 */
public class SQL extends JFrame {

    /**
     * The constant names must match the strings in cmbVendor's model, because eVendor.valueOf is
     * applied to the selected item's text; any other text throws IllegalArgumentException.
     */
    enum eVendor {DB2, Oracle, SqlServer}       ;
    /**
     * Records which list lstTables shows: all means allTables and allNonEmpty means
     * allNonEmptyTables. mnuFilterActionPerformed toggles it, and FilterVaultAction filters
     * whichever list it names.
     */
    enum eTables {all, allNonEmpty}             ;

    /**
     * Session handed in by the caller. It may be null, in which case mnuMQLPrintActionPerformed
     * shows a message and does nothing more.
     */
    Context ctx;
    /**
     * Null until the first Connect opens a connection; tabTablesStateChanged does nothing while it
     * is null. Auto-commit is switched off on each new connection.
     */
    Connection con = null;
    /**
     * Reassigned by every method that runs a statement, so its value only means something inside
     * the method that just set it.
     */
    Statement s = null;
    /**
     * Like s, reset by each query method; getIdString, tblDataMouseMoved and execSqlCommand close
     * what they opened in finally blocks.
     */
    ResultSet rs = null;
    /**
     * Text of the selected cmbVendor item. It is part of the SqlButton setting keys, is saved as
     * SqlVendor and is handed to the tools.
     */
    String vendor;
    /**
     * database, user and password are copied from the login fields on Connect and saved by
     * writeSettings; password is saved in encrypted form.
     */
    String database;
    String user;
    String password;
    /**
     * These three values are not used for the JDBC connection; runTool passes them to
     * ConfirmRunTool and RunTool.
     */
    String enoviaHostUrl;
    String enoviaUser;
    String enoviaPassword;
    /**
     * Name of the selected table with any row-count suffix removed, set by getListboxValue; it
     * replaces #table# in prepareSql and names the table readColumns reads.
     */
    String table;
    /**
     * For a table name with an underscore, vaultHex is the upper-cased part after the first
     * underscore and vaultInt is what OID.fromHexString returns for it; both are empty for a name
     * without one.
     */
    String vaultInt;
    /**
     * Starts as an empty string rather than null, because tblDataMouseMoved lower-cases it even
     * before any table has been selected.
     */
    String vaultHex = "";
    /**
     * Part of the table name before the first underscore, or the whole name; assignSqlButton uses
     * it in its setting keys.
     */
    String tableshort;
    /**
     * column and value replace #column# and #value# in prepareSql. A pick in tblColumns sets
     * column and clears value; a pick in tblData sets both, and a NULL cell leaves value null.
     */
    String column;
    String value;
    eVendor evendor;
    eTables etables;
    /**
     * Metadata of the last query run by readColumns or execSqlCommand.
     */
    private ResultSetMetaData md;

    /**
     * After counting, entries carry a suffix such as " (0)" or " (unknown)"; code that needs the
     * bare name splits at the first space.
     */
    ArrayList<String> allTables;
    /**
     * Holds the counted entries whose count is above zero or unknown; it stays empty until
     * mnuCountRowsActionPerformed runs.
     */
    ArrayList<String> allNonEmptyTables;
    /**
     * Ordering applied to allTables once the catalog list is loaded.
     */
    UniversalComparator nameComp = new UniversalComparator();
    /**
     * Row counts keyed by table name as the catalog reports them. clearAll replaces it with an
     * empty map and mnuCountRowsActionPerformed fills it only while it is empty, so it is read
     * once per connection.
     */
    HashMap<String,Long> tableSizes;
    /**
     * Maps the second mxLattice column, as a string, to the first column's name; the vault name
     * fields look up vaultInt and OID.latid in it.
     */
    HashMap<String,String> vaults;
    /**
     * Header name to lookup SQL, filled from sToolTips in the constructor.
     */
    HashMap<String,String> tooltips = new HashMap<>();

    /**
     * Creates new form SQL
     */
    public SQL(Context ctx, String enoviaHostUrl, String enoviaUser, String enoviaPassword) {
        this.ctx = ctx;
        this.enoviaHostUrl = enoviaHostUrl;
        this.enoviaUser = enoviaUser;
        this.enoviaPassword = enoviaPassword;
        // Must run first, because every later step works on the components it creates.
        initComponents();
        // Adding the menu item to the frame gives its Escape accelerator a place in the window, so
        // Escape reaches mnuDisposeActionPerformed.
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // readSettings sets vendor, which clearAll needs below when it assigns the SQL buttons
        // from vendor-specific keys.
        readSettings();
        createMenus();
        // When multi-line editing is off, Enter runs the command; when it is on, only Alt+Enter
        // does (see kl). Defaults are true and 4 lines, and a non-numeric line count throws
        // NumberFormatException.
        multiLineEdit = Boolean.valueOf(MainWindow.settings.getProperty("MultiLineEdit.SQL", "true"));
        numberOfLines = Integer.valueOf(MainWindow.settings.getProperty("NumberOfLines.SQL", "4"));
        rTextScrollPane1.setLineNumbersEnabled(multiLineEdit);
        rTextScrollPane1.setFoldIndicatorEnabled(multiLineEdit);
        Util.setSyntaxHighlightTheme(txtSQLCommand);
        txtSQLCommand.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
        txtSQLCommand.setHighlightCurrentLine(false);
        txtSQLCommand.setCodeFoldingEnabled(true);
        txtSQLCommand.setLineWrap(true);
        txtSQLCommand.setRows(numberOfLines);
        txtPrefix.setText(MainWindow.settings.getProperty("SqlTablePrefix", ""));
        // Creates the empty lists and maps that Connect, counting and filtering add to, so it must
        // run before any of them.
        clearAll();
        // Rows of sToolTips with an empty header are only separators and are not put into the map.
        for (String[] sToolTip : sToolTips) {
            if (!sToolTip[0].isEmpty()) {
                tooltips.put(sToolTip[0], sToolTip[1]);
            }
        }
        // Replaces the model set in initComponents with one that refuses all edits; execSqlCommand
        // sets the column count and headers per query.
        tblData.setModel(new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false; //Disallow the editing of any cell
            }
        });
        // Handles Enter and Tab before the text area processes them.
        txtSQLCommand.addKeyListener(kl);
        // Every insert, removal or attribute change re-runs the select check, so the caution
        // message follows the text as it is typed or replaced.
        txtSQLCommand.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                checkSqlCommandAndWarn();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                checkSqlCommandAndWarn();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                checkSqlCommandAndWarn();
            }
        });
        // windowClosing comes from a close request on the frame, so settings are saved and con is
        // closed when the user closes the window that way.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent winEvt) {
                writeSettings();
                try {
                    if (con != null) {
                            con.close();
                    }
                }
                catch (SQLException e) {}
            }
        });
        // Every change to the document becomes an undoable edit, including the setText calls made
        // by prepareSql, readColumns and the history combo.
        doc = txtSQLCommand.getDocument();
        doc.addUndoableEditListener(undoHandler);
        // Ctrl+Z and Ctrl+Y are bound through the text area's input and action maps, so they only
        // act while the editor has focus.
        KeyStroke undoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
        KeyStroke redoKeystroke = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        undoAction = new UndoAction();
        txtSQLCommand.getInputMap().put(undoKeystroke, "undoKeystroke");
        txtSQLCommand.getActionMap().put("undoKeystroke", undoAction);
        redoAction = new RedoAction();
        txtSQLCommand.getInputMap().put(redoKeystroke, "redoKeystroke");
        txtSQLCommand.getActionMap().put("redoKeystroke", redoAction);
    }

    boolean multiLineEdit;
    int numberOfLines;
    /**
     * Key handling for the SQL editor. Enter may run the command, and Tab never inserts a tab
     * character: it is consumed and selects the next #table#, #value# or #column# marker instead.
     */
    KeyListener kl = new KeyListener() {
        @Override
        public void keyPressed(KeyEvent evt) {
            // With multi-line editing on, a plain Enter is left to the editor as a line break and
            // only Alt+Enter runs the command; consuming the event stops the line break on the run
            // path.
            if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                if (!multiLineEdit || evt.isAltDown()) {
                    btnExecuteActionPerformed(null);
                    evt.consume();
                }
            }
            if (evt.getKeyCode() == KeyEvent.VK_TAB) {
                int caret = txtSQLCommand.getCaretPosition();
                // Looks for each marker at or after the caret and keeps the earliest; #column# is
                // 8 characters long and the other two are 7.
                int index = txtSQLCommand.getText().indexOf("#table#", caret);
                int length = 7;
                int valueIndex = txtSQLCommand.getText().indexOf("#value#", caret);
                int columnIndex = txtSQLCommand.getText().indexOf("#column#", caret);
                // Example: in "select * from #table# where #column# = '#value#'", #table# is at
                // 14, #column# at 28 and #value# at 40. From caret 0 Tab selects 14 to 21; the
                // caret then sits at 21, and the next Tab finds only #column# and #value#,
                // choosing 28 to 36.
                if (valueIndex > 0 && (index < 0 || valueIndex < index)) {
                    index = valueIndex;
                }
                if (columnIndex > 0 && (index < 0 || columnIndex < index)) {
                    index = columnIndex;
                    length = 8;
                }
                // When no marker follows the caret, the search is repeated from the start of the
                // text, so Tab cycles back to the first marker.
                if (index > 0) {
                    txtSQLCommand.setSelectionStart(index);
                    txtSQLCommand.setSelectionEnd(index + length);
                }
                else {
                    index = txtSQLCommand.getText().indexOf("#table#");
                    length = 7;
                    valueIndex = txtSQLCommand.getText().indexOf("#value#");
                    columnIndex = txtSQLCommand.getText().indexOf("#column#");
                    if (valueIndex > 0 && (index < 0 || valueIndex < index)) {
                        index = valueIndex;
                    }
                    if (columnIndex > 0 && (index < 0 || columnIndex < index)) {
                        index = columnIndex;
                        length = 8;
                    }
                    if (index > 0) {
                        txtSQLCommand.setSelectionStart(index);
                        txtSQLCommand.setSelectionEnd(index + length);
                    }
                }
                // Consumed in every case, so Tab never moves focus out of the editor or inserts a
                // tab.
                evt.consume();
            }
        }
        @Override
        public void keyReleased(KeyEvent evt) {}
        @Override
        public void keyTyped(KeyEvent evt) {}
    };

    /**
     * Shows a caution on a yellow background unless the text, trimmed and lower-cased, starts with
     * select. Empty text also gets the caution; "  SELECT 1" clears it.
     */
    private void checkSqlCommandAndWarn() {
        final String SELECT = "select";
        String sql = txtSQLCommand.getText().toLowerCase().trim();
        if (!sql.startsWith(SELECT)) {
            txtMsg.setText("Please be cautious when altering data. V6 Database Browser is not responsible for any damage.");
            txtMsg.setBackground(Color.yellow);
        }
        else {
            txtMsg.setText("");
            txtMsg.setBackground(Color.white);
        }
    }

    /**
     * Builds the Logon Data items and the extra SQL menus from numbered settings. Each loop starts
     * at 1 and stops at the first missing number, so a gap hides every later entry.
     */
    private void createMenus() {
        String s;
        int number;
        // SqlLogonN holds vendor, database, user and password separated by commas; an entry with
        // fewer than three fields throws at a[2].
        for (number = 1; (s = MainWindow.settings.getProperty("SqlLogon" + String.valueOf(number))) != null; number++) {
            JMenuItem menuitem = mnuLogonData.add(LogonAction);
            String[] a = s.split(",");
            // Example: SqlLogon2 = "Oracle,host:1521:DB,u1,pw" gives the item text "2 • Oracle •
            // host:1521:DB • u1". The password is never shown.
            s = String.valueOf(number) + " \u2022 " + a[0] + " \u2022 " + a[1] + " \u2022 " + a[2];
            menuitem.setText(s);
            // The item keeps its setting key as its name, so LogonAction can read the full entry,
            // password included.
            menuitem.setName("SqlLogon" + String.valueOf(number));
        }
        // SQLn names a menu on the bar, and SQLn1, SQLn2, ... are its items; the key is the two
        // numbers run together, e.g. SQL3 item 2 is SQL32.
        for (number = 1; (s = MainWindow.settings.getProperty("SQL" + String.valueOf(number))) != null; number++) {
            JMenu menu = new JMenu(s);
            menuBar.add(menu);
            //Add items to menu
            for (int i = 1; (s = MainWindow.settings.getProperty("SQL" + String.valueOf(number) + String.valueOf(i))) != null; i++) {
                // An item made only of dashes becomes a separator; every other item's text is both
                // its label and the template SQLAction inserts.
                if (Pattern.matches("-+", s)) {
                    menu.add(new JSeparator());
                }
                else {
                    JMenuItem menuitem = menu.add(SQLAction);
                    menuitem.setText(s);
                }
            }
        }
    }

    /**
     * No action command is set on these items, so getActionCommand returns the item's text, and
     * the label itself is the template passed to prepareSql.
     */
    Action SQLAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            prepareSql(evt.getActionCommand());
        }
    };

    /**
     * Called by clearAll and on each table selection, so the buttons follow the current vendor and
     * table.
     */
    private void assignSqlButtons() {
        assignSqlButton("1", btnSql1);
        assignSqlButton("2", btnSql2);
        assignSqlButton("3", btnSql3);
        assignSqlButton("4", btnSql4);
        assignSqlButton("5", btnSql5);
    }

    /**
     * Takes the most specific setting found: SqlButtonN.vendor.tableshort, then SqlButtonN.vendor,
     * then SqlButtonN.tableshort, then SqlButtonN. For vendor Oracle and table lxRO_ABC, button 2
     * first looks for SqlButton2.Oracle.lxRO.
     */
    private void assignSqlButton(String number, JButton btn) {
        String s = MainWindow.settings.getProperty("SqlButton" + number + "." + vendor + "." + tableshort, "");
        if (s.isEmpty()) {
            s = MainWindow.settings.getProperty("SqlButton" + number + "." + vendor, "");
        }
        if (s.isEmpty()) {
            s = MainWindow.settings.getProperty("SqlButton" + number + "." + tableshort, "");
        }
        if (s.isEmpty()) {
            s = MainWindow.settings.getProperty("SqlButton" + number, "");
        }
        // A button with no setting at any level is hidden.
        if (s.isEmpty()) {
            btn.setVisible(false);
        }
        else {
            // The value is "label;template". The label goes on the button and the template is kept
            // as its tooltip, which btnSqlNActionPerformed hands to prepareSql. A value without a
            // semicolon throws at a[1].
            String[] a = s.split(";");
            btn.setText(a[0]);
            btn.setToolTipText(a[1]);
            btn.setVisible(true);
        }
    }

    /**
     * Fills vendor, database, user and password from the clicked item's setting; it does not
     * connect. Selecting a different vendor in the combo fires cmbVendorItemStateChanged, which
     * updates vendor and evendor.
     */
    AbstractAction LogonAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            String key = ((JMenuItem) evt.getSource()).getName();
            String s = MainWindow.settings.getProperty(key);
            String[] a = s.split(",");
            cmbVendor.setSelectedItem(a[0]);
            txtDatabase.setText(a[1]);
            txtUser.setText(a[2]);
            try {
                // An encrypted password is decrypted before it goes into the field. If decryption
                // fails, the exception is dropped and the stored text goes into the field as it
                // is.
                if (Util.isEncrypted(a[3])) {
                    a[3] = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", a[3]);
                }
            }
            catch (Exception ex) {}
            txtPassword.setText(a[3]);
        }
    };

    /**
     * Restores the login fields and the window geometry from the settings; missing keys leave the
     * designer defaults.
     */
    private void readSettings() {
        vendor = MainWindow.settings.getProperty("SqlVendor", "");
        // Selecting a saved vendor fires cmbVendorItemStateChanged; the next statements set vendor
        // and evendor again anyway.
        if (!vendor.isEmpty()) {
            cmbVendor.setSelectedItem(vendor);
        }
        // Without a saved vendor the vendor is the one the combo shows.
        vendor = cmbVendor.getSelectedItem().toString();
        evendor = eVendor.valueOf(vendor);
        database = MainWindow.settings.getProperty("SqlDatabase", "");
        if (!database.isEmpty()) {
            txtDatabase.setText(database);
        }
        user = MainWindow.settings.getProperty("SqlUser", "");
        if (!user.isEmpty()) {
            txtUser.setText(user);
        }
        // If decryption fails, an error is shown and password keeps the stored text it was read
        // as.
        try {
            password = MainWindow.settings.getProperty("SqlPassword", "");
            if (Util.isEncrypted(password)) {
                password = SimpleCrypto.decrypt("CRYPTO_KEY_PLACEHOLDER", password);
            }
        }
        catch (Exception ex) {
            Util.displayError("Error decrypting stored password");
        }
        if (!password.isEmpty()) {
            txtPassword.setText(password);
        }
        String x = MainWindow.settings.getProperty("SqlX", "");
        String y = MainWindow.settings.getProperty("SqlY", "");
        String width = MainWindow.settings.getProperty("SqlWidth", "");
        String height = MainWindow.settings.getProperty("SqlHeight", "");
        // Negative saved coordinates are clamped to 0, so a window last placed beyond the left or
        // top edge reopens at that edge. A non-numeric value throws NumberFormatException.
        if (!x.isEmpty() && !y.isEmpty()) {
            int ix = Integer.parseInt(x);
            int iy = Integer.parseInt(y);
            if (ix < 0) {
                ix = 0;
            }
            if (iy < 0) {
                iy = 0;
            }
            setLocation(ix, iy);
        }
        // Each dimension under 100 pixels falls back on its own: a saved 50 by 700 becomes 1157 by
        // 700.
        if (!width.isEmpty() && !height.isEmpty()) {
            int iw = Integer.parseInt(width);
            int ih = Integer.parseInt(height);
            if (iw < 100) {
                iw = 1157;
            }
            if (ih < 100) {
                ih = 899;
            }
            setSize(iw, ih);
        }
        // Maximizing is applied after the size, so the restored size remains the size to go back
        // to when the window is un-maximized.
        boolean maximized = Boolean.valueOf(MainWindow.settings.getProperty("SqlMaximized", "false"));
        if (maximized) {
            setExtendedState(JFrame.MAXIMIZED_BOTH);
        }
        // The divider position replaces the 250 set in initComponents.
        String slider = MainWindow.settings.getProperty("SqlSlider", "");
        if (!slider.isEmpty()) {
            jSplitPane1.setDividerLocation(Integer.parseInt(slider));
        }
    }

    /**
     * Runs after each Connect has listed its tables and when the window closes. It saves database,
     * user and password as last copied on Connect, or as loaded by readSettings, not the current
     * field text; the table prefix alone is read live from its field.
     */
    void writeSettings() {
        MainWindow.settings.put("SqlVendor", vendor);
        MainWindow.settings.put("SqlDatabase", database);
        MainWindow.settings.put("SqlUser", user);
        try {
            // An encryption failure shows an error and leaves the earlier SqlPassword value in the
            // settings.
            MainWindow.settings.put("SqlPassword", SimpleCrypto.encrypt("CRYPTO_KEY_PLACEHOLDER", password));
        }
        catch (Exception ex) {
            Util.displayError("Error encrypting password");
        }
        // getLocationOnScreen needs the frame to be showing; it throws
        // IllegalComponentStateException otherwise.
        MainWindow.settings.put("SqlX", String.valueOf(getLocationOnScreen().x));
        MainWindow.settings.put("SqlY", String.valueOf(getLocationOnScreen().y));
        MainWindow.settings.put("SqlWidth", String.valueOf(getWidth()));
        MainWindow.settings.put("SqlHeight", String.valueOf(getHeight()));
        MainWindow.settings.put("SqlSlider", String.valueOf(jSplitPane1.getDividerLocation()));
        if (this.getExtendedState() == JFrame.MAXIMIZED_BOTH) {
            MainWindow.settings.put("SqlMaximized", "true");
        }
        else {
            MainWindow.settings.put("SqlMaximized", "false");
        }
        MainWindow.settings.put("SqlTablePrefix", txtPrefix.getText());
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of
     * this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The three popup menus are attached below to the table list, the columns table and the
        // data table.
        mnuTables = new JPopupMenu();
        mnuCountRows = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        mnuFilter = new JMenuItem();
        mnuFilterVault = new JMenu();
        mnuDispose = new JMenuItem();
        mnuColumns = new JPopupMenu();
        mnuSelectAllColumns = new JMenuItem();
        mnuCopyToClipboardColumns = new JMenuItem();
        mnuCopyToClipboardColumnsWithHeader = new JMenuItem();
        mnuData = new JPopupMenu();
        mnuMQLPrint = new JMenuItem();
        mnuOpenFileLocation = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        mnuSelectAllData = new JMenuItem();
        mnuCopyToClipboardData = new JMenuItem();
        mnuCopyToClipboardDataWithHeader = new JMenuItem();
        btnConnect = new JButton();
        btnExecute = new JButton();
        jLabel1 = new JLabel();
        txtDatabase = new JTextField();
        txtUser = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        btnSql1 = new JButton();
        btnSql2 = new JButton();
        btnSql3 = new JButton();
        btnSql4 = new JButton();
        btnSql5 = new JButton();
        jSplitPane1 = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        lstTables = new JList<>();
        tabTables = new JTabbedPane();
        jScrollPane3 = new JScrollPane();
        tblColumns = new JTable();
        jScrollPane4 = new JScrollPane();
        tblData = new JTable();
        jLabel4 = new JLabel();
        cmbVendor = new JComboBox<>();
        txtPassword = new JPasswordField();
        jLabel5 = new JLabel();
        txtMsg = new JTextField();
        btnBack = new JButton();
        btnForward = new JButton();
        jLabel6 = new JLabel();
        txtOID = new JTextField();
        jLabel7 = new JLabel();
        txtVaultInt = new JTextField();
        btnObjectIdToOid = new JButton();
        btnOidToObjectId = new JButton();
        jLabel8 = new JLabel();
        txtObjectID = new JTextField();
        txtVaultHex = new JTextField();
        txtVaultName = new JTextField();
        cmbSQLCommand = new JComboBox<>();
        chkHistory = new JCheckBox();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        rTextScrollPane1 = new RTextScrollPane();
        txtSQLCommand = new RSyntaxTextArea();
        jLabel11 = new JLabel();
        txtPrefix = new JTextField();
        menuBar = new JMenuBar();
        mnuLogonData = new JMenu();
        mnuTools = new JMenu();
        mnuValidateIndex = new JMenu();
        mnuValidateIndexPDF = new JMenuItem();
        mnuValidateIndexCheck = new JMenuItem();
        mnuValidateIndexCreate = new JMenuItem();
        mnuSchemaJob = new JMenu();
        mnuSchemaJobPDF = new JMenuItem();
        mnuSchemaJobSchemaInfo = new JMenuItem();
        mnuSchemaJobCheckDataIntegrity = new JMenuItem();
        mnuSchemaJobDumpSchema = new JMenuItem();

        mnuCountRows.setText("Count Rows");
        mnuCountRows.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCountRowsActionPerformed(evt);
            }
        });
        mnuTables.add(mnuCountRows);
        mnuTables.add(jSeparator2);

        mnuFilter.setText("Filter Empty");
        mnuFilter.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuFilterActionPerformed(evt);
            }
        });
        mnuTables.add(mnuFilter);

        mnuFilterVault.setText("Filter Vault");
        mnuTables.add(mnuFilterVault);

        // The item is never put into a menu; it exists so Escape fires mnuDisposeActionPerformed,
        // once the constructor has added it to the frame.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        mnuSelectAllColumns.setText("Select All");
        mnuSelectAllColumns.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSelectAllColumnsActionPerformed(evt);
            }
        });
        mnuColumns.add(mnuSelectAllColumns);

        mnuCopyToClipboardColumns.setText("Copy To Clipboard");
        mnuCopyToClipboardColumns.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardColumnsActionPerformed(evt);
            }
        });
        mnuColumns.add(mnuCopyToClipboardColumns);

        mnuCopyToClipboardColumnsWithHeader.setText("Copy To Clipboard With Headers");
        mnuCopyToClipboardColumnsWithHeader.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardColumnsWithHeaderActionPerformed(evt);
            }
        });
        mnuColumns.add(mnuCopyToClipboardColumnsWithHeader);

        mnuMQLPrint.setText("MQL Print ...");
        mnuMQLPrint.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuMQLPrintActionPerformed(evt);
            }
        });
        mnuData.add(mnuMQLPrint);

        mnuOpenFileLocation.setText("Open File Location ...");
        mnuOpenFileLocation.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuOpenFileLocationActionPerformed(evt);
            }
        });
        mnuData.add(mnuOpenFileLocation);
        mnuData.add(jSeparator1);

        mnuSelectAllData.setText("Select All");
        mnuSelectAllData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSelectAllDataActionPerformed(evt);
            }
        });
        mnuData.add(mnuSelectAllData);

        mnuCopyToClipboardData.setText("Copy To Clipboard");
        mnuCopyToClipboardData.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardDataActionPerformed(evt);
            }
        });
        mnuData.add(mnuCopyToClipboardData);

        mnuCopyToClipboardDataWithHeader.setText("Copy To Clipboard With Headers");
        mnuCopyToClipboardDataWithHeader.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardDataWithHeaderActionPerformed(evt);
            }
        });
        mnuData.add(mnuCopyToClipboardDataWithHeader);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SQL Browser");

        btnConnect.setText("Connect");
        btnConnect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });

        btnExecute.setText("Execute");
        btnExecute.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnExecuteActionPerformed(evt);
            }
        });

        jLabel1.setText("Database");

        jLabel2.setText("User");

        jLabel3.setText("SQL Chunks");

        btnSql1.setText("Sql1");
        btnSql1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSql1ActionPerformed(evt);
            }
        });

        btnSql2.setText("Sql2");
        btnSql2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSql2ActionPerformed(evt);
            }
        });

        btnSql3.setText("Sql3");
        btnSql3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSql3ActionPerformed(evt);
            }
        });

        btnSql4.setText("Sql4");
        btnSql4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSql4ActionPerformed(evt);
            }
        });

        btnSql5.setText("Sql5");
        btnSql5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSql5ActionPerformed(evt);
            }
        });

        jSplitPane1.setDividerLocation(250);

        // Single selection keeps one current table, which getListboxValue reads.
        lstTables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstTables.setComponentPopupMenu(mnuTables);
        lstTables.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                lstTablesValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(lstTables);

        jSplitPane1.setLeftComponent(jScrollPane2);

        tabTables.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent evt) {
                tabTablesStateChanged(evt);
            }
        });

        // With a row sorter the view order can differ from the model, which is why the handlers
        // convert view rows to model rows.
        tblColumns.setAutoCreateRowSorter(true);
        tblColumns.setModel(new DefaultTableModel(new Object[][]{},
                new String[] {
                    "Name", "Type", "Length", "Java Classname"
                })
            {
                // Every column is String and none can be edited; readColumns adds rows of four
                // strings.
                Class[] types = new Class[] {
                    String.class, String.class, String.class, String.class
                };
                boolean[] canEdit = new boolean[] {
                    false, false, false, false
                };
                @Override
                public Class getColumnClass(int columnIndex) {
                    return types [columnIndex];
                }
                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit [columnIndex];
                }
            });
        tblColumns.setCellSelectionEnabled(true);
        tblColumns.setComponentPopupMenu(mnuColumns);
        tblColumns.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblColumnsMouseClicked(evt);
            }
        });
        tblColumns.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tblColumnsMouseMoved(evt);
            }
        });
        tblColumns.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tblColumnsKeyReleased(evt);
            }
        });
        jScrollPane3.setViewportView(tblColumns);

        tabTables.addTab("Columns", jScrollPane3);

        tblData.setAutoCreateRowSorter(true);
        tblData.setModel(new DefaultTableModel(new Object[][]{},new String[]{}));
        // Auto-resize is off, so the 120-pixel widths set in execSqlCommand hold and a wide result
        // scrolls horizontally.
        tblData.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tblData.setCellSelectionEnabled(true);
        tblData.setComponentPopupMenu(mnuData);
        tblData.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblDataMouseClicked(evt);
            }
            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                tblDataMousePressed(evt);
            }
            // Release goes to the same handler as press; tblDataMousePressed ignores every button
            // but the right one.
            @Override
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tblDataMousePressed(evt);
            }
        });
        tblData.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tblDataMouseMoved(evt);
            }
        });
        tblData.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tblDataKeyReleased(evt);
            }
        });
        jScrollPane4.setViewportView(tblData);

        tabTables.addTab("Data", jScrollPane4);

        jSplitPane1.setRightComponent(tabTables);

        jLabel4.setText("Password");

        // The strings must equal the eVendor constant names, since eVendor.valueOf parses the
        // selected one.
        cmbVendor.setModel(new DefaultComboBoxModel<>(new String[] {"DB2", "Oracle", "SqlServer"}));
        cmbVendor.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbVendorItemStateChanged(evt);
            }
        });

        jLabel5.setText("SQL Message");
        jLabel5.setMaximumSize(new Dimension(46, 14));
        jLabel5.setMinimumSize(new Dimension(46, 14));
        jLabel5.setPreferredSize(new Dimension(46, 14));

        btnBack.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/left.gif")));
        // Back and forward stay disabled until the history combo has entries to move between.
        btnBack.setEnabled(false);
        btnBack.setMaximumSize(new Dimension(49, 23));
        btnBack.setMinimumSize(new Dimension(49, 23));
        btnBack.setPreferredSize(new Dimension(49, 23));
        btnBack.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });

        btnForward.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/right.gif")));
        btnForward.setEnabled(false);
        btnForward.setMaximumSize(new Dimension(49, 23));
        btnForward.setMinimumSize(new Dimension(49, 23));
        btnForward.setPreferredSize(new Dimension(49, 23));
        btnForward.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnForwardActionPerformed(evt);
            }
        });

        jLabel6.setText("OID");
        jLabel6.setMaximumSize(new Dimension(24, 14));
        jLabel6.setMinimumSize(new Dimension(24, 14));
        jLabel6.setPreferredSize(new Dimension(24, 14));

        txtOID.setToolTipText("Integer value of OID as stored in the table");

        jLabel7.setText("Vault");

        txtVaultInt.setToolTipText("Integer value of Vault as stored in the table");

        btnObjectIdToOid.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/utilChPaginationLeftArrow.gif")));
        btnObjectIdToOid.setMaximumSize(new Dimension(20, 20));
        btnObjectIdToOid.setMinimumSize(new Dimension(20, 20));
        btnObjectIdToOid.setPreferredSize(new Dimension(20, 20));
        btnObjectIdToOid.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnObjectIdToOidActionPerformed(evt);
            }
        });

        btnOidToObjectId.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/utilChPaginationRightArrow.gif")));
        btnOidToObjectId.setMaximumSize(new Dimension(20, 20));
        btnOidToObjectId.setMinimumSize(new Dimension(20, 20));
        btnOidToObjectId.setPreferredSize(new Dimension(20, 20));
        btnOidToObjectId.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOidToObjectIdActionPerformed(evt);
            }
        });

        jLabel8.setText("Object ID");

        txtObjectID.setToolTipText("Object ID as used in MQL commands");

        txtVaultHex.setToolTipText("Hex value of Vault as appendix of table name");

        // Read-only; it is filled from the vaults map by the vault lookups.
        txtVaultName.setEditable(false);
        txtVaultName.setToolTipText("Name of the Vault");

        cmbSQLCommand.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cmbSQLCommandItemStateChanged(evt);
            }
        });

        // Recording history is on by default; execSqlCommand checks the box after each command.
        chkHistory.setSelected(true);

        jLabel9.setText("SQL Command");

        jLabel10.setText("SQL History");

        txtSQLCommand.setColumns(20);
        txtSQLCommand.setRows(4);
        txtSQLCommand.setFont(new Font("Monospaced", 0, 13)); // NOI18N
        rTextScrollPane1.setViewportView(txtSQLCommand);

        jLabel11.setText("Table Prefix");

        mnuLogonData.setText("Logon Data");

        menuBar.add(mnuLogonData);

        mnuTools.setText("Tools");

        mnuValidateIndex.setText("Validate Index");

        mnuValidateIndexPDF.setText("Show PDF");
        mnuValidateIndexPDF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuValidateIndexPDFActionPerformed(evt);
            }
        });
        mnuValidateIndex.add(mnuValidateIndexPDF);

        mnuValidateIndexCheck.setText("Check");
        mnuValidateIndexCheck.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuValidateIndexCheckActionPerformed(evt);
            }
        });
        mnuValidateIndex.add(mnuValidateIndexCheck);

        mnuValidateIndexCreate.setText("Create");
        mnuValidateIndexCreate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuValidateIndexCreateActionPerformed(evt);
            }
        });
        mnuValidateIndex.add(mnuValidateIndexCreate);

        mnuTools.add(mnuValidateIndex);

        mnuSchemaJob.setText("Schema Job");

        mnuSchemaJobPDF.setText("Show PDF");
        mnuSchemaJobPDF.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSchemaJobPDFActionPerformed(evt);
            }
        });
        mnuSchemaJob.add(mnuSchemaJobPDF);

        mnuSchemaJobSchemaInfo.setText("Schema Info");
        mnuSchemaJobSchemaInfo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSchemaJobSchemaInfoActionPerformed(evt);
            }
        });
        mnuSchemaJob.add(mnuSchemaJobSchemaInfo);

        mnuSchemaJobCheckDataIntegrity.setText("Check Data Integrity");
        mnuSchemaJobCheckDataIntegrity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSchemaJobCheckDataIntegrityActionPerformed(evt);
            }
        });
        mnuSchemaJob.add(mnuSchemaJobCheckDataIntegrity);

        mnuSchemaJobDumpSchema.setText("Dump Schema");
        mnuSchemaJobDumpSchema.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSchemaJobDumpSchemaActionPerformed(evt);
            }
        });
        mnuSchemaJob.add(mnuSchemaJobDumpSchema);

        mnuTools.add(mnuSchemaJob);

        menuBar.add(mnuTools);

        setJMenuBar(menuBar);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally: labels on the left, a wide column with the login fields, message line,
        // history combo, chunk buttons and editor, then a narrow column for Connect, Execute and
        // the history arrows; the split pane and the OID row span the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jSplitPane1)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jLabel11)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(txtPrefix, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtOID, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtVaultInt, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtVaultHex, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtVaultName, GroupLayout.PREFERRED_SIZE, 120, GroupLayout.PREFERRED_SIZE)
                        .addGap(10, 10, 10)
                        .addComponent(btnObjectIdToOid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnOidToObjectId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(jLabel8)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(txtObjectID, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE))
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addGap(29, 29, 29))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(chkHistory)
                                .addPreferredGap(ComponentPlacement.UNRELATED)))
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(cmbVendor, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtDatabase, GroupLayout.DEFAULT_SIZE, 467, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel2)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(jLabel4)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addComponent(txtMsg)
                            .addComponent(cmbSQLCommand, Alignment.TRAILING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(btnSql1, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnSql2, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnSql3, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnSql4, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnSql5, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
                            .addComponent(rTextScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                    .addGroup(layout.createSequentialGroup()
                                        .addComponent(btnBack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(btnForward, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(btnExecute))
                                .addGap(2, 2, 2))
                            .addComponent(btnConnect, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically from the top: login row with Connect, chunk buttons, history row, editor with
        // Execute, message line, the split pane, which takes the extra height, and the OID
        // conversion row.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtDatabase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnConnect)
                    .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(jLabel4)
                    .addComponent(cmbVendor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(btnSql1)
                    .addComponent(btnSql2)
                    .addComponent(btnSql3)
                    .addComponent(btnSql4)
                    .addComponent(btnSql5))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                        .addComponent(btnBack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnForward, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(Alignment.TRAILING, layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(cmbSQLCommand, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel10))
                    .addComponent(chkHistory))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jLabel9)
                    .addComponent(rTextScrollPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnExecute, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(txtMsg, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 594, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(btnObjectIdToOid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnOidToObjectId, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtOID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7)
                        .addComponent(txtVaultInt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel8)
                        .addComponent(txtObjectID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtVaultHex, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtVaultName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel11)
                        .addComponent(txtPrefix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Sizes the frame to its preferred layout; readSettings may then replace the size and
        // location.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Opens a new connection with the current field values, lists the tables, builds the vault
     * menus, and counts or filters at once if the settings ask for it. Any driver or SQL failure
     * is passed to Util.handleException.
     */
    private void btnConnectActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnConnectActionPerformed
        // Clears lists, history and tables first, so nothing from an earlier connection stays on
        // screen.
        clearAll();
        // The values are copied before connecting, so writeSettings later saves the ones used.
        database = txtDatabase.getText();
        user = txtUser.getText();
        password = txtPassword.getText();
        try {
            // The connection of an earlier Connect is closed before a new one is opened.
            if (con != null) {
                con.close();
            }
            // The database text is appended to a vendor-specific JDBC URL prefix, so it holds what
            // follows that prefix, e.g. //host:50000/DB after "jdbc:db2:", host:1521:SID after the
            // thin "@", and //host:1433;databaseName=DB after "jdbc:sqlserver:".
            switch (evendor) {
                case DB2:
                    Class.forName("com.ibm.db2.jcc.DB2Driver");
                    con = DriverManager.getConnection("jdbc:db2:" + database, user, password);
                    break;
                case Oracle:
                    Class.forName("oracle.jdbc.driver.OracleDriver");
                    con = DriverManager.getConnection("jdbc:oracle:thin:@" + database, user, password);
                    break;
                case SqlServer:
                    Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                    con = DriverManager.getConnection("jdbc:sqlserver:" + database, user, password);
                    break;
            }
            // Auto-commit is turned off on every new connection.
            con.setAutoCommit(false);
            s = con.createStatement();
            // Tables come from the vendor's catalog. The DB2 and SqlServer cases keep only names
            // starting with MX, LX or IX, while the Oracle case lists every table in ALL_TABLES.
            switch (evendor) {
                case DB2:
                    rs = s.executeQuery("select TABNAME from SYSCAT.TABLES where TABNAME like 'MX%' or TABNAME like 'LX%' or TABNAME like 'IX%' order by TABNAME");
                    break;
                case Oracle:
                    rs = s.executeQuery("select TABLE_NAME from ALL_TABLES order by TABLE_NAME");
                    break;
                case SqlServer:
                    rs = s.executeQuery("select TABLE_NAME from INFORMATION_SCHEMA.TABLES where TABLE_NAME like 'mx%' or TABLE_NAME like 'lx%' or TABLE_NAME like 'ix%' order by TABLE_NAME");
                    break;
            }
            while (rs.next()) {
                allTables.add(rs.getString(1));
            }
            s.close();
            // Sorted with nameComp, not in the order the catalog query returned.
            Collections.sort(allTables, nameComp);
            lstTables.setListData(allTables.toArray());
            // A freshly loaded list is the full one, so the filter state starts at all.
            etables = eTables.all;
            // Settings are saved as soon as the new connection has listed its tables.
            writeSettings();
            addFilterVaultMenus();
            // Counting runs when either SqlAutoCount or SqlAutoFilter is set to anything but
            // "false" in any case. It has to run before filtering, because the filter shows
            // allNonEmptyTables, which only counting fills.
            if (!MainWindow.settings.getProperty("SqlAutoCount", "False").equalsIgnoreCase("False")
                    || !MainWindow.settings.getProperty("SqlAutoFilter", "False").equalsIgnoreCase("False")) {
                mnuCountRowsActionPerformed(null);
            }
            if (!MainWindow.settings.getProperty("SqlAutoFilter", "False").equalsIgnoreCase("False")) {
                mnuFilterActionPerformed(null);
            }
        }
        catch (ClassNotFoundException | java.sql.SQLException ex) {
            // ClassNotFoundException arises when the vendor's driver is not on the classpath.
            Util.handleException(ex);
        }
    }//GEN-LAST:event_btnConnectActionPerformed

    /**
     * Resets every piece of per-connection state: history, table lists, counts, vaults, editor,
     * conversion fields, both tables and the vault menu. It runs once in the constructor and again
     * at the start of each Connect.
     */
    private void clearAll() {
        // Emptying the combo clears the command history of the earlier connection.
        cmbSQLCommand.removeAllItems();
        allTables = new ArrayList<>();
        allNonEmptyTables = new ArrayList<>();
        tableSizes = new HashMap<>();
        vaults = new HashMap<>();
        lstTables.setListData(new String[0]);
        txtSQLCommand.setText("");
        txtOID.setText("");
        txtVaultInt.setText("");
        txtVaultHex.setText("");
        txtVaultName.setText("");
        txtObjectID.setText("");
        Util.clearTable(tblData);
        Util.clearTable(tblColumns);
        tabTables.setSelectedIndex(0);
        // tableshort is not reset here, so the buttons are looked up with the last selected
        // table's short name.
        assignSqlButtons();
        // Filtering stays disabled because allNonEmptyTables is empty until rows are counted;
        // mnuCountRowsActionPerformed enables it.
        mnuFilter.setEnabled(false);
        mnuFilter.setText("Filter Empty");
        mnuFilterVault.removeAll();
    }

    /**
     * Adds "Show All", named "all", to the Filter Vault menu, then one item per mxLattice row.
     * ADMINISTRATION is the one row with no item, though it is still put into vaults.
     */
    private void addFilterVaultMenus() {
        JMenuItem menuitem = mnuFilterVault.add(FilterVaultAction);
        menuitem.setText("Show All");
        menuitem.setName("all");
        try {
            s = con.createStatement();
            // Uses select *, so it depends on column order: the first column is read as the vault
            // name and the second as its id.
            rs = s.executeQuery(prepare("select * from #prefix#mxLattice"));
            while (rs.next()) {
                String name = rs.getString(1);
                // The id is read as an int and widened to long for OID.toHexString.
                long vaultID = rs.getInt(2);
                // Stored under the id's string form, so the fields can look up the name by the
                // vault number text.
                vaults.put(rs.getString(2), name);
                // The item name carries the hex id that FilterVaultAction compares against
                // table-name suffixes.
                String vaultIdHex = OID.toHexString(vaultID, 8).toUpperCase();
                if (!rs.getString(1).equals("ADMINISTRATION")) {
                    menuitem = mnuFilterVault.add(FilterVaultAction);
                    menuitem.setText(name);
                    menuitem.setName(vaultIdHex);
                }
            }
            s.close();
        }
        catch (java.sql.SQLException ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Filters whichever list etables names, by the hex id in the clicked item's name. The filtered
     * list is not remembered: toggling Filter Empty or counting again shows an unfiltered list.
     */
    Action FilterVaultAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent evt) {
            JMenuItem menuitem = (JMenuItem) evt.getSource();
            String vaultIdHex = menuitem.getName();
            Vector v = new Vector();
            ArrayList<String> a;
            if (etables == eTables.all) {
                a = allTables;
            }
            else {
                a = allNonEmptyTables;
            }
            for (int i = 0; i < a.size(); i++) {
                String element = a.get(i).toUpperCase();
                // Names not starting with LX or IX (case ignored) always stay. LX and IX names
                // stay when they end with "_" + id, or contain "_" + id + " (" after counting;
                // "all" keeps everything. For id 0000ABCD, "lxRO_0000ABCD (≅1,200)" and mxBusType
                // stay, and lxRO_0000EEEE goes.
                if (!element.startsWith("LX") && !element.startsWith("IX") || element.endsWith("_" + vaultIdHex) || element.contains("_" + vaultIdHex + " (") || vaultIdHex.equals("all")) {
                    v.add(a.get(i));
                }
            }
            lstTables.setListData(v);
        }
    };

    /**
     * Runs the SQL only when the Data tab already shows. Otherwise it switches to that tab, whose
     * change handler runs the SQL, so a command is never run twice by one click.
     */
    private void btnExecuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExecuteActionPerformed
        if (tabTables.getSelectedIndex() == 1) {
            execSqlCommand();
        }
        else {
            tabTables.setSelectedIndex(1);
        }
    }//GEN-LAST:event_btnExecuteActionPerformed

    /**
     * Each chunk button passes the template that assignSqlButton stored as its tooltip.
     */
    private void btnSql1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSql1ActionPerformed
        prepareSql(btnSql1.getToolTipText());
    }//GEN-LAST:event_btnSql1ActionPerformed

    private void btnSql2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSql2ActionPerformed
        prepareSql(btnSql2.getToolTipText());
    }//GEN-LAST:event_btnSql2ActionPerformed

    private void btnSql3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSql3ActionPerformed
        prepareSql(btnSql3.getToolTipText());
    }//GEN-LAST:event_btnSql3ActionPerformed

    private void btnSql4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSql4ActionPerformed
        prepareSql(btnSql4.getToolTipText());
    }//GEN-LAST:event_btnSql4ActionPerformed

    private void btnSql5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSql5ActionPerformed
        prepareSql(btnSql5.getToolTipText());
    }//GEN-LAST:event_btnSql5ActionPerformed

    /**
     * Puts a template into the editor with its markers filled. A leading "..." on the template or
     * a trailing "..." on the editor text appends to the current text instead of replacing it.
     * Example: editor "select * from x..." and template "... where a = 1" give "select * from x
     * where a = 1".
     */
    private void prepareSql(String sql) {
        boolean concat = false;
        String t = txtSQLCommand.getText();
        if (sql.startsWith("...")) {
            concat = true;
            sql = sql.substring(3);
        }
        if (t.endsWith("...")) {
            t = t.substring(0, t.length() - 3);
            concat = true;
        }
        if (concat) {
            sql = t + sql;
        }
        // Markers whose field is still null stay in the text, where Tab can select them.
        if (table != null) {
            sql = sql.replace("#table#", table);
        }
        if (column != null) {
            sql = sql.replace("#column#", column);
        }
        // The offset is taken after table, column and prefix are substituted but before the value
        // is. It is used below to select the inserted value.
        int valueStart = prepare(sql).indexOf("#value#");
        if (value != null) {
            sql = sql.replace("#value#", value);
        }
        // prepare also fills #prefix#, so the editor shows the final table names.
        txtSQLCommand.setText(prepare(sql));
        // Selects the inserted value so typing over it replaces it; nothing is selected when no
        // value is known or the template had no #value# marker.
        if (value != null && valueStart >= 0) {
            txtSQLCommand.requestFocus();
            txtSQLCommand.select(valueStart, valueStart + value.length());
        }
    }

    /**
     * Reacts to a new table in the list: shows the Columns tab, reads the columns and reassigns
     * the chunk buttons.
     */
    private void lstTablesValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_lstTablesValueChanged
        // Skips the intermediate events while the selection is still being dragged.
        if (evt != null && evt.getValueIsAdjusting()) {
            return;
        }
        tabTables.setSelectedIndex(0);
        readColumns();
        // Runs after readColumns, whose call to getListboxValue has just set tableshort for the
        // new table.
        assignSqlButtons();
        txtSQLCommand.requestFocus();
    }//GEN-LAST:event_lstTablesValueChanged

    /**
     * Gives each allTables entry a row-count suffix and builds allNonEmptyTables. A count of zero
     * adds " (0)", a count above zero adds the approximate sign and the count with grouping, e.g.
     * 1234 becomes " (≅1,234)" in an English locale, and a table missing from tableSizes adds "
     * (unknown)".
     */
    private void mnuCountRowsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCountRowsActionPerformed
        // The index is taken before the names change; indexOf gives -1 when nothing is selected,
        // and selecting -1 afterwards leaves nothing selected.
        int selected = allTables.indexOf(lstTables.getSelectedValue());
        // The counts are read from the catalog once per connection; clearAll empties the map on
        // each Connect.
        if (tableSizes.isEmpty()) {
            getTableSizes();
        }
        allNonEmptyTables = new ArrayList<>();
        for (int i = 0; i < allTables.size(); i++) {
            String tab = allTables.get(i);
            // On a second run the earlier suffix is cut off at the first space, so suffixes do not
            // pile up.
            if (tab.contains(" ")) {
                String[] t = tab.split(" ");
                tab = t[0];
            }
            String s = tab + " (0)";
            // Tables without a catalog count are kept in the non-empty list, so filtering never
            // hides a table whose size is not known.
            if (tableSizes.get(tab) == null) {
                s = tab + " (unknown)";
                allNonEmptyTables.add(s);
            }
            else if (tableSizes.get(tab) > 0) {
                s = tab + String.format(" (%s%,d)", "\u2245", tableSizes.get(tab));
                allNonEmptyTables.add(s);
            }
            allTables.set(i, s);
        }
        // The full list is shown and the filter reset, whatever was showing before.
        lstTables.setListData(allTables.toArray());
        etables = eTables.all;
        mnuFilter.setEnabled(true);
        mnuFilter.setText("Filter Empty");
        // setListData drops the selection, so the selected table's index in the full list is
        // restored. The entry at that index is the same table, now showing its count.
        lstTables.setSelectedIndex(selected);
    }//GEN-LAST:event_mnuCountRowsActionPerformed

    /**
     * Toggles between the full list and the non-empty list and relabels the item to match; both
     * lists already carry the count suffixes.
     */
    private void mnuFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuFilterActionPerformed
        if (etables == eTables.all) {
            lstTables.setListData(allNonEmptyTables.toArray());
            etables = eTables.allNonEmpty;
            mnuFilter.setText("Show All");
        }
        else {
            lstTables.setListData(allTables.toArray());
            etables = eTables.all;
            mnuFilter.setText("Filter Empty");
        }
    }//GEN-LAST:event_mnuFilterActionPerformed

    /**
     * Sets tblData's tooltip for the cell under the pointer. A column without a lookup entry shows
     * the cell text only when it is wider than the column or spans lines. A column with one runs
     * its lookups, which reach the database on every mouse move over such a cell.
     */
    private void tblDataMouseMoved(MouseEvent evt) {//GEN-FIRST:event_tblDataMouseMoved

        int row = tblData.rowAtPoint(evt.getPoint());
        int column = tblData.columnAtPoint(evt.getPoint());
        int selectedRow = tblData.convertRowIndexToModel(row);
        int selectedColumn = tblData.convertColumnIndexToModel(column);
        Object val = tblData.getModel().getValueAt(selectedRow, selectedColumn);
        if (val == null) {
            return;
        }
        String value = val.toString();
        String header = tblData.getColumnModel().getColumn(column).getHeaderValue().toString();
        // Headers are upper-cased, so lookup keys match whatever case the driver reports column
        // names in.
        String sql = tooltips.get(header.toUpperCase());
        if (sql == null) {
            int width = tblData.getFontMetrics(tblData.getFont()).stringWidth(value);
            if (width <= tblData.getColumnModel().getColumn(column).getWidth() && !value.contains("\n")) {
                tblData.setToolTipText(null);
            }
            else {
                tblData.setToolTipText(value);
            }
            return;
        }
        // Alternatives are separated by "|", and each one is "sql;label". They are tried in order
        // until one returns a row.
        String[] aSql = sql.split("\\|");
        String statement;
        String result = "";
        String prefix = "";
        for (String alternative : aSql) {
            String[] a = alternative.split(";");
            try {
                s = con.createStatement();
                // #lat# is replaced before prepare and the lone # after it, because replacing #
                // first would break both the #lat# and #prefix# markers. Example: LXTYPE value
                // 12345 with no prefix gives "select mxName from mxBusType where mxOid = '12345'".
                statement = prepare(a[0].replace("#lat#", vaultHex.toLowerCase())).replace("#", value);
                rs = s.executeQuery(statement);
                // No row means this alternative does not apply; the continue still runs the
                // finally block that closes rs and s.
                if (!rs.next()) {
                    continue;
                }
                result = "";
                // All columns of the first row are joined with ", " and the leading ", " is then
                // dropped, e.g. "Part, A-1, 1, vault".
                for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
                    result += ", " + rs.getString(j);
                }
                if (result.length() > 0) {
                    result = result.substring(2);
                }
                // The label after the semicolon goes in front of the result; an alternative
                // without one leaves the label empty.
                if (a.length > 1) {
                    prefix = a[1];
                }
            }
            catch (java.sql.SQLException ex) {
                // A failing alternative is traced and the next one is tried; the tooltip set after
                // the loop replaces this message.
                Util.trace(ex);
                tblData.setToolTipText(ex.getLocalizedMessage());
                continue;
            }
            finally {
                if (rs != null) {
                    try {
                        rs.close();
                    }
                    catch (java.sql.SQLException e) {}
                }
                if (s != null) {
                    try {
                        s.close();
                    }
                    catch (java.sql.SQLException e) {}
                }
            }
            // Reached only after a row was found, so the first matching alternative wins.
            break;
        }
        if (!prefix.isEmpty()) {
            result = prefix + result;
        }
        // When no alternative found a row, result is still empty and the tooltip is set to the
        // empty string.
        tblData.setToolTipText(result);

    }//GEN-LAST:event_tblDataMouseMoved

    private void tblColumnsMouseMoved(MouseEvent evt) {//GEN-FIRST:event_tblColumnsMouseMoved
        Util.setTableTooltip(tblColumns, evt, null, 0);
    }//GEN-LAST:event_tblColumnsMouseMoved

    /**
     * Does nothing before a connection exists. Showing Columns rereads the selected table and
     * resets the editor to select * from it; showing Data runs whatever the editor holds.
     */
    private void tabTablesStateChanged(ChangeEvent evt) {//GEN-FIRST:event_tabTablesStateChanged
        if (con == null) {
            return;
        }
        switch (tabTables.getSelectedIndex()) {
            case 0:
                readColumns();
                break;
            case 1:
                execSqlCommand();
                break;
        }
    }//GEN-LAST:event_tabTablesStateChanged

    /**
     * Fires for the deselected and the selected item alike; both calls read the current selection,
     * so the outcome is the same. The new vendor only affects the next Connect.
     */
    private void cmbVendorItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cmbVendorItemStateChanged
        vendor = cmbVendor.getSelectedItem().toString();
        evendor = eVendor.valueOf(vendor);
    }//GEN-LAST:event_cmbVendorItemStateChanged

    private void mnuDisposeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        // dispose does not raise windowClosing, so the constructor's close listener does not run
        // on this path.
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    /**
     * Takes the Name of the clicked row as column and clears value, so a following template fills
     * #column# and leaves #value# in place.
     */
    private void tblColumnsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblColumnsMouseClicked
        int row = tblColumns.getSelectedRow();
        int selectedRow = tblColumns.convertRowIndexToModel(row);
        // Model column 0 is Name, whatever order the view shows the columns in.
        column = tblColumns.getModel().getValueAt(selectedRow, 0).toString();
        value = null;
    }//GEN-LAST:event_tblColumnsMouseClicked

    /**
     * Same as a click, for selection moved with the keyboard.
     */
    private void tblColumnsKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tblColumnsKeyReleased
        int row = tblColumns.getSelectedRow();
        int selectedRow = tblColumns.convertRowIndexToModel(row);
        column = tblColumns.getModel().getValueAt(selectedRow, 0).toString();
        value = null;
    }//GEN-LAST:event_tblColumnsKeyReleased

    private void mnuSelectAllColumnsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSelectAllColumnsActionPerformed
        tblColumns.selectAll();
    }//GEN-LAST:event_mnuSelectAllColumnsActionPerformed

    private void mnuCopyToClipboardColumnsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCopyToClipboardColumnsActionPerformed
        Util.copyToClipBoard(tblColumns);
    }//GEN-LAST:event_mnuCopyToClipboardColumnsActionPerformed

    private void mnuCopyToClipboardColumnsWithHeaderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCopyToClipboardColumnsWithHeaderActionPerformed
        Util.copyToClipBoardWithHeaders(tblColumns, "");
    }//GEN-LAST:event_mnuCopyToClipboardColumnsWithHeaderActionPerformed

    private void mnuSelectAllDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSelectAllDataActionPerformed
        tblData.selectAll();
    }//GEN-LAST:event_mnuSelectAllDataActionPerformed

    private void mnuCopyToClipboardDataActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCopyToClipboardDataActionPerformed
        Util.copyToClipBoard(tblData);
    }//GEN-LAST:event_mnuCopyToClipboardDataActionPerformed

    private void mnuCopyToClipboardDataWithHeaderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuCopyToClipboardDataWithHeaderActionPerformed
        Util.copyToClipBoardWithHeaders(tblData, "");
    }//GEN-LAST:event_mnuCopyToClipboardDataWithHeaderActionPerformed

    /**
     * Makes the clicked cell's header and text the current column and value for templates, and
     * puts the text into the OID field for conversion.
     */
    private void tblDataMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tblDataMouseClicked
        int row = tblData.getSelectedRow();
        if (row < 0) {
            return;
        }
        int selectedRow = tblData.convertRowIndexToModel(row);
        int col = tblData.getSelectedColumn();
        int selectedCol = tblData.convertColumnIndexToModel(col);
        // The column name comes from the view's column index, while the value comes from the model
        // index. Both refer to the same cell even when the view has been sorted. A NULL cell gives
        // no value, as a click on a column name does.
        column = tblData.getColumnModel().getColumn(col).getHeaderValue().toString();
        // The cast holds because execSqlCommand fills every row as a String array.
        value = (String) tblData.getModel().getValueAt(selectedRow, selectedCol);
        txtOID.setText(value);
        // The old object ID is cleared so it is not taken to belong to the new OID.
        txtObjectID.setText("");
    }//GEN-LAST:event_tblDataMouseClicked

    /**
     * Same as a click, for keyboard moves, except that the OID field is left untouched.
     */
    private void tblDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tblDataKeyReleased
        int row = tblData.getSelectedRow();
        if (row < 0) {
            return;
        }
        int selectedRow = tblData.convertRowIndexToModel(row);
        int col = tblData.getSelectedColumn();
        int selectedCol = tblData.convertColumnIndexToModel(col);
        column = tblData.getColumnModel().getColumn(col).getHeaderValue().toString();
        value = (String) tblData.getModel().getValueAt(selectedRow, selectedCol);
    }//GEN-LAST:event_tblDataKeyReleased

    /**
     * Moves the history selection one entry back. setSelectedIndex fires
     * cmbSQLCommandItemStateChanged, which loads the entry into the editor.
     */
    private void btnBackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnBackActionPerformed
        int currentIndex = cmbSQLCommand.getSelectedIndex();
        if (currentIndex < 0) {
            return;
        }
        // From index 0 this selects -1, which leaves the combo with nothing selected; that change
        // only fires a deselection event, so the editor keeps its text.
        cmbSQLCommand.setSelectedIndex(--currentIndex);
        btnBack.setEnabled(currentIndex > 0);
        btnForward.setEnabled(currentIndex < cmbSQLCommand.getItemCount() - 1);
        txtSQLCommand.requestFocus();
    }//GEN-LAST:event_btnBackActionPerformed

    /**
     * Moves the history selection one entry forward, loading it through the combo's item listener
     * the same way btnBack does.
     */
    private void btnForwardActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnForwardActionPerformed
        int currentIndex = cmbSQLCommand.getSelectedIndex();
        if (currentIndex < 0) {
            return;
        }
        cmbSQLCommand.setSelectedIndex(++currentIndex);
        btnBack.setEnabled(currentIndex > 0);
        btnForward.setEnabled(currentIndex < cmbSQLCommand.getItemCount() - 1);
        txtSQLCommand.requestFocus();
    }//GEN-LAST:event_btnForwardActionPerformed

    /**
     * For a cell in an LXALIAS column, looks up the store path, appends the cell text, opens the
     * location in the platform's file manager and copies the path to the clipboard.
     * tblDataMousePressed enables this item only for LXALIAS columns.
     */
    private void mnuOpenFileLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuOpenFileLocationActionPerformed
        int row = tblData.getSelectedRow();
        int col = tblData.getSelectedColumn();
        int selectedRow = tblData.convertRowIndexToModel(row);
        // The store id is always read from model column 2, so the query must return it as the
        // third column.
        String store = tblData.getModel().getValueAt(selectedRow, 2).toString();
        String alias = tblData.getValueAt(row, col).toString();
        try {
            s = con.createStatement();
            rs = s.executeQuery(prepare("select mxPath from #prefix#mxStore where mxOid = " + store));
            rs.next();
            String path = rs.getString(1); //mxPath
            path += "/" + alias;
            s.close();
            // On Windows the slashes are turned into backslashes and explorer.exe is started with
            // the file selected. Example: mxPath /data/st and alias ab/c.bin give
            // \data\st\ab\c.bin.
            if (System.getProperty("os.name").startsWith("Win")) {
                path = path.replace("/", "\\");
                String command = "explorer.exe /select,\"" + path + "\"";
                Runtime.getRuntime().exec(command);
            }
            else if (System.getProperty("os.name").startsWith("Lin")) {
                // On Linux only the parent folder is opened, so /data/st/ab/c.bin becomes
                // /data/st/ab; that folder path is what is then copied.
                path = path.substring(0, path.lastIndexOf("/"));
                Runtime.getRuntime().exec(new String[] {"nautilus", path});
            }
            // The clipboard gets the path as adjusted for the platform; on other systems it is the
            // joined path and nothing is opened.
            StringSelection stringSelection = new StringSelection(path);
            Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            cb.setContents(stringSelection, null);
        }
        catch (java.sql.SQLException | IOException | HeadlessException ex) {
            Util.handleException(ex);
        }
    }//GEN-LAST:event_mnuOpenFileLocationActionPerformed

    private void tblDataMousePressed(MouseEvent evt) {//GEN-FIRST:event_tblDataMousePressed
        //Only handle right clicks
        if (evt.getButton() != MouseEvent.BUTTON3) {
            return;
        }
        // Works from the current selection rather than the point clicked.
        int row = tblData.getSelectedRow();
        int col = tblData.getSelectedColumn();
        // With no row selected, both cell actions are disabled.
        if (row < 0) {
            mnuOpenFileLocation.setEnabled(false);
            mnuMQLPrint.setEnabled(false);
            return;
        }
        // Open File Location applies to LXALIAS columns, and MQL Print to the five id columns that
        // sToolTips also treats as object ids.
        String header = tblData.getColumnModel().getColumn(col).getHeaderValue().toString();
        mnuOpenFileLocation.setEnabled(header.equalsIgnoreCase("LXALIAS"));
        boolean b = header.equalsIgnoreCase("LXBO") ||
                header.equalsIgnoreCase("LXOBJ") ||
                header.equalsIgnoreCase("LXOID") ||
                header.equalsIgnoreCase("LXFROMID") ||
                header.equalsIgnoreCase("LXTOID");
        mnuMQLPrint.setEnabled(b);
    }//GEN-LAST:event_tblDataMousePressed

    /**
     * Prints the selected id cell through MQL. getIdString turns the value into "bus ..." or
     * "connection ..." before "print " is put in front.
     */
    private void mnuMQLPrintActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuMQLPrintActionPerformed
        // Without the session passed to the constructor there is nothing to run MQL on, so the
        // user is told and nothing else happens.
        if (ctx == null) {
            Util.displayError("If you want to use this feature, login to the Main Window as well. Then re-open this SQL Window.");
            return;
        }
        int row = tblData.getSelectedRow();
        int column = tblData.getSelectedColumn();
        int selectedRow = tblData.convertRowIndexToModel(row);
        int selectedColumn = tblData.convertColumnIndexToModel(column);
        String value = tblData.getModel().getValueAt(selectedRow, selectedColumn).toString();
        MQL.main(ctx, "print " + getIdString(value), 0, 0, true);
    }//GEN-LAST:event_mnuMQLPrintActionPerformed

    /**
     * Splits the object ID text with OID and fills the OID, vault number, vault hex and vault name
     * fields. The name comes from vaults and is empty when the map has no entry, as before any
     * Connect.
     */
    private void btnObjectIdToOidActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnObjectIdToOidActionPerformed
        OID oid = new OID(txtObjectID.getText());
        txtOID.setText(oid.lxoid);
        txtVaultInt.setText(oid.latid);
        txtVaultHex.setText(oid.latidHex);
        txtVaultName.setText(vaults.get(oid.latid));
    }//GEN-LAST:event_btnObjectIdToOidActionPerformed

    /**
     * Builds the object ID from the OID and a vault. The vault number field is used when filled,
     * otherwise the hex field through OID.fromHexString; with both empty nothing changes.
     */
    private void btnOidToObjectIdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOidToObjectIdActionPerformed
        OID oid = null;
        if (!txtVaultInt.getText().isEmpty()) {
            oid = new OID(txtOID.getText(), txtVaultInt.getText());
        }
        else if (!txtVaultHex.getText().isEmpty()) {
            oid = new OID(txtOID.getText(), OID.fromHexString(txtVaultHex.getText()));
        }
        if (oid != null) {
            txtObjectID.setText(oid.objectID);
        }
    }//GEN-LAST:event_btnOidToObjectIdActionPerformed

    /**
     * Reacts only to SELECTED, since each change also fires DESELECTED for the old item. Loading
     * the entry replaces the editor text, which re-runs the caution check, and the arrows are
     * enabled by position.
     */
    private void cmbSQLCommandItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cmbSQLCommandItemStateChanged
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        txtSQLCommand.setText(cmbSQLCommand.getSelectedItem().toString());
        int currentIndex = cmbSQLCommand.getSelectedIndex();
        btnBack.setEnabled(currentIndex > 0);
        btnForward.setEnabled(currentIndex < cmbSQLCommand.getItemCount() - 1);
    }//GEN-LAST:event_cmbSQLCommandItemStateChanged

    private void mnuValidateIndexPDFActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuValidateIndexPDFActionPerformed
        showPDF("ValidateIndex");
    }//GEN-LAST:event_mnuValidateIndexPDFActionPerformed

    /**
     * Boolean.parseBoolean gives false for a missing setting, so the plain "check" options are the
     * default; with the setting true, "passport " is put in front.
     */
    private void mnuValidateIndexCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuValidateIndexCheckActionPerformed
        if (Boolean.parseBoolean(MainWindow.settings.getProperty("Use3DPassport"))) {
            runTool("ValidateIndex -check", "ixrorix.ValidateIndex", "passport check", false, true);
        }
        else {
            runTool("ValidateIndex -check", "ixrorix.ValidateIndex", "check", false, true);
        }
    }//GEN-LAST:event_mnuValidateIndexCheckActionPerformed

    /**
     * Unlike the check, this passes true for isAlteringDB.
     */
    private void mnuValidateIndexCreateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuValidateIndexCreateActionPerformed
        if (Boolean.parseBoolean(MainWindow.settings.getProperty("Use3DPassport"))) {
            runTool("ValidateIndex -create", "ixrorix.ValidateIndex", "passport create", true, true);
        }
        else {
            runTool("ValidateIndex -create", "ixrorix.ValidateIndex", "create", true, true);
        }
    }//GEN-LAST:event_mnuValidateIndexCreateActionPerformed

    private void mnuSchemaJobPDFActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSchemaJobPDFActionPerformed
        showPDF("mxSchemaJob");
    }//GEN-LAST:event_mnuSchemaJobPDFActionPerformed

    /**
     * The schema job entries differ only in title and options; they pass false for both
     * isAlteringDB and needsEnoviaCredentials.
     */
    private void mnuSchemaJobSchemaInfoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSchemaJobSchemaInfoActionPerformed
        runTool("mxSchemaJob -schemaInfo", "com.ds.mxschema.RunJob", "schemaInfo", false, false);
    }//GEN-LAST:event_mnuSchemaJobSchemaInfoActionPerformed

    private void mnuSchemaJobCheckDataIntegrityActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSchemaJobCheckDataIntegrityActionPerformed
        runTool("mxSchemaJob -checkDataIntegrity", "com.ds.mxschema.RunJob", "ckDataIntegrity", false, false);
    }//GEN-LAST:event_mnuSchemaJobCheckDataIntegrityActionPerformed

    private void mnuSchemaJobDumpSchemaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuSchemaJobDumpSchemaActionPerformed
        runTool("mxSchemaJob -dumpSchema", "com.ds.mxschema.RunJob", "dumpSchema", false, false);
    }//GEN-LAST:event_mnuSchemaJobDumpSchemaActionPerformed

    /**
     * Asks for confirmation, then starts the tool with the current field texts, not the values
     * saved at the last Connect.
     */
    private void runTool(String title, String classname, String options, boolean isAlteringDB, boolean needsEnoviaCredentials) {
        ConfirmRunTool form = new ConfirmRunTool(title, vendor, txtDatabase.getText(), txtUser.getText(), enoviaHostUrl, enoviaUser, isAlteringDB, needsEnoviaCredentials);
        form.setVisible(true);
        // doit is read as soon as setVisible returns, so the form must block there until the user
        // answers, as a modal dialog does.
        boolean doit = form.doit;
        form.dispose();
        if (doit) {
            RunTool.main(title, classname, options, vendor, txtDatabase.getText(), txtUser.getText(), txtPassword.getText(), enoviaHostUrl, enoviaUser, enoviaPassword);
        }
    }

    private void showPDF(String filename) {
        try {
            // The path is relative to the working directory. A missing file, no registered viewer
            // or no Desktop support all end in Util.handleException.
            Desktop.getDesktop().open(new File("Tools/" + filename + ".pdf"));
        }
        catch (Exception ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Builds the MQL id string ("bus ..." or "connection ...") for the given lxoid.
     */
    private String getIdString(String lxoid) {
        String latid;
        String what;
        try {
            // An id found in mxTNR is a business object, and its vault is the row's latid.
            // Otherwise the id is taken as a connection, and its vault comes from the current
            // table name.
            PreparedStatement ps = con.prepareStatement(prepare("select latid from #prefix#mxTNR where id = ?"));
            // The prepared statement is also stored in s, so the finally block closes it.
            s = ps;
            ps.setString(1, lxoid);
            rs = ps.executeQuery();
            if (rs.next()) {
                latid = rs.getString(1);
                what = "bus ";
            }
            else {
                // Connections
                String[] a = table.split("_");
                // The text after the first underscore of the table name is the vault hex, e.g.
                // lxRO_0000ABCD gives 0000ABCD. A table name without an underscore throws here.
                latid = OID.fromHexString(a[1]);
                what = "connection ";
            }
            OID oid = new OID(lxoid, latid);
            return what + oid.objectID;
        }
        catch (java.sql.SQLException ex) {
            Util.handleException(ex);
            // Returned after the error has been reported, so callers always get a string.
            return "?.?.?.?";
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (java.sql.SQLException e) {}
            }
            if (s != null) {
                try {
                    s.close();
                }
                catch (java.sql.SQLException e) {}
            }
        }
    }

    /**
     * Reads row counts from catalog statistics rather than counting rows, so the numbers can be
     * stale; a NULL statistic reads as 0 through getLong and then shows as " (0)".
     */
    void getTableSizes() {
        try {
            s = con.createStatement();
            switch (evendor) {
                case DB2:
                    // Only the MX, LX and IX tables are read here, the same set the table list
                    // holds for this vendor.
                    rs = s.executeQuery("select TABNAME, CARD from SYSSTAT.TABLES where TABNAME like 'MX%' or TABNAME like 'LX%' or TABNAME like 'IX%'");
                    break;
                case Oracle:
                    rs = s.executeQuery("select TABLE_NAME, NUM_ROWS from ALL_TABLES");
                    break;
                case SqlServer:
                    // Index id 0 or 1 is the table's heap or clustered index, so each user table
                    // yields one row.
                    rs = s.executeQuery("select t.name, i.rows from sysobjects t, sysindexes i where t.xtype = 'U' and i.id = t.id and i.indid in (0,1)");
                    break;
            }
            while (rs.next()) {
                tableSizes.put(rs.getString(1), rs.getLong(2));
            }
            s.close();
        }
        catch (java.sql.SQLException ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Parses the selected list entry into table, tableshort and the vault fields. Example:
     * "lxRO_0000abcd (≅12)" gives table lxRO_0000abcd, tableshort lxRO and vaultHex 0000ABCD. With
     * nothing selected it returns and keeps the previous table.
     */
    private void getListboxValue() {
        if (lstTables.getSelectedValue() == null) {
            return;
        }
        table = lstTables.getSelectedValue().toString();
        vaultHex = "";
        vaultInt = "";
        // The count suffix starts at the first space, so only the part before it is the table
        // name.
        if (table.contains(" ")) {
            String[] a = table.split(" ");
            table = a[0];
        }
        tableshort = table;
        // Only the first two underscore-separated parts are used, so any text after a second
        // underscore is ignored.
        if (table.contains("_")) {
            String[] a = table.split("_");
            tableshort = a[0];
            vaultHex = a[1].toUpperCase();
            vaultInt = OID.fromHexString(vaultHex);
        }
        txtVaultHex.setText(vaultHex);
        txtVaultInt.setText(vaultInt);
        txtVaultName.setText(vaults.get(vaultInt));
        // The OID fields belonged to the previous table and are cleared.
        txtOID.setText("");
        txtObjectID.setText("");
    }

    /**
     * Fills tblColumns from the metadata of a query that returns at most one row, and resets the
     * editor to select * from the table. The Oracle case's "rownum < 1" returns no rows at all,
     * which still gives metadata.
     */
    private void readColumns() {
        Util.clearTable(tblColumns);
        getListboxValue();
        // table stays null only until the first selection; after that it keeps the last name even
        // when the list selection is cleared.
        if (table == null) {
            return;
        }
        // Replacing the editor text here also means switching back to the Columns tab drops
        // whatever SQL was typed.
        txtSQLCommand.setText(prepare("select * from #prefix#" + table));
        DefaultTableModel model = (DefaultTableModel) tblColumns.getModel();
        try {
            s = con.createStatement();
            switch (evendor) {
                case DB2:
                    rs = s.executeQuery(prepare("select * from #prefix#" + table + " fetch first row only"));
                    break;
                case Oracle:
                    rs = s.executeQuery(prepare("select * from #prefix#" + table + " where rownum < 1"));
                    break;
                case SqlServer:
                    rs = s.executeQuery(prepare("select top 1 * from #prefix#" + table));
                    break;
            }
            md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String[] row = {
                    md.getColumnName(i),
                    md.getColumnTypeName(i),
                    String.valueOf(md.getColumnDisplaySize(i)),
                    md.getColumnClassName(i)
                };
                // "[B" is the JVM class name of byte[], shown in a readable form.
                if (row[3].equals("[B")) {
                    row[3] = "java.lang.Byte []";
                }
                model.addRow(row);
            }
            s.close();
        }
        catch (java.sql.SQLException ex) {
            // For either missing-table message and an empty prefix, a hint about the table prefix
            // is added, because the tables may be in another user's schema.
            String msg = ex.getMessage();
            if ((msg.startsWith("Invalid object name '") || msg.contains("ORA-00942")) && txtPrefix.getText().isEmpty()) {
                msg = msg + "\nHint: If the connected user is not the user from MATRIX-R file,\n" +
                        "you need to specify a table prefix.";
                Util.handleException(new Exception(msg, ex));
            }
            else {
                Util.handleException(ex);
            }
        }
        tblColumns.scrollRectToVisible(tblColumns.getCellRect(0, 0, true));
        // The Data tab title is reset, since its row count belonged to the last query.
        tabTables.setTitleAt(1, "Data");
    }

    /**
     * Runs the editor text. Text starting with select, in any case, is run as a query and its rows
     * are shown. Anything else goes to executeUpdate exactly as typed, without prepare, so
     * #prefix# is not filled on that path. Unlike the caution check, no trim is applied before the
     * test.
     */
    private void execSqlCommand() {
        String updated = null;
        try {
            Util.clearTable(tblData);
            DefaultTableModel model = (DefaultTableModel) tblData.getModel();
            txtMsg.setText("");
            s = con.createStatement();
            if (txtSQLCommand.getText().toLowerCase().startsWith("select")) {
                int rowCount = 0;
                rs = s.executeQuery(prepare(txtSQLCommand.getText()));
                md = rs.getMetaData();
                // Columns are rebuilt for each query, with headers taken from the result's column
                // names.
                model.setColumnCount(md.getColumnCount());
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    tblData.getColumnModel().getColumn(i - 1).setHeaderValue(md.getColumnName(i));
                    tblData.getColumnModel().getColumn(i - 1).setPreferredWidth(120);
                }
                while (rs.next()) {
                    String[] row = new String[md.getColumnCount()];
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        // Every value is read as a string; SQL NULL becomes null, which
                        // tblDataMouseMoved skips and tblDataMouseClicked takes as no value.
                        row[i - 1] = rs.getString(i);
                    }
                    model.addRow(row);
                    rowCount++;
                }
                tblData.scrollRectToVisible(tblData.getCellRect(0, 0, true));
                // The tab title carries the count, e.g. "Data (1 Row)" or "Data (0 Rows)".
                if (rowCount == 1) {
                    tabTables.setTitleAt(1, "Data (" + String.valueOf(rowCount) + " Row)");
                }
                else {
                    tabTables.setTitleAt(1, "Data (" + String.valueOf(rowCount) + " Rows)");
                }
            }
            else {
                // The count is whatever the driver reports; executeUpdate returns 0 for statements
                // that return nothing, such as DDL.
                int rows = s.executeUpdate(txtSQLCommand.getText());
                if (rows == 1) {
                    updated = "1 row updated";
                }
                else {
                    updated = rows + " rows updated";
                }
            }
            // A command already in the history, compared ignoring case, is not added again, and
            // the selection does not move. A new one is appended and selected, which fires
            // cmbSQLCommandItemStateChanged and sets the same text in the editor.
            if (chkHistory.isSelected()) {
                boolean found = false;
                for (int i = 0; i < cmbSQLCommand.getItemCount(); i++) {
                    found = found || cmbSQLCommand.getItemAt(i).toString().equalsIgnoreCase(txtSQLCommand.getText());
                }
                if (!found) {
                    cmbSQLCommand.addItem(txtSQLCommand.getText());
                    cmbSQLCommand.setSelectedIndex(cmbSQLCommand.getItemCount() - 1);
                }
            }
            // Back is usable as soon as the history holds two entries.
            btnBack.setEnabled(cmbSQLCommand.getItemCount() > 1);
            // Shown last, because recording the command sets its text again, which brings back the
            // caution message.
            if (updated != null) {
                txtMsg.setText(updated);
                txtMsg.setForeground(Color.black);
            }
        }
        catch (java.sql.SQLException ex) {
            // SQL errors appear in red in the message field; only a successful update sets the
            // color back to black.
            txtMsg.setText(ex.getLocalizedMessage());
            txtMsg.setForeground(Color.red);
        }
        finally {
            // Closing the statement also closes the result set it produced, as JDBC specifies.
            if (s != null) {
                try {
                    s.close();
                }
                catch (java.sql.SQLException e) {}
            }
        }
    }

    /**
     * Creates and shows the window on the event dispatch thread, as Swing requires, and returns at
     * once.
     */
    public static void main(Context ctx, String enoviaHostUrl, String enoviaUser, String enoviaPassword) {
        EventQueue.invokeLater(() -> {
            new SQL(ctx, enoviaHostUrl, enoviaUser, enoviaPassword).setVisible(true);
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnBack;
    private JButton btnConnect;
    private JButton btnExecute;
    private JButton btnForward;
    private JButton btnObjectIdToOid;
    private JButton btnOidToObjectId;
    private JButton btnSql1;
    private JButton btnSql2;
    private JButton btnSql3;
    private JButton btnSql4;
    private JButton btnSql5;
    private JCheckBox chkHistory;
    /**
     * Command history, oldest first; execSqlCommand appends and the arrow buttons step through it.
     */
    private JComboBox cmbSQLCommand;
    private JComboBox cmbVendor;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JSplitPane jSplitPane1;
    /**
     * Shows allTables, allNonEmptyTables or a vault-filtered copy of one of them.
     */
    private JList lstTables;
    private JMenuBar menuBar;
    private JPopupMenu mnuColumns;
    private JMenuItem mnuCopyToClipboardColumns;
    private JMenuItem mnuCopyToClipboardColumnsWithHeader;
    private JMenuItem mnuCopyToClipboardData;
    private JMenuItem mnuCopyToClipboardDataWithHeader;
    private JMenuItem mnuCountRows;
    private JPopupMenu mnuData;
    private JMenuItem mnuDispose;
    private JMenuItem mnuFilter;
    private JMenu mnuFilterVault;
    private JMenu mnuLogonData;
    private JMenuItem mnuMQLPrint;
    private JMenuItem mnuOpenFileLocation;
    private JMenu mnuSchemaJob;
    private JMenuItem mnuSchemaJobCheckDataIntegrity;
    private JMenuItem mnuSchemaJobDumpSchema;
    private JMenuItem mnuSchemaJobPDF;
    private JMenuItem mnuSchemaJobSchemaInfo;
    private JMenuItem mnuSelectAllColumns;
    private JMenuItem mnuSelectAllData;
    private JPopupMenu mnuTables;
    private JMenu mnuTools;
    private JMenu mnuValidateIndex;
    private JMenuItem mnuValidateIndexCheck;
    private JMenuItem mnuValidateIndexCreate;
    private JMenuItem mnuValidateIndexPDF;
    private RTextScrollPane rTextScrollPane1;
    private JTabbedPane tabTables;
    private JTable tblColumns;
    private JTable tblData;
    private JTextField txtDatabase;
    private JTextField txtMsg;
    private JTextField txtOID;
    private JTextField txtObjectID;
    private JPasswordField txtPassword;
    /**
     * Schema prefix; prepare adds a dot after it. It is saved as SqlTablePrefix.
     */
    private JTextField txtPrefix;
    /**
     * SQL editor whose document is watched by the caution check and the undo handler.
     */
    private RSyntaxTextArea txtSQLCommand;
    private JTextField txtUser;
    private JTextField txtVaultHex;
    private JTextField txtVaultInt;
    private JTextField txtVaultName;
    // End of variables declaration//GEN-END:variables

    private Document doc;

    /**
     * Holds the undoable edits of the SQL editor's document.
     */
    private UndoManager undoManager = new UndoManager();
    private UndoHandler undoHandler = new UndoHandler();
    /**
     * Both stay null until the constructor creates them; UndoHandler calls update on both, so they
     * must exist before the first edit reaches it.
     */
    private UndoAction undoAction = null;
    private RedoAction redoAction = null;

    /**
     * UndoHandler is listener for undoable edits on text component.
     */
    class UndoHandler implements UndoableEditListener {
        /**
         * Messaged when the Document has created an edit, the edit is added to
         * <code>undoManager</code>, an instance of UndoManager.
         */
        @Override
        public void undoableEditHappened(UndoableEditEvent e) {
            // UndoManager drops the edits that could still be redone when a new edit arrives after
            // an undo, so both actions are refreshed.
            undoManager.addEdit(e.getEdit());
            undoAction.update();
            redoAction.update();
        }
    }

    /**
     * UndoAction handles "undo" action.
     */
    class UndoAction extends AbstractAction {
        public UndoAction() {
            super("Undo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // With nothing left to undo, CannotUndoException is ignored and the key does
                // nothing.
                undoManager.undo();
            }
            catch (CannotUndoException e1) {}
            update();
            redoAction.update();
        }

        /**
         * Enables the action and names it after the next edit to undo, or disables it with the
         * plain name "Undo".
         */
        protected void update() {
            if (undoManager.canUndo()) {
                setEnabled(true);
                putValue(Action.NAME, undoManager.getUndoPresentationName());
            }
            else {
                setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }

    /**
     * RedoAction handles "redo" action.
     */
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // With nothing left to redo, CannotRedoException is ignored and the key does
                // nothing.
                undoManager.redo();
            }
            catch (CannotRedoException e1) {}
            update();
            undoAction.update();
        }

        /**
         * Enables the action and names it after the next edit to redo, or disables it with the
         * plain name "Redo".
         */
        protected void update() {
            if (undoManager.canRedo()) {
                setEnabled(true);
                putValue(Action.NAME, undoManager.getRedoPresentationName());
            }
            else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }

    /**
     * Replaces every #prefix# with the prefix field text plus a dot, or with nothing when the
     * field is empty. Example: prefix SCHEMA1 turns "select * from #prefix#mxLattice" into "select
     * * from SCHEMA1.mxLattice". The field is read on each call, so a changed prefix applies to
     * the next query without reconnecting.
     */
    String prepare(String sql) {
        if (txtPrefix.getText().isEmpty()) {
            return sql.replace("#prefix#", "");
        }
        else {
            return sql.replace("#prefix#", txtPrefix.getText() + ".");
        }
    }

    /**
     * Each row is a header name and one or more "|"-separated alternatives of "sql;label". In the
     * SQL, # stands for the hovered cell value, #lat# for the selected table's vault hex in lower
     * case, and #prefix# for the schema prefix. For the five object-id headers, the first
     * alternative reads the value as a business object and the second as a connection in the
     * current vault's lxRO table. Rows with an empty header only group the entries.
     */
    String[][] sToolTips = {
        {"LXBO", "select a.mxName, b.v3, b.v4, c.mxName from #prefix#mxBusType a, #prefix#mxTNR b, #prefix#mxLattice c where b.id = '#' and a.mxOid = b.v2 and c.mxOid = b.latid;Business Object: |" +
        "select b.mxName from #prefix#lxRO_#lat# a, #prefix#mxRelType b where a.lxOid = '#' and b.mxOid = a.lxType;Connection of Type: "},
        {"LXOBJ", "select a.mxName, b.v3, b.v4, c.mxName from #prefix#mxBusType a, #prefix#mxTNR b, #prefix#mxLattice c where b.id = '#' and a.mxOid = b.v2 and c.mxOid = b.latid;Business Object: |" +
        "select b.mxName from #prefix#lxRO_#lat# a, #prefix#mxRelType b where a.lxOid = '#' and b.mxOid = a.lxType;Connection of Type: "},
        {"LXOID", "select a.mxName, b.v3, b.v4, c.mxName from #prefix#mxBusType a, #prefix#mxTNR b, #prefix#mxLattice c where b.id = '#' and a.mxOid = b.v2 and c.mxOid = b.latid;Business Object: |" +
        "select b.mxName from #prefix#lxRO_#lat# a, #prefix#mxRelType b where a.lxOid = '#' and b.mxOid = a.lxType;Connection of Type: "},
        {"LXFROMID", "select a.mxName, b.v3, b.v4, c.mxName from #prefix#mxBusType a, #prefix#mxTNR b, #prefix#mxLattice c where b.id = '#' and a.mxOid = b.v2 and c.mxOid = b.latid;Business Object: |" +
        "select b.mxName from #prefix#lxRO_#lat# a, #prefix#mxRelType b where a.lxOid = '#' and b.mxOid = a.lxType;Connection of Type: "},
        {"LXTOID", "select a.mxName, b.v3, b.v4, c.mxName from #prefix#mxBusType a, #prefix#mxTNR b, #prefix#mxLattice c where b.id = '#' and a.mxOid = b.v2 and c.mxOid = b.latid;Business Object: |" +
        "select b.mxName from #prefix#lxRO_#lat# a, #prefix#mxRelType b where a.lxOid = '#' and b.mxOid = a.lxType;Connection of Type: "},

        {"", ""},
        {"LXTYPE", "select mxName from #prefix#mxBusType where mxOid = '#';Type: |" +
        "select mxName from #prefix#mxRelType where mxOid = '#';Relationship: |" +
        "select mxName from #prefix#mxAttrType where mxOid = '#';Attribute: "},
        {"", ""},

        {"LXOWNER", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXALTOWN1", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXALTOWN2", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXGTOR", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXGTEE", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXORG", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXPRJ", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"LXUSER", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"MXPERSON", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"MXGROUP", "select mxName from #prefix#mxUser where mxOid = '#'"},
        {"MXROLE", "select mxName from #prefix#mxUser where mxOid = '#'"},

        {"", ""},

        {"LXPOLICY", "select mxName from #prefix#mxPolicy where mxOid = '#'"},

        {"", ""},

        {"LXREQ", "select mxName from #prefix#mxStateReq where mxOid = '#'"},
        {"LXSTATE", "select mxName from #prefix#mxStateReq where mxOid = '#'"},

        {"", ""},

        {"LXSTORE", "select mxName, mxHost, mxPath from #prefix#mxStore where mxOid = '#'"},
        {"LXFMT", "select Name from #prefix#mxFormat where oid = '#'"},

        {"", ""},

        {"LATID", "select mxName from #prefix#mxLattice where mxOid = '#'"},
        {"LXFROMLAT", "select mxName from #prefix#mxLattice where mxOid = '#'"},
        {"LXTOLAT", "select mxName from #prefix#mxLattice where mxOid = '#'"},

        {"", ""},

        {"LXUNIT", "select mxName, mxLabel from #prefix#mxUnit where mxOid = '#'"},

    };
}

/*
 * Shows the history of one server object in a five-column table that the user can filter by a date
 * range and by user, action and state. The constructor checks the context, sets the title and the
 * date format `df`, fills the table, then builds the combo lists from the rows it just loaded, and
 * finally installs a row sorter. The filter fields are shared state: every chooser, combo and
 * button handler updates one of them and then calls `fillTable`, which re-queries the server and
 * keeps only matching entries. `fillTable` does nothing until `df` is set, so events fired while
 * the window is still being built have no effect. `fillCombos` runs only once, from the
 * constructor, so the combo lists always come from the unfiltered history.
 */
package ixrorix;

import com.toedter.calendar.JDateChooser;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import matrix.db.Context;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;

public final class History extends JFrame {

    /**
     * Server context used for every query in `fillTable`; the constructor replaces it with the
     * checked context.
     */
    Context ctx;
    String id;

    /**
     * Sorted, duplicate-free user, action and state values taken from the table; `fillCombos`
     * lists them in the combos.
     */
    TreeSet users;
    TreeSet actions;
    TreeSet states;

    /**
     * Current filter values. An empty string means no filter, which is why each combo starts with
     * an empty item.
     */
    String userCmp = "";
    String actionCmp = "";
    String stateCmp = "";
    /**
     * Date bounds from the choosers; null means that side of the range is open.
     */
    Date fromCmp = null;
    Date toCmp = null;

    /**
     * Parses the history times. It stays null until the constructor sets it, and `fillTable`
     * returns early while it is null.
     */
    SimpleDateFormat df;
    
    public History(Context ctx, String ID) {
        this.ctx = ctx;
        id = ID;
        initComponents();
        // The shortcut and close items are added to the window rather than to the popup menu, so
        // their F1 and Escape accelerators act on the frame itself.
        this.add(mnuShowShortcuts);
        this.add(mnuDispose);
        this.setLocationRelativeTo(null);
        // The icon is looked up relative to `MainWindow`'s class location, not this class.
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        try {
            // The checked context goes to the field as well, so fillTable runs its queries through it.
            this.ctx = ctx = MainWindow.currentServer.checkContext();
            // The title is also used as the heading by the copy-with-headers action.
            this.setTitle("History of " + Util.getTNR(ctx, id));
            df = DateFormatUtil.initDateFormat(ctx, Locale.US);
            // `fillTable` must run before `fillCombos`, because the combo lists are read back from
            // the table rows.
            fillTable();
            fillCombos();
           // A second format from the same call goes to the comparator. Because every column is
           // declared as `String`, the date column would otherwise sort as plain text.
           UniversalComparator dateComp = new UniversalComparator(UniversalComparator.eComparatorType.date,DateFormatUtil.initDateFormat(ctx, Locale.US));
            // This sorter replaces the one created automatically by `setAutoCreateRowSorter`, so
            // that column 0 can get the date comparator.
            TableRowSorter<TableModel> rowSorter = new TableRowSorter<>(tblHistory.getModel());
            tblHistory.setRowSorter(rowSorter);
            rowSorter.setComparator(0, dateComp);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        mnuHistory = new JPopupMenu();
        mnuSelectAll = new JMenuItem();
        mnuCopyToClipboard = new JMenuItem();
        mnuCopyToClipboardWithHeader = new JMenuItem();
        mnuShowShortcuts = new JMenuItem();
        mnuDispose = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        tblHistory = new JTable();
        jLabel1 = new JLabel();
        dateFrom = new JDateChooser();
        jLabel2 = new JLabel();
        dateTo = new JDateChooser();
        jLabel3 = new JLabel();
        cmbUser = new JComboBox();
        jLabel4 = new JLabel();
        cmbAction = new JComboBox();
        jLabel5 = new JLabel();
        cmbState = new JComboBox();
        btnClearAll = new JButton();

        mnuSelectAll.setText("Select All");
        mnuSelectAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuSelectAllActionPerformed(evt);
            }
        });
        mnuHistory.add(mnuSelectAll);

        mnuCopyToClipboard.setText("Copy To Clipboard");
        mnuCopyToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardActionPerformed(evt);
            }
        });
        mnuHistory.add(mnuCopyToClipboard);

        mnuCopyToClipboardWithHeader.setText("Copy To Clipboard With Headers");
        mnuCopyToClipboardWithHeader.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuCopyToClipboardWithHeaderActionPerformed(evt);
            }
        });
        mnuHistory.add(mnuCopyToClipboardWithHeader);

        mnuShowShortcuts.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        mnuShowShortcuts.setText("jMenuItem1");
        mnuShowShortcuts.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuShowShortcutsActionPerformed(evt);
            }
        });

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        tblHistory.setAutoCreateRowSorter(true);
        tblHistory.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{"Date", "User", "Action", "State", "Description"}
        ) {
            // All five columns hold strings, and no cell is editable, so the table is read-only.
            Class[] types = new Class[]{String.class, String.class, String.class, String.class, String.class};
            boolean[] canEdit = new boolean[]{false, false, false, false, false};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        tblHistory.setCellSelectionEnabled(true);
        tblHistory.setComponentPopupMenu(mnuHistory);
        tblHistory.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tblHistoryKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tblHistory);

        jLabel1.setText("From");
        jLabel1.setVerticalTextPosition(SwingConstants.BOTTOM);

        // This pattern only sets how the chooser shows the date; filtering compares whole days in
        // `fillTable`.
        dateFrom.setDateFormatString("M/d/yyyy");
        dateFrom.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                dateFromPropertyChange(evt);
            }
        });

        jLabel2.setText("To");

        dateTo.setDateFormatString("M/d/yyyy");
        dateTo.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                dateToPropertyChange(evt);
            }
        });

        jLabel3.setText("User");

        // These initial items are replaced by `fillCombos` during construction.
        cmbUser.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cmbUser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbUserActionPerformed(evt);
            }
        });

        jLabel4.setText("Action");

        cmbAction.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cmbAction.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbActionActionPerformed(evt);
            }
        });

        jLabel5.setText("State");

        cmbState.setModel(new DefaultComboBoxModel(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        cmbState.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cmbStateActionPerformed(evt);
            }
        });

        btnClearAll.setText("Clear All");
        btnClearAll.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnClearAllActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 1008, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dateFrom, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dateTo, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbUser, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbAction, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbState, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnClearAll)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(13, 13, 13)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(dateFrom, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(dateTo, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(cmbUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4)
                        .addComponent(cmbAction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
                        .addComponent(cmbState, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(btnClearAll)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
        );

        pack();
    }

    /**
     * Selects every cell, ready for one of the copy actions.
     */
    private void mnuSelectAllActionPerformed(ActionEvent evt) {
        tblHistory.selectAll();
    }

    private void mnuCopyToClipboardActionPerformed(ActionEvent evt) {
        Util.copyToClipBoard(tblHistory);
    }

    /**
     * Refilling the combos in fillCombos makes them fire actions with a null selection; the null check
     * keeps the previous filter value in that case.
     */
    private void cmbUserActionPerformed(ActionEvent evt) {
        Object o = cmbUser.getSelectedItem();
        if (o != null) {
            userCmp = o.toString();
        }
        fillTable();
        tblHistory.requestFocus();
    }

    private void cmbActionActionPerformed(ActionEvent evt) {
        Object o = cmbAction.getSelectedItem();
        if (o != null) {
            actionCmp = o.toString();
        }
        fillTable();
        tblHistory.requestFocus();
    }

    private void cmbStateActionPerformed(ActionEvent evt) {
        Object o = cmbState.getSelectedItem();
        if (o != null) {
            stateCmp = o.toString();
        }
        fillTable();
        tblHistory.requestFocus();
    }

    /**
     * Reruns the query on any property change of the chooser, and also when the date is cleared to
     * null, which removes the lower bound.
     */
    private void dateFromPropertyChange(PropertyChangeEvent evt) {
        fromCmp = dateFrom.getDate();
        fillTable();
        tblHistory.requestFocus();
    }

    private void dateToPropertyChange(PropertyChangeEvent evt) {
        toCmp = dateTo.getDate();
        fillTable();
        tblHistory.requestFocus();
    }

    /**
     * Ctrl+H copies the table with headers. The handler is passed null because it does not read
     * its event.
     */
    private void tblHistoryKeyPressed(KeyEvent evt) {
        if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_H) {
            mnuCopyToClipboardWithHeaderActionPerformed(null);
        }
    }

    /**
     * Index 0 is the empty item that `fillCombos` always adds first, so selecting it clears each
     * text filter. Each setter here fires its own listener, which already reruns `fillTable`; the
     * last call makes sure the table is refreshed once more.
     */
    private void btnClearAllActionPerformed(ActionEvent evt) {
        dateFrom.setDate(null);
        dateTo.setDate(null);
        cmbUser.setSelectedIndex(0);
        cmbAction.setSelectedIndex(0);
        cmbState.setSelectedIndex(0);
        fillTable();
        tblHistory.requestFocus();
    }

    private void mnuCopyToClipboardWithHeaderActionPerformed(ActionEvent evt) {
        Util.copyToClipBoardWithHeaders(tblHistory,this.getTitle());
    }

    /**
     * Opens the shortcut list for this window when F1 is pressed.
     */
    private void mnuShowShortcutsActionPerformed(ActionEvent evt) {
       Hotkeys.main("History Window");
    }

    /**
     * Bound to Escape through the accelerator set in `initComponents`.
     */
    private void mnuDisposeActionPerformed(ActionEvent evt) {
        dispose();
    }

    // Variables declaration - do not modify
    private JButton btnClearAll;
    private JComboBox cmbAction;
    private JComboBox cmbState;
    private JComboBox cmbUser;
    private JDateChooser dateFrom;
    private JDateChooser dateTo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane1;
    private JMenuItem mnuCopyToClipboard;
    private JMenuItem mnuCopyToClipboardWithHeader;
    private JMenuItem mnuDispose;
    private JPopupMenu mnuHistory;
    private JMenuItem mnuSelectAll;
    private JMenuItem mnuShowShortcuts;
    private JTable tblHistory;
    // End of variables declaration

    void fillTable() {
        // Guards against events that arrive before the constructor has set the date format.
        if (df==null) return;
        String s = "";
        try {
            // The query asks for five history selects, dumped with `|` as the separator. If it
            // fails, `s` stays empty and the table ends up cleared with no rows.
            s = Util.execMQL(ctx, "print bus " + id + " select history.time history.user history.event history.state history.description dump |");
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
        // `split` drops trailing empty strings, so blank descriptions at the end of the dump leave
        // the array shorter than five times the entry count.
        String[] fields = s.split("\\|");
        Util.clearTable(tblHistory);
        DefaultTableModel modelHistory = (DefaultTableModel) tblHistory.getModel();

        // the dump lists all times first, then all users, events, states and descriptions
        int n = 0;

        // Counts the time fields to get the entry count `n`. Each later group is `n` fields long.
        // For example, with three entries, entry i=1 reads fields 1, 4, 7, 10 and 13.
        while (fields[n].startsWith("time:")) {
            n++;
        }
        // The days are turned into eight-digit year-month-day strings. Comparing these as text
        // gives calendar order, because each digit position has the same weight in every string.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");

        for (int i = 0; i < n; i++) {
            // Each time field is cut after its first six characters, so only the value after the
            // "time:" label is kept; the same cut is applied to user fields and a
            // seven-character cut to state fields below.
            String time = fields[i].substring(6);
            try {
                Date d = df.parse(time);
                // Both bounds compare whole days, as the chooser's Date carries a time of day that
                // would drop entries of that same day.
                if (fromCmp != null && day.format(d).compareTo(day.format(fromCmp)) < 0) {
                    continue;
                }
                if (toCmp != null && day.format(d).compareTo(day.format(toCmp)) > 0) {
                    continue;
                }
            } catch (ParseException e) {
            }
            String user = fields[n + i].substring(6);
            if (!userCmp.isEmpty() && !userCmp.equals(user)) {
                continue;
            }
            // Upper-cases the first letter of the event, for example "modify" becomes "Modify".
            // The action combo is filled from these table values, so its selections match this
            // form.
            String action = fields[2 * n + i].substring(0, 1).toUpperCase() + fields[2 * n + i].substring(1);
            if (!actionCmp.isEmpty() && !actionCmp.equals(action)) {
                continue;
            }
            // Unlike the time and user cuts of six characters, the state field needs seven.
            String state = fields[3 * n + i].substring(7);
            if (!stateCmp.isEmpty() && !stateCmp.equals(state)) {
                continue;
            }

            // Descriptions can be missing at the end of the dump, so the index is checked; a
            // missing one stays empty.
            String description = "";
            if ((4 * n + i) < fields.length) {
                description = fields[4 * n + i].trim();
            }

            // The time is stored as the original text, not as the parsed Date, so correct sorting
            // of that column depends on the comparator set in the constructor.
            String[] data = {time, user, action, state, description};

            modelHistory.addRow(data);
        }
        // Applied after every refill to widen the description column.
        tblHistory.getColumnModel().getColumn(4).setPreferredWidth(400);
    }

    /**
     * Reads the current table rows into sorted sets, which removes duplicates. `removeAllItems`
     * and the first `addItem` each fire the combo's action handler: the null selection keeps the
     * old filter, then the selected empty item resets it and reruns `fillTable`.
     */
    void fillCombos() {
        users = new TreeSet();
        actions = new TreeSet();
        states = new TreeSet();
        for (int i = 0; i < tblHistory.getRowCount(); i++) {
            users.add(tblHistory.getValueAt(i, 1).toString());
            actions.add(tblHistory.getValueAt(i, 2).toString());
            states.add(tblHistory.getValueAt(i, 3).toString());
        }
        cmbUser.removeAllItems();
        // The leading empty item means no filter, because the empty filter string skips the
        // comparison in `fillTable`.
        cmbUser.addItem("");
        Iterator it = users.iterator();
        while (it.hasNext()) {
            cmbUser.addItem(it.next());
        }

        cmbAction.removeAllItems();
        cmbAction.addItem("");
        it = actions.iterator();
        while (it.hasNext()) {
            cmbAction.addItem(it.next());
        }

        cmbState.removeAllItems();
        cmbState.addItem("");
        it = states.iterator();
        while (it.hasNext()) {
            cmbState.addItem(it.next());
        }
    }

    /**
     * Builds and shows the window on the event dispatch thread, as Swing requires.
     */
    public static void main(Context ctx, String ID) {
        EventQueue.invokeLater(() -> new History(ctx, ID).setVisible(true));
    }
}

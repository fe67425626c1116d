/*
 * Lets the user pick a kind from KINDS, loads every name of that kind with one MQL call, sorts it,
 * and narrows it with a wildcard typed into the filter field. Changing the kind reloads names and
 * then reruns the filter, so the list always reflects both the kind and the current filter text.
 * The constructor runs that reload once, so the list is filled for the first kind before the
 * dialog is shown. Add writes one two-cell row of kind and name per selected entry into the model
 * of the table passed in, which must be a DefaultTableModel, and then hides the dialog.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Modal dialog of the customizations manager: lists the admin objects of one kind on the server,
 * or its business objects, and adds the chosen ones as Type and Name rows to the set's table.
 */
@SuppressWarnings("serial")
public class AddObjects extends JDialog {

    /**
     * The kinds of objects a set can hold, as the set stores them and as export and import
     * send them.
     */
    static final String[] KINDS = {"Type", "Relationship", "Attribute", "Interface", "Policy", "Program",
        "Command", "Menu", "Channel", "Portal", "Form", "Table", "Role", "Group", "Person", "BusinessObject"};

    /**
     * Session used for every MQL query the dialog sends.
     */
    Context ctx;
    /**
     * Table of the current set; only its model is touched, by appending rows.
     */
    JTable tblAdminObjects;
    /**
     * All names of the chosen kind; the filter picks from these.
     */
    String[] names = new String[0];

    public AddObjects(Context ctx, JTable tblAdminObjects) {
        this.ctx = ctx;
        this.tblAdminObjects = tblAdminObjects;
        initComponents();
        // The item is never placed in a menu; adding it to the dialog is what lets its Escape
        // accelerator hide the dialog while it has focus.
        add(mnuDispose);
        // Modal, so the caller's setVisible(true) blocks until the dialog hides itself.
        setModal(true);
        // A null argument centres the dialog on the screen.
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // Fills the list for the combo's initial kind, Type; the handler ignores its event, so
        // null is fine here.
        cmbKindActionPerformed(null);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        lblKind = new JLabel();
        cmbKind = new JComboBox<>();
        lblFilter = new JLabel();
        txtFilter = new JTextField();
        scrObjects = new JScrollPane();
        lstObjects = new JList<>();
        btnAdd = new JButton();
        btnCancel = new JButton();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        setTitle("Add Objects to Current Set");

        lblKind.setText("Kind");

        cmbKind.setModel(new DefaultComboBoxModel<>(KINDS));
        cmbKind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cmbKindActionPerformed(evt);
            }
        });

        lblFilter.setText("Filter");

        txtFilter.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                txtFilterKeyReleased(evt);
            }
        });

        scrObjects.setViewportView(lstObjects);

        btnAdd.setText("Add");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrObjects, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblKind)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmbKind, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(lblFilter)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtFilter))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnAdd)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btnAdd, btnCancel});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblKind)
                    .addComponent(cmbKind, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblFilter)
                    .addComponent(txtFilter, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrObjects, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAdd)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * Reads the names of the chosen kind from the server and shows those the filter lets through.
     * A business object is named type,name,revision, as export and import of a set split it.
     */
    private void cmbKindActionPerformed(ActionEvent evt) {
        try {
            // The combo's model is the fixed KINDS array, so there is always a selected item.
            String kind = cmbKind.getSelectedItem().toString();
            // Other kinds become a list command in lower case, so "Relationship" sends "list
            // relationship"; business objects come back one per line with comma-separated fields.
            String list = Util.execMQL(ctx, kind.equals("BusinessObject") ? "temp query bus * * * dump ,"
                    : "list " + kind.toLowerCase());
            // Splitting an empty string would yield one empty name, so no output maps to no names.
            names = list.isEmpty() ? new String[0] : list.split("\n");
            Arrays.sort(names, new UniversalComparator());
        } catch (MatrixException ex) {
            // Emptied so that the names of the previous kind are not left on show under the new
            // one.
            names = new String[0];
            Util.handleMatrixException(ex);
        }
        // Reapplies whatever is in the filter field to the freshly loaded names.
        txtFilterKeyReleased(null);
    }

    /**
     * Wildcard filter on the names, as in the file browser; red when nothing matches.
     */
    private void txtFilterKeyReleased(KeyEvent evt) {
        String comp = txtFilter.getText();
        // The implied trailing star makes the text a prefix, so "emx" matches every name starting
        // with emx, and an empty field becomes "*", which shows all names.
        if (!comp.endsWith("*")) {
            comp = comp + "*";
        }
        // Pattern and names are both lower-cased, so matching ignores case; Util.preparePattern
        // turns the wildcard text into what String.matches receives.
        comp = Util.preparePattern(comp.toLowerCase());
        Vector<String> selection = new Vector<>();
        for (String name : names) {
            // String.matches must match the whole name, which is why the trailing star above is
            // needed for a prefix.
            if (name.toLowerCase().matches(comp)) {
                selection.add(name);
            }
        }
        lstObjects.setListData(selection);
        txtFilter.setForeground(selection.isEmpty() ? Color.red : Color.black);
    }

    /**
     * Appends a row for each selected name, then closes.
     */
    private void btnAddActionPerformed(ActionEvent evt) {
        DefaultTableModel model = (DefaultTableModel) tblAdminObjects.getModel();
        // Read again at Add time; it still matches the list because any change of the combo
        // reloads the list.
        String kind = cmbKind.getSelectedItem().toString();
        for (String name : lstObjects.getSelectedValuesList()) {
            // A name already in the table gets another row; each selected name is added as it
            // stands.
            model.addRow(new String[]{kind, name});
        }
        setVisible(false);
    }

    private JButton btnAdd;
    private JButton btnCancel;
    JComboBox<String> cmbKind;
    private JLabel lblFilter;
    private JLabel lblKind;
    JList<String> lstObjects;
    private JMenuItem mnuDispose;
    private JScrollPane scrObjects;
    JTextField txtFilter;
}

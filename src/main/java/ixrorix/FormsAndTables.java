/*
 * Builds a read-only two-column table of the fields of one form or table. It asks the server first
 * for the field names, then for each field's expression in turn. The constructor parses the list
 * entry into a name and a kind, titles the window with the current server's host name, and fills
 * the table before the window is shown. main runs all of this on the Swing event thread. A hidden
 * menu item with an Escape accelerator closes the window.
 */
package ixrorix;

import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Shows the fields of one form or table from the server, each with its expression.
 */
@SuppressWarnings("serial")
public class FormsAndTables extends JFrame {

    Context ctx;

    /**
     * nameAndWhat is a list entry as Commands builds it, "name (Form)" or "name (Table)".
     */
    public FormsAndTables(Context ctx, String nameAndWhat) {
        this.ctx = ctx;
        initComponents();
        // The item is added to the frame only so that its Escape accelerator takes effect;
        // choosing it disposes the window.
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        NameAndWhat naw = new NameAndWhat(nameAndWhat);
        // The host name is read from MainWindow.currentServer when the window opens, so the title
        // names the server that the context was taken from.
        setTitle(naw.what + " " + naw.name + " Server '" + MainWindow.currentServer.getHostname() + "'");
        fillFields(naw);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        scrFields = new JScrollPane();
        tblFields = new JTable();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Overriding isCellEditable keeps every cell read-only, while rows can still be added
        // through the model.
        tblFields.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Field", "Expression"}) {
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        });
        scrFields.setViewportView(tblFields);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrFields, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrFields, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * One row per field: "print form|table ... select field dump" gives the names, then each
     * field's expression is read on its own.
     */
    void fillFields(NameAndWhat naw) {
        DefaultTableModel model = (DefaultTableModel) tblFields.getModel();
        try {
            // naw.what is used as the MQL object keyword, and naw.name goes inside single quotes
            // as given.
            String result = Util.execMQL(ctx, "print " + naw.what + " '" + naw.name + "' select field dump");
            // An empty reply means there are no fields. Without this return, the split would give
            // one empty name and a query for field[].
            if (result.isEmpty()) {
                return;
            }
            // Each name costs one more server call, so a form with 12 fields makes 13 calls in
            // all. Rows appear in the order of the reply.
            for (String field : result.split(",")) {
                String expression = Util.execMQL(ctx, "print " + naw.what + " '" + naw.name + "' select field[" + field + "].expression dump");
                model.addRow(new Object[]{field, expression});
            }
        } catch (MatrixException ex) {
            // On an error the message is shown, and any rows already added stay in the table.
            Util.handleMatrixException(ex);
        }
    }

    public static void main(Context ctx, String nameAndWhat) {
        // The frame is built and shown on the event thread, so callers on any thread can open it.
        EventQueue.invokeLater(() -> new FormsAndTables(ctx, nameAndWhat).setVisible(true));
    }

    private JMenuItem mnuDispose;
    private JScrollPane scrFields;
    private JTable tblFields;
}

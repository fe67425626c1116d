package ixrorix;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Modal dialog for editing a long value of a business object or connection in a large text area.
 * OK writes the value to the server; after the dialog closes, newValue holds the value written,
 * or stays null when nothing was changed.
 */
@SuppressWarnings("serial")
public class EditBigData extends JDialog {

    public String newValue = null;
    Context ctx;
    String kind;
    String id;
    String attrib;
    String value;

    /**
     * kind is "business object" or "connection"; attrib is the name the modify command takes.
     */
    public EditBigData(Context ctx, String kind, String id, String attrib, String value) {
        this.ctx = ctx;
        this.kind = kind;
        this.id = id;
        this.attrib = attrib;
        this.value = value;
        initComponents();
        // The menu item is added only so that its Escape accelerator works in this dialog; it is
        // never shown as a menu.
        add(mnuDispose);
        // Modal, so the caller's setVisible(true) returns only once OK, Cancel or Escape has
        // closed the dialog, and newValue can be read after that.
        setModal(true);
        // Runs after pack in initComponents, so the dialog is centred on the screen at its final
        // size.
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        setTitle("Edit " + attrib + " of " + kind + " " + id);
        txtValue.setText(value);
        // Shows a long value from its first line instead of wherever setText left the caret.
        txtValue.setCaretPosition(0);
    }

    private void initComponents() {

        mnuDispose = new JMenuItem();
        scrValue = new JScrollPane();
        txtValue = new JTextArea();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Escape disposes the dialog without writing anything, so newValue stays null, as with
        // Cancel.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        txtValue.setFont(new java.awt.Font("Monospaced", 0, 13));
        txtValue.setLineWrap(true);
        txtValue.setWrapStyleWord(true);
        scrValue.setViewportView(txtValue);

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrValue, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnCancel, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrValue, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Writes the value unless it is unchanged. On a server error the dialog stays open, so the
     * value can be corrected.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        String text = txtValue.getText();
        // Unchanged text sends no command, and newValue stays null even though OK was pressed.
        if (!text.equals(value)) {
            // The value goes inside the quotes unchanged, as the MQL Modify command of the
            // details window does.
            String command = Util.buildMQL("modify &1 &2 &3 '&4'", kind.equals("connection") ? "connection" : "bus", id, attrib, text);
            try {
                Util.execMQL(ctx, command);
            } catch (MatrixException ex) {
                Util.handleMatrixException(ex);
                return;
            }
            // Set only after the server has accepted the command, so a failed write leaves
            // newValue null and keeps the dialog open.
            newValue = text;
        }
        // Hides rather than disposes, so the caller still holds the dialog and can read newValue.
        setVisible(false);
    }

    /**
     * Only hides the dialog, so newValue stays null.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        setVisible(false);
    }

    private JButton btnCancel;
    private JButton btnOK;
    private JMenuItem mnuDispose;
    private JScrollPane scrValue;
    private JTextArea txtValue;
}

/*
 * Lets the user pick one person name, loaded from the server through the session when the dialog
 * is built. OK records the selection and sets cancelled false before hiding. Cancel and Escape
 * hide the dialog with result left empty and cancelled left true. The caller reads both fields
 * after the modal setVisible returns.
 */
package ixrorix;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Modal dialog that picks one of the server's persons for an input of the EditForm, opened just
 * below that input. After it closes, result holds the person's name and cancelled tells whether the
 * user left it without choosing.
 */
@SuppressWarnings("serial")
public class DialogListBox extends JDialog {

    /**
     * Empty unless OK was pressed with a person selected.
     */
    public String result = "";
    /**
     * Starts true and becomes false only when OK takes a selection.
     */
    public boolean cancelled = true;

    public DialogListBox(Context ctx, int x, int y, int height) {
        initComponents();
        add(mnuDispose);
        setModal(true);
        // The y offset by the input's height places the dialog's top at the input's bottom.
        setLocation(x, y + height);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        try {
            // one person name per line
            lstUsers.setListData(Util.execMQL(ctx, "list person").split("\n"));
        } catch (MatrixException ex) {
            // On failure the list stays empty, so OK can never succeed and only Cancel or Escape
            // closes the dialog.
            Util.handleMatrixException(ex);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        scrUsers = new JScrollPane();
        lstUsers = new JList<>();
        btnOK = new JButton();
        btnCancel = new JButton();

        // Escape hides without setting result, so the caller sees cancelled still true.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });

        setTitle("Select User");

        // Single selection, so getSelectedValue is the one name OK takes.
        lstUsers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrUsers.setViewportView(lstUsers);

        btnOK.setText("OK");
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        // Enter acts as OK and is ignored while nothing is selected.
        getRootPane().setDefaultButton(btnOK);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(scrUsers, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrUsers, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * Takes the selected person; with none selected the dialog stays open.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        // With nothing selected, OK returns early and the dialog stays open.
        if (lstUsers.getSelectedValue() == null) {
            return;
        }
        result = lstUsers.getSelectedValue();
        cancelled = false;
        // Hidden rather than disposed, so the caller can still read result.
        setVisible(false);
    }

    private JButton btnCancel;
    private JButton btnOK;
    JList<String> lstUsers;
    private JMenuItem mnuDispose;
    private JScrollPane scrUsers;
}

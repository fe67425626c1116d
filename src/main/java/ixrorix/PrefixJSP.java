/*
 * Modal dialog for the JSP file-name prefix. The constructor fills the text field from the given
 * prefix. OK stores the trimmed field text in prefix, clears cancelled and hides the dialog.
 * Cancel and Escape only hide it and leave both fields untouched. Because the dialog is modal, the
 * caller reads cancelled and prefix once its setVisible(true) returns.
 */
package ixrorix;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

/**
 * Modal dialog of the customizations manager: edits the prefix that exported JSP pages get in
 * front of their file name. An empty prefix means none.
 */
@SuppressWarnings("serial")
public class PrefixJSP extends JDialog {

    /**
     * Stays true unless OK is pressed; then prefix holds the new value.
     */
    public boolean cancelled = true;
    /**
     * Starts as the value passed to the constructor and keeps it on Cancel or Escape, so a caller
     * can read it either way.
     */
    public String prefix;

    public PrefixJSP(String prefix) {
        this.prefix = prefix;
        initComponents();
        // With the menu item in the dialog, its Escape accelerator works as a shortcut for closing
        // without saving.
        add(mnuDispose);
        // Modal, so the caller's setVisible(true) blocks until the dialog hides itself.
        setModal(true);
        // Passing null centres the dialog on the screen, using the size that pack gave it in
        // initComponents.
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // The field exists only after initComponents, so it is filled here rather than earlier.
        txtPrefix.setText(prefix);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        lblPrefix = new JLabel();
        txtPrefix = new JTextField();
        btnOK = new JButton();
        btnCancel = new JButton();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Hides without touching cancelled, so Escape counts as Cancel.
                setVisible(false);
            }
        });

        setTitle("Prefix for JSP Pages");
        setResizable(false);

        lblPrefix.setText("Prefix");

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Same as Escape: the dialog hides and cancelled stays true.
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblPrefix)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtPrefix, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnOK)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );

        // OK and Cancel get the same width, that of the wider of the two buttons.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {btnOK, btnCancel});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblPrefix)
                    .addComponent(txtPrefix, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnOK)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    private void btnOKActionPerformed(ActionEvent evt) {
        // Surrounding spaces are dropped, so "  web_ " is saved as "web_" and a field of only
        // spaces gives the empty prefix.
        prefix = txtPrefix.getText().trim();
        cancelled = false;
        // Hiding ends the caller's modal wait, so prefix and cancelled must both be set before
        // this line.
        setVisible(false);
    }

    private JButton btnCancel;
    private JButton btnOK;
    private JLabel lblPrefix;
    private JMenuItem mnuDispose;
    JTextField txtPrefix;
}

/*
 * Shows a read-only summary of a pending tool run and reports back whether the user agreed. The
 * constructor fills the fields from its arguments, hides the server rows and the warning as the
 * flags require, then packs and centres, in that order, so the size and position match the rows
 * actually shown. Run is the only path that sets doit; Cancel hides the dialog, and Escape and the
 * close box dispose it, all leaving doit false. Because the dialog is modal, the caller builds it,
 * calls setVisible(true), and reads doit once that call returns.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Modal dialog that shows which tool is about to run against which database (and, for tools that
 * log on to the server, which server and user) and asks for confirmation. After it closes, doit is
 * true only when Run was pressed.
 */
public class ConfirmRunTool extends JDialog {

    /**
     * Starts false and becomes true only in the Run handler.
     */
    public boolean doit = false;

    /**
     * The six strings go straight into the matching read-only fields; isAlteringDB shows the
     * warning line and needsServerCredentials shows the two server rows.
     */
    public ConfirmRunTool(String title, String vendor, String db, String user, String serverUrl, String serverUser, boolean isAlteringDB, boolean needsServerCredentials) {
        initComponents();
        // The item never appears in a menu; adding it to the dialog lets its Escape accelerator
        // fire.
        add(mnuDispose);
        // Modal, so the caller's setVisible(true) blocks until the dialog is hidden or disposed.
        setModal(true);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // For example, a title of "Export" gives the window title "Run Export" and fills the Tool
        // field with "Export".
        setTitle("Run " + title);
        txtTool.setText(title);
        txtVendor.setText(vendor);
        txtDatabase.setText(db);
        txtUser.setText(user);
        txtServerUrl.setText(serverUrl);
        txtServerUser.setText(serverUser);
        // The server lines only matter for tools that log on to the server. The layout leaves out
        // hidden components, so the dialog shrinks when pack() runs again.
        jLabel5.setVisible(needsServerCredentials);
        txtServerUrl.setVisible(needsServerCredentials);
        jLabel6.setVisible(needsServerCredentials);
        txtServerUser.setVisible(needsServerCredentials);
        // Same wording and colour as the SQL window's warning for statements that change data.
        txtWarning.setVisible(isAlteringDB);
        txtWarning.setText("Please be cautious when altering data. V6 Database Browser is not responsible for any damage.");
        // Set on every dialog, but shown only when isAlteringDB is true.
        txtWarning.setBackground(Color.yellow);
        // Packed again after the visibility changes, so hidden rows and the warning take no space.
        pack();
        // Centred only after packing, so the centring uses the final size.
        setLocationRelativeTo(null);
        // Enter presses Run, which is the only way doit becomes true.
        getRootPane().setDefaultButton(btnRun);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mnuDispose = new JMenuItem();
        jLabel1 = new JLabel();
        txtTool = new JTextField();
        jLabel2 = new JLabel();
        txtVendor = new JTextField();
        jLabel3 = new JLabel();
        txtDatabase = new JTextField();
        jLabel4 = new JLabel();
        txtUser = new JTextField();
        jLabel5 = new JLabel();
        txtServerUrl = new JTextField();
        jLabel6 = new JLabel();
        txtServerUser = new JTextField();
        txtWarning = new JTextField();
        btnRun = new JButton();
        btnCancel = new JButton();

        // Escape goes to the dispose handler, leaving doit false, the same outcome as Cancel.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        // The close box disposes the dialog without touching doit, so closing the window counts as
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jLabel1.setText("Tool");
        // Every field is read-only; the dialog displays its arguments and takes no input.
        txtTool.setEditable(false);

        jLabel2.setText("Vendor");
        txtVendor.setEditable(false);

        jLabel3.setText("Database");
        txtDatabase.setEditable(false);

        jLabel4.setText("User");
        txtUser.setEditable(false);

        jLabel5.setText("Server URL");
        txtServerUrl.setEditable(false);

        jLabel6.setText("Server User");
        txtServerUser.setEditable(false);

        // The warning's text and colour are set later by the constructor.
        txtWarning.setEditable(false);

        btnRun.setText("Run");
        btnRun.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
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
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3)
                            .addComponent(jLabel4)
                            .addComponent(jLabel5)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtTool, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(txtVendor)
                            .addComponent(txtDatabase)
                            .addComponent(txtUser)
                            .addComponent(txtServerUrl)
                            .addComponent(txtServerUser)))
                    .addComponent(txtWarning)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnRun)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnCancel)))
                .addContainerGap())
        );
        // Run and Cancel are given the same width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnCancel, btnRun});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtTool, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(txtVendor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(txtDatabase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(txtUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(txtServerUrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(txtServerUser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtWarning, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnRun)
                    .addComponent(btnCancel))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnRunActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnRunActionPerformed
        // Set before hiding, so the value is in place when the caller's blocked setVisible
        // returns.
        doit = true;
        // Hidden, not disposed: the caller reads doit once the modal setVisible returns.
        setVisible(false);
    }//GEN-LAST:event_btnRunActionPerformed

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        // Hides without touching doit, which keeps its initial false.
        setVisible(false);
    }//GEN-LAST:event_btnCancelActionPerformed

    private void mnuDisposeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        // Disposing also ends the modal wait, so the caller resumes with doit still false.
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancel;
    private JButton btnRun;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JMenuItem mnuDispose;
    private JTextField txtDatabase;
    private JTextField txtServerUrl;
    private JTextField txtServerUser;
    private JTextField txtTool;
    private JTextField txtUser;
    private JTextField txtVendor;
    private JTextField txtWarning;
    // End of variables declaration//GEN-END:variables
}

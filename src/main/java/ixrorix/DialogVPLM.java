/*
 * Shows a notice naming the given user, built as an HTML label so that it breaks over two lines.
 * The OK button, Escape and the window's close box all run the same handler. That handler stores
 * the opt-out in MainWindow.settings when the box is ticked, then disposes the dialog. Nothing is
 * read back from the dialog once it closes.
 */
package ixrorix;

import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import matrix.db.Context;

/**
 * Modal warning shown when a VP item is selected by a user who lacks the VPLM application. With
 * "Do not ask again" ticked, it sets AskVPLM to true and is not shown any more. It disposes itself
 * when closed.
 */
@SuppressWarnings("serial")
public class DialogVPLM extends JDialog {

    /**
     * The user name goes only into the message text.
     */
    public DialogVPLM(Context ctx, String user) {
        initComponents();
        add(mnuDispose);
        setModal(true);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        lblMessage.setText("<html>Items whose names start with VP need the VPLM application,<br>which user '" + user
                + "' does not have.</html>");
        pack();
        setLocationRelativeTo(null);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        lblMessage = new JLabel();
        chkDoNotAskAgain = new JCheckBox();
        btnOK = new JButton();

        // Escape runs the OK handler rather than just hiding, so a ticked box is still recorded.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        // The default close action is switched off, so the window listener below is the only thing
        // that handles the close box and runs the handler once.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("VPLM Application");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                // The handler ignores its event, so null is passed.
                btnOKActionPerformed(null);
            }
        });

        chkDoNotAskAgain.setText("Do not ask again");

        btnOK.setText("OK");
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblMessage)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(chkDoNotAskAgain)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnOK)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMessage)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chkDoNotAskAgain)
                    .addComponent(btnOK))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>

    /**
     * OK, Escape and the close box all end here, so the choice is kept however the dialog closes.
     */
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        // An unticked box leaves the settings unchanged, so the notice appears again next time.
        if (chkDoNotAskAgain.isSelected()) {
            // Commands shows this dialog only while AskVPLM is not true.
            MainWindow.settings.put("AskVPLM", "true");
        }
        // Disposed rather than hidden, because no caller reads anything back from the dialog.
        dispose();
    }

    private JButton btnOK;
    private JCheckBox chkDoNotAskAgain;
    private JLabel lblMessage;
    private JMenuItem mnuDispose;
}

/*
 * Shows a modal dialog that lists the given file names and lets the user pick one with a click.
 * The choice is stored in the public field file and the dialog is hidden. Because the dialog is
 * modal, a caller's setVisible(true) returns only after that, and the caller then reads file. If
 * the dialog is closed without a pick, file stays null.
 */
package ixrorix;

import java.awt.Toolkit;

public class SelectFile extends javax.swing.JDialog {

    /**
     * Set only by a click on a list entry; it stays null when the dialog is closed another way.
     */
    public String file = null;
    
    /**
     * Creates new form SelectFile
     */
    public SelectFile(String[] files) {
        initComponents();
        this.setModal(true);
        this.setLocationRelativeTo(null); // center on screen
        this.setTitle("Select a file");
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        jList1.setListData(files);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList<>();

        setTitle("Please select a file");
        setAlwaysOnTop(true);
        // The dialog is always on top and excluded from toolkit-modal blocking, so other modal
        // dialogs cannot block the list.
        setModalExclusionType(java.awt.Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
        setResizable(false);

        jList1.setBackground(new java.awt.Color(250, 250, 255));
        jList1.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        // Single selection ensures a click yields at most one file name.
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList1.setFixedCellHeight(20);
        jList1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jList1MouseClicked(evt);
            }
        });
        jScrollPane1.setViewportView(jList1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Hides the dialog without disposing it, which ends the caller's blocking setVisible call
     * while file stays readable.
     */
    private void jList1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jList1MouseClicked
        // A click that leaves nothing selected chooses nothing.
        if ( jList1.getSelectedValue() == null ) return;
        file = jList1.getSelectedValue().toString();
        this.setVisible(false);
    }//GEN-LAST:event_jList1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList<String> jList1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}

package ixrorix;

/**
 * Small undecorated window with a message, shown while a tool window loads. It shows itself on
 * construction; the tool window disposes it once loading has finished.
 */
public class StandbyWindow extends javax.swing.JWindow {

    /**
     * Call on the event thread, which paintImmediately assumes; the window is shown and painted
     * before the constructor returns.
     */
    public StandbyWindow(String message) {
        initComponents();
        lblMessage.setText(message);
        // Packed again after the message is set, so the window fits its text.
        pack();
        setLocationRelativeTo(null); // center on screen
        setVisible(true);
        // Painted at once, because the caller keeps the event thread busy while the tool window
        // loads.
        getRootPane().paintImmediately(getRootPane().getBounds());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pnlMessage = new javax.swing.JPanel();
        lblMessage = new javax.swing.JLabel();

        // Stays above the tool window that is loading behind it.
        setAlwaysOnTop(true);

        pnlMessage.setBackground(new java.awt.Color(250, 250, 255));
        pnlMessage.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        lblMessage.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N

        javax.swing.GroupLayout pnlMessageLayout = new javax.swing.GroupLayout(pnlMessage);
        pnlMessage.setLayout(pnlMessageLayout);
        // A fixed 20-pixel margin on every side of the message, inside the black line border.
        pnlMessageLayout.setHorizontalGroup(
            pnlMessageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlMessageLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblMessage)
                .addGap(20, 20, 20))
        );
        pnlMessageLayout.setVerticalGroup(
            pnlMessageLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlMessageLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(lblMessage)
                .addGap(20, 20, 20))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel fills the whole window, so the border runs along the window's edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pnlMessage, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblMessage;
    private javax.swing.JPanel pnlMessage;
    // End of variables declaration//GEN-END:variables
}

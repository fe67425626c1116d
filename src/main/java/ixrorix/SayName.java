/*
 * Lets the user paste any text, picks out every ID of four dot-separated digit groups, and lists
 * each ID in a sortable two-column table with a description. The description comes from asking the
 * server, through the Context given at construction, whether the ID is a business object, a
 * connection or a path. Every action on the table works on the selected row. These actions are the
 * popup menu, a double-click and the single-key shortcuts, which open a details view, an MQL print
 * or a browser page. Each action picks its MQL command from the "(Bus)" or "(Path)" prefix that
 * whatItIs put at the start of the description. Escape closes the window and F1 shows its
 * shortcuts.
 */
package ixrorix;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import matrix.db.Context;
import matrix.util.MatrixException;

public class SayName extends javax.swing.JFrame {

    /**
     * Server session behind every MQL query this window issues; it is set once by the constructor
     * and never replaced.
     */
    Context ctx;
    
    public SayName(Context ctx) {
        this.ctx = ctx;
        initComponents();
        // The Escape and F1 items belong to no menu, so they are added to the frame itself to put
        // them in the window's component tree, which is what lets their accelerator keys fire.
        this.add(mnuShowShortcuts);
        this.add(mnuDispose);
        this.setLocationRelativeTo(null); // center on screen
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // This title overrides the plain "Say Name" set in initComponents, so it must come after
        // that call.
        this.setTitle("Say Name '" + MainWindow.currentServer.getHostname() + "'");
        tblObjects.getColumnModel().getColumn(0).setPreferredWidth(100);
        tblObjects.getColumnModel().getColumn(1).setPreferredWidth(600); 
        // The sorter can reorder the view, so every handler converts the selected view row to a
        // model row before reading cells.
        TableRowSorter<TableModel> rowSorter = new TableRowSorter<>(tblObjects.getModel());
        tblObjects.setRowSorter(rowSorter);
        // Column 0 sorts with the comparator's id mode instead of the default string order of the
        // column class.
        rowSorter.setComparator(0, new UniversalComparator(UniversalComparator.eComparatorType.id));
    }
        
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mnuDispose = new javax.swing.JMenuItem();
        mnuObjects = new javax.swing.JPopupMenu();
        mnuDetails = new javax.swing.JMenuItem();
        mnuMQLPrint = new javax.swing.JMenuItem();
        mnuWebView = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        mnuSelectAll = new javax.swing.JMenuItem();
        mnuCopyToClipboard = new javax.swing.JMenuItem();
        mnuShowShortcuts = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtInput = new javax.swing.JTextArea();
        btnGo = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblObjects = new javax.swing.JTable();

        // Its text never shows because the item sits in no visible menu; only the Escape
        // accelerator matters.
        mnuDispose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        mnuDetails.setText("Details ...");
        mnuDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDetailsActionPerformed(evt);
            }
        });
        mnuObjects.add(mnuDetails);

        mnuMQLPrint.setText("MQL Print ...");
        mnuMQLPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMQLPrintActionPerformed(evt);
            }
        });
        mnuObjects.add(mnuMQLPrint);

        mnuWebView.setText("Web View Object ...");
        mnuWebView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuWebViewActionPerformed(evt);
            }
        });
        mnuObjects.add(mnuWebView);
        mnuObjects.add(jSeparator1);

        mnuSelectAll.setText("Select All");
        mnuSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSelectAllActionPerformed(evt);
            }
        });
        mnuObjects.add(mnuSelectAll);

        mnuCopyToClipboard.setText("Copy To Clipboard");
        mnuCopyToClipboard.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCopyToClipboardActionPerformed(evt);
            }
        });
        mnuObjects.add(mnuCopyToClipboard);

        mnuShowShortcuts.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        mnuShowShortcuts.setText("jMenuItem1");
        mnuShowShortcuts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuShowShortcutsActionPerformed(evt);
            }
        });

        // Closing disposes only this window, so other windows of the program stay open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Say Name");

        txtInput.setColumns(20);
        txtInput.setLineWrap(true);
        txtInput.setRows(5);
        // Selecting all on focus makes a fresh paste replace the previous input instead of adding
        // to it.
        txtInput.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtInputFocusGained(evt);
            }
        });
        jScrollPane1.setViewportView(txtInput);

        btnGo.setText("Go");
        btnGo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnGoActionPerformed(evt);
            }
        });

        // Both columns hold strings and neither is editable, so the table is only a display that
        // the handlers read back.
        tblObjects.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "ID", "What it is"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblObjects.setComponentPopupMenu(mnuObjects);
        tblObjects.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblObjectsMouseClicked(evt);
            }
            // Press and release both go to the same handler, so the popup entries are enabled or
            // disabled on whichever event opens the popup.
            public void mousePressed(java.awt.event.MouseEvent evt) {
                tblObjectsMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tblObjectsMousePressed(evt);
            }
        });
        tblObjects.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tblObjectsMouseMoved(evt);
            }
        });
        tblObjects.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tblObjectsKeyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(tblObjects);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The input area and the table stretch to the window width, and the Go button spans it
        // between container gaps.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1)
            .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 878, Short.MAX_VALUE)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnGo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Only the input area grows vertically; the table keeps its preferred height below the
        // button.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnGo)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Rebuilds the table from scratch on each click and adds one row per match in input order, so
     * an ID pasted twice gives two rows. Each row runs the server queries of whatItIs on the event
     * thread, so the window waits until all rows are resolved.
     */
    private void btnGoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnGoActionPerformed
        Util.clearTable(tblObjects);
        DefaultTableModel model = (DefaultTableModel) tblObjects.getModel();
        final Matcher m = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+").matcher(txtInput.getText());
        while (m.find()) {
            String [] row = {m.group(), whatItIs(m.group())};
            model.addRow(row);
        }
    }//GEN-LAST:event_btnGoActionPerformed

    private void tblObjectsMouseMoved(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblObjectsMouseMoved
        Util.setTableTooltip(tblObjects, evt, null, 0);
    }//GEN-LAST:event_tblObjectsMouseMoved

    private void mnuDisposeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    private void mnuDetailsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDetailsActionPerformed
        int row = tblObjects.getSelectedRow();
        // The view row is mapped to the model row because sorting can reorder the view.
        int selectedRow = tblObjects.convertRowIndexToModel(row);
        // Both cells are read from the model row, so the ID and its description always belong to
        // the same object even when the view is sorted.
        String id = tblObjects.getModel().getValueAt(selectedRow, 0).toString();
        String whatItIs = tblObjects.getModel().getValueAt(selectedRow, 1).toString();
        // The wait cursor is reset after the try block, so a MatrixException still restores the
        // default cursor once the error has been handled.
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // A path shows in the upper table; anything else not prefixed "(Bus)" is opened as a
            // connection.
            if (whatItIs.startsWith("(Path)")) {
                // The whole dump is handed to the details window as text, together with the path
                // ID.
                String res = Util.execMQLquiet(ctx, "print path " + id + " select type dump");
                DetailsWindow.main(ctx, null, null, null, null, null, null, res, id, null, 0);
            } else if (whatItIs.startsWith("(Bus)")) {
                // bus
                String res = Util.execMQLquiet(ctx, "print bus " + id + " select type name revision dump , ");
                // The dump separator is a comma, so a reply such as "Part,P-100,A" gives the type,
                // name and revision at indexes 0, 1 and 2.
                String[] parts = res.split(",");
                DetailsWindow.main(ctx, parts[0], parts[1], parts[2], id, null, null, null, null, MainWindow.eWhat.BusinessObject, 0);
            } else {
                // rel
                String res = Util.execMQLquiet(ctx, "print connection " + id + " select type dump");
                // Only the type is selected, so the whole reply is passed as the connection type.
                DetailsWindow.main(ctx, res, null, null, id, null, null, null, null, MainWindow.eWhat.Connection, 0);
            }
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuDetailsActionPerformed

    /**
     * Opens the MQL window with a print command for the selected row; the prefix test chooses bus,
     * path or, for every other description, connection.
     */
    private void mnuMQLPrintActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuMQLPrintActionPerformed
        int row = tblObjects.getSelectedRow();
        int selectedRow = tblObjects.convertRowIndexToModel(row);
        String id = tblObjects.getModel().getValueAt(selectedRow, 0).toString();
        String whatItIs = tblObjects.getModel().getValueAt(selectedRow, 1).toString();
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        if (whatItIs.startsWith("(Bus)")) {
            MQL.main(ctx, "print bus " + id, 0, 0, true);
        } else if (whatItIs.startsWith("(Path)")) {
            MQL.main(ctx, "print path " + id, 0, 0, true);
        } else {
            MQL.main(ctx, "print connection " + id, 0, 0, true);
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }//GEN-LAST:event_mnuMQLPrintActionPerformed

    /**
     * Opens the object's navigator page in the default browser, built from the current server's
     * base URL and the row ID.
     */
    private void mnuWebViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuWebViewActionPerformed
        int row = tblObjects.getSelectedRow();
        int selectedRow = tblObjects.convertRowIndexToModel(row);
        String busID = tblObjects.getModel().getValueAt(selectedRow, 0).toString();
        // The row ID is appended to the server URL without encoding; the menu item and the 'w' key
        // act only on "(Bus)" rows.
        String url = MainWindow.currentServer.getUrl() + "/common/emxNavigator.jsp?objectId=" + busID;
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (URISyntaxException | IOException ex) {
            // A malformed URL or a failure to start the browser ends here, and no page opens.
            Util.handleException(ex);
        }
    }//GEN-LAST:event_mnuWebViewActionPerformed

    /**
     * Only a left double-click opens details; other buttons and single clicks do nothing here.
     */
    private void tblObjectsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblObjectsMouseClicked
        if (evt.getButton() != java.awt.event.MouseEvent.BUTTON1) {
            return;
        }
        if (evt.getClickCount() == 2) {
            mnuDetailsActionPerformed(null);
        }
    }//GEN-LAST:event_tblObjectsMouseClicked

    private void txtInputFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtInputFocusGained
        txtInput.selectAll();
    }//GEN-LAST:event_txtInputFocusGained

    /**
     * Reacts only to the right button. It first disables the three object entries, so with no
     * selection they stay disabled, and then enables them again to fit the selected row.
     */
    private void tblObjectsMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblObjectsMousePressed
        if (evt.getButton() != java.awt.event.MouseEvent.BUTTON3) {
            return;
        }
        mnuDetails.setEnabled(false);
        mnuMQLPrint.setEnabled(false);
        mnuWebView.setEnabled(false);
        int row = tblObjects.getSelectedRow();
        if (row < 0) {
            return;
        }
        mnuDetails.setEnabled(true);
        mnuMQLPrint.setEnabled(true);
        int selectedRow = tblObjects.convertRowIndexToModel(row);
        String whatItIs = tblObjects.getModel().getValueAt(selectedRow, 1).toString();
        // Web view applies to business objects only, so rows for connections and paths keep it
        // disabled.
        mnuWebView.setEnabled(whatItIs.startsWith("(Bus)"));
    }//GEN-LAST:event_tblObjectsMousePressed

    private void mnuSelectAllActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuSelectAllActionPerformed
        tblObjects.selectAll();
    }//GEN-LAST:event_mnuSelectAllActionPerformed

    private void mnuCopyToClipboardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuCopyToClipboardActionPerformed
        Util.copyRowsToClipBoard(tblObjects);
    }//GEN-LAST:event_mnuCopyToClipboardActionPerformed

    private void tblObjectsKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblObjectsKeyTyped
        // Single-key shortcuts mirror the popup entries and run on the current selection; without
        // one they do nothing, as the popup entries are then disabled.
        int row = tblObjects.getSelectedRow();
        if (row < 0) {
            return;
        }
        if (evt.getKeyChar() == 'd') {
            mnuDetailsActionPerformed(null);
        }
        if (evt.getKeyChar() == 'p') {
            mnuMQLPrintActionPerformed(null);
        }
        // The 'w' key checks the same "(Bus)" prefix that enables the web view entry in the popup.
        if (evt.getKeyChar() == 'w' && tblObjects.getModel().getValueAt(tblObjects.convertRowIndexToModel(row), 1).toString().startsWith("(Bus)")) {
            mnuWebViewActionPerformed(null);
        }
    }//GEN-LAST:event_tblObjectsKeyTyped

    private void mnuShowShortcutsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuShowShortcutsActionPerformed
        // The window name is passed so the shortcut list for this window is shown.
        Hotkeys.main("Say Name Window");
    }//GEN-LAST:event_mnuShowShortcutsActionPerformed

    /**
     * Describes one ID by trying three queries in a fixed order: bus, then connection, then path.
     * The first non-empty reply wins. An empty reply or a MatrixException moves on to the next
     * kind. The returned prefix "(Bus)", "(Rel)" or "(Path)" is what the menu handlers test later.
     */
    private String whatItIs(String ID) {
        try {
            String res = Util.execMQLquiet(ctx, "print bus " + ID + " select type name revision policy vault dump , ");
            if (!res.isEmpty()) {
                String[] parts = res.split(",");
                // Five comma fields in select order, e.g. "Part,P-100,A,Prod,vault1", become
                // "(Bus) Part P-100 rev A policy Prod vault1".
                return "(Bus) " + parts[0] + " " + parts[1] + " rev " + parts[2] + " policy " + parts[3] + " vault " + parts[4];
            }
        } catch (MatrixException ex) {
        }
        try {
            String res = Util.execMQLquiet(ctx, "print connection " + ID + " select type fromall toall dump , ");
            if (!res.isEmpty()) {
                String[] parts = res.split(",");
                // parts[0] = rel type, parts[1] = fromall id, and parts[2] = toall id
                res = Util.execMQLquiet(ctx, "print bus " + parts[1] + " select type name revision dump , ");
                String from = "";
                if (!res.isEmpty()) {
                    String[] fields = res.split(",");
                    from = " (from Bus) " + fields[0] + " " + fields[1] + " rev " + fields[2];
                }
                // The end is described as a connection by its type, and a leading "R" is removed
                // from the shown ID.
                if (from.isEmpty()) {
                    res = Util.execMQLquiet(ctx, "print connection " + parts[1] + " select type dump");
                    if (parts[1].startsWith("R")) {
                        parts[1] = parts[1].substring(1);
                    }
                    from = " (from Rel) " + res + " " + parts[1];
                }
                // The "to" end is resolved the same way as the "from" end: first as a bus, then as
                // a connection.
                res = Util.execMQLquiet(ctx, "print bus " + parts[2] + " select type name revision dump , ");
                String to = "";
                if (!res.isEmpty()) {
                    String[] fields = res.split(",");
                    to = " (to Bus) " + fields[0] + " " + fields[1] + " rev " + fields[2];
                }
                if (to.isEmpty()) {
                    res = Util.execMQLquiet(ctx, "print connection " + parts[2] + " select type dump");
                    if (parts[2].startsWith("R")) {
                        parts[2] = parts[2].substring(1);
                    }
                    to = " (to Rel) " + res + " " + parts[2];
                }
                // For example "(Rel) EBOM (from Bus) Part P-100 rev A (to Bus) Part P-200 rev B".
                return "(Rel) " + parts[0] + from + to;
            }
        } catch (MatrixException ex) {
        }
        try {
            // A path is described by its owner as the "from" side and its first element as the
            // "to" side, each resolved as a bus or else as a connection, like the ends of a
            // connection above.
            String res = Util.execMQLquiet(ctx, "print path " + ID + " select type owner.id element[].physicalid dump , ");
            if (!res.isEmpty()) {
                String[] parts = res.split(",");
                // parts[0] = path type, parts[1] = owner id, and parts[2] = first element id
                res = Util.execMQLquiet(ctx, "print bus " + parts[1] + " select type name revision dump , ");
                String from = "";
                if (!res.isEmpty()) {
                    String[] fields = res.split(",");
                    from = " (from Bus) " + fields[0] + " " + fields[1] + " rev " + fields[2];
                }
                if (from.isEmpty()) {
                    res = Util.execMQLquiet(ctx, "print connection " + parts[1] + " select type dump");
                    if (parts[1].startsWith("R")) {
                        parts[1] = parts[1].substring(1);
                    }
                    from = " (from Rel) " + res + " " + parts[1];
                }
                res = Util.execMQLquiet(ctx, "print bus " + parts[2] + " select type name revision dump , ");
                String to = "";
                if (!res.isEmpty()) {
                    String[] fields = res.split(",");
                    to = " (to Bus) " + fields[0] + " " + fields[1] + " rev " + fields[2];
                }
                if (to.isEmpty()) {
                    res = Util.execMQLquiet(ctx, "print connection " + parts[2] + " select type dump");
                    if (parts[2].startsWith("R")) {
                        parts[2] = parts[2].substring(1);
                    }
                    to = " (to Rel) " + res + " " + parts[2];
                }
                // The result looks like a connection's text but starts with "(Path)", which the
                // details and print handlers test for.
                return "(Path) " + parts[0] + from + to;
            }
        } catch (MatrixException ex) {
        }
        // Reached only when none of the three queries returned a non-empty reply.
        return "Unable to recognize " + ID;
    }

    /**
     * Builds and shows the window on the Swing event thread; each call opens a separate window
     * that shares the given Context.
     */
    public static void main(Context ctx) {
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(() -> {
            new SayName(ctx).setVisible(true);
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnGo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JMenuItem mnuCopyToClipboard;
    private javax.swing.JMenuItem mnuDetails;
    private javax.swing.JMenuItem mnuDispose;
    private javax.swing.JMenuItem mnuMQLPrint;
    private javax.swing.JPopupMenu mnuObjects;
    private javax.swing.JMenuItem mnuSelectAll;
    private javax.swing.JMenuItem mnuShowShortcuts;
    private javax.swing.JMenuItem mnuWebView;
    private javax.swing.JTable tblObjects;
    private javax.swing.JTextArea txtInput;
    // End of variables declaration//GEN-END:variables
}

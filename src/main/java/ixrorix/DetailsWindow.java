/*
 * Shows one Matrix business object, connection or path as label/value rows in two read-only tables
 * split vertically: path or connection data on top, object data (or a connection's, when opened
 * for one) below. The fill methods read attribute names by MQL, then fetch every value in one
 * select call. refreshForm reruns the connection and object fills when the find text, the check
 * boxes or Refresh change. Popups, typed keys and double-clicks lead from the selected row to
 * editors, MQL modify, file handling, the program viewer or another details window. The file view
 * handler sets bus, format, file and tempDir, which the later check-in reads.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DetailsWindow extends javax.swing.JFrame {
    
    /**
     * Session used for all queries and edits. Each fill method replaces it with
     * MainWindow.currentServer.checkContext() before querying, so later handlers use the context
     * of the last fill.
     */
    Context ctx;
    /**
     * Type name whose attributes fillTableObject lists. When what is Connection, it is instead the
     * relationship name passed to fillTableConnection for the bottom table.
     */
    String type;
    /**
     * Only the Person rows use this name, in their print person queries.
     */
    String name;
    String revision;
    /**
     * Id shown in the bottom table; null leaves that table empty. Depending on what, it is a
     * business object id or a connection id, and the modify and edit handlers pass it on as such.
     */
    String busID;
    /**
     * Relationship name and connection id for the top table. relID is null when there is no
     * connection, which also keeps refreshForm from refilling that table.
     */
    String relation;
    String relID;
    /**
     * Format, file name and checkout directory of the last file handled. The view handler sets all
     * three, the copy and open-location handlers set format and file, and the edit handler's
     * check-in reads them.
     */
    String file;
    String format;
    String tempDir;
    
    /**
     * Tells whether busID names a business object or a connection. It picks the fill method for
     * the bottom table and the MQL noun in its modify and edit handlers.
     */
    MainWindow.eWhat what;
    int positionShiftFactor;
    /**
     * Model of whichever table was filled last; each fill method overwrites it and adds its rows
     * through it.
     */
    DefaultTableModel model;
    /**
     * Sets the order of attribute names, and so of the attribute rows, in the fill methods.
     */
    UniversalComparator nameComp = new UniversalComparator();
    /**
     * Object built for the last file checkout; mnuEditFile checks the file back in through it.
     */
    BusinessObject bus;
    /**
     * Maps bare attribute names to their owner names, collected by both type and interface lookups
     * and never cleared, so entries from earlier fills stay. The modify and edit handlers use it
     * to turn a row label into owner.attribute; a name owned by two owners keeps the owner put
     * last.
     */
    HashMap<String, String> owners = new HashMap<>();
    
    /**
     * Loads all data on the calling thread under a wait cursor before the window is shown; main()
     * runs it on the event thread. pathID fills the top table, relID fills it too and runs after
     * the path fill into the same table, and busID fills the bottom table.
     */
    public DetailsWindow(Context ctx, String type, String name, String rev, String busID, String relation, String relID,
            String pathType, String pathID, MainWindow.eWhat what, int positionShiftFactor){
        this.ctx = ctx;
        this.type = type;
        this.name = name;
        this.revision = rev;
        this.busID = busID;
        this.relation = relation;
        this.relID = relID;
        this.what = what;
        
        // The '<not connected>' marker means no connection. Both the local and the field are
        // cleared, because the local decides the fills and the divider below and the field decides
        // refreshForm.
        if(relID!=null && relID.equals("<not connected>")){
            relID = null;
            this.relID = null;
        }
        
        // Components must exist before the fill calls below, which use the tables and the filter
        // controls.
        initComponents();
        
        // The F1 and Escape items belong to no menu; they are added to the frame so their
        // accelerators can fire in this window.
        add(mnuShowShortcuts);
        add(mnuDispose);
        
        setLocationRelativeTo(null);
        // Centred, then moved 30 pixels right and down per positionShiftFactor, e.g. factor 2
        // shifts by 60, so windows opened one after another don't stack exactly.
        setLocation(getX() + 30 * positionShiftFactor, getY() + 30 * positionShiftFactor);
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // Wait cursor while the database is queried, restored after the fills.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        if(pathID!=null)
            fillTablePath(tblConnectionData, pathType, pathID);
        
        if(relID!=null)
            fillTableConnection(tblConnectionData, relation, relID);
        
        // For Connection, type holds the relationship name and busID the connection id. Only these
        // two cases fill the bottom table.
        if(busID!=null)
            switch (what) {
            case BusinessObject:
                fillTableObject(tblObjectData, type, busID);
                break;
            case Connection:
                fillTableConnection(tblObjectData, type, busID);
                break;
        }
        
        // Without path or connection data the divider goes to 0, so the empty top table is hidden
        // and the object table takes the whole split.
        if(relID==null && pathID==null)
            jSplitPane1.setDividerLocation(0);
        
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // These items stay disabled until a right-button press on a selected row enables them.
        mnuMQLModify2.setEnabled(false);
        mnuEditValue2.setEnabled(false);
        mnuMQLModify1.setEnabled(false);
        mnuEditValue1.setEnabled(false);
    }
    
    /**
     * Builds both popup menus, the two tables with read-only String models, the find row with its
     * check boxes and buttons, and the GroupLayout; each listener only forwards to a handler
     * method below.
     */
    @SuppressWarnings("unchecked")
    
    private void initComponents(){
        
        // mnuData1 is the object table's popup with value, file, program and copy actions;
        // mnuData2 is the connection table's popup with value and copy actions only.
        mnuData1 = new javax.swing.JPopupMenu();
        mnuMQLModify1 = new javax.swing.JMenuItem();
        mnuEditValue1 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        mnuCopyFile = new javax.swing.JMenuItem();
        mnuViewFile = new javax.swing.JMenuItem();
        mnuEditFile = new javax.swing.JMenuItem();
        mnuOpenFileLocation = new javax.swing.JMenuItem();
        mnuShowDerivedObjRepresentation = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        mnuViewProgram = new javax.swing.JMenuItem();
        mnuViewMethod = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        mnuSelectAllObject = new javax.swing.JMenuItem();
        mnuCopyToClipboardObject = new javax.swing.JMenuItem();
        mnuData2 = new javax.swing.JPopupMenu();
        mnuMQLModify2 = new javax.swing.JMenuItem();
        mnuEditValue2 = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        mnuSelectAllConnection = new javax.swing.JMenuItem();
        mnuCopyToClipboardConnection = new javax.swing.JMenuItem();
        mnuShowShortcuts = new javax.swing.JMenuItem();
        mnuDispose = new javax.swing.JMenuItem();
        jSplitPane1 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblConnectionData = new javax.swing.JTable();
        jScrollPane2 = new javax.swing.JScrollPane();
        tblObjectData = new javax.swing.JTable();
        chkWholeWord = new javax.swing.JCheckBox();
        chkMatchCase = new javax.swing.JCheckBox();
        txtFind = new javax.swing.JTextField();
        btnRefresh = new javax.swing.JButton();
        chkFilterLines = new javax.swing.JCheckBox();
        btnClear = new javax.swing.JButton();
                     
        mnuMQLModify1.setText("MQL Modify Value ...");
        mnuMQLModify1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMQLModify1ActionPerformed(evt);
            }
        });
        mnuData1.add(mnuMQLModify1);
        
        mnuEditValue1.setText("Edit Value ...");
        mnuEditValue1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEditValue1ActionPerformed(evt);
            }
        });
        mnuData1.add(mnuEditValue1);
        mnuData1.add(jSeparator1);
        
        mnuCopyFile.setText("Copy File");
        mnuCopyFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCopyFileActionPerformed(evt);
            }
        });
        mnuData1.add(mnuCopyFile);
        
        mnuViewFile.setText("View File");
        mnuViewFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewFileActionPerformed(evt);
            }
        });
        mnuData1.add(mnuViewFile);
        
        mnuEditFile.setText("Edit File");
        mnuEditFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEditFileActionPerformed(evt);
            }
        });
        mnuData1.add(mnuEditFile);
        
        mnuOpenFileLocation.setText("Open File Location");
        mnuOpenFileLocation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOpenFileLocationActionPerformed(evt);
            }
        });
        mnuData1.add(mnuOpenFileLocation);
        
        mnuShowDerivedObjRepresentation.setText("Show DerivedObjRepresentation Object");
        mnuShowDerivedObjRepresentation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuShowDerivedObjRepresentationActionPerformed(evt);
            }
        });
        mnuData1.add(mnuShowDerivedObjRepresentation);
        mnuData1.add(jSeparator2);
        
        mnuViewProgram.setText("View Program");
        mnuViewProgram.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewProgramActionPerformed(evt);
            }
        });
        mnuData1.add(mnuViewProgram);
        
        mnuViewMethod.setText("View Method");
        mnuViewMethod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewMethodActionPerformed(evt);
            }
        });
        mnuData1.add(mnuViewMethod);
        mnuData1.add(jSeparator3);
        
        mnuSelectAllObject.setText("Select All");
        mnuSelectAllObject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSelectAllObjectActionPerformed(evt);
            }
        });
        mnuData1.add(mnuSelectAllObject);
        
        mnuCopyToClipboardObject.setText("Copy To Clipboard");
        mnuCopyToClipboardObject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCopyToClipboardObjectActionPerformed(evt);
            }
        });
        mnuData1.add(mnuCopyToClipboardObject);
        
        mnuMQLModify2.setText("MQL Modify Value ...");
        mnuMQLModify2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuMQLModify2ActionPerformed(evt);
            }
        });
        mnuData2.add(mnuMQLModify2);
        
        mnuEditValue2.setText("Edit Value ...");
        mnuEditValue2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEditValue2ActionPerformed(evt);
            }
        });
        mnuData2.add(mnuEditValue2);
        mnuData2.add(jSeparator4);
        
        mnuSelectAllConnection.setText("Select All");
        mnuSelectAllConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSelectAllConnectionActionPerformed(evt);
            }
        });
        mnuData2.add(mnuSelectAllConnection);
        
        mnuCopyToClipboardConnection.setText("Copy To Clipboard");
        mnuCopyToClipboardConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuCopyToClipboardConnectionActionPerformed(evt);
            }
        });
        mnuData2.add(mnuCopyToClipboardConnection);
        
        // F1 opens the shortcut list and Escape disposes the window; the constructor attaches both
        // items to the frame.
        mnuShowShortcuts.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        mnuShowShortcuts.setText("jMenuItem1");
        mnuShowShortcuts.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuShowShortcutsActionPerformed(evt);
            }
        });
        
        mnuDispose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Detail Data");
        
        jSplitPane1.setDividerLocation(300);
        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        
        // Starts with four empty rows, which each fill clears. Both columns report String and no
        // cell is editable in place, so values change only through the dialogs, whose results are
        // written back with setValueAt.
        tblConnectionData.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Basic / Attribute", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class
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
        // Cell selection lets the user pick single cells rather than whole rows.
        tblConnectionData.setCellSelectionEnabled(true);
        // Right-clicking in the table opens mnuData2; mousePressed and mouseReleased both call the
        // handler that sets its items' enabled state.
        tblConnectionData.setComponentPopupMenu(mnuData2);
        tblConnectionData.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblConnectionDataMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                tblConnectionDataMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tblConnectionDataMousePressed(evt);
            }
        });
        tblConnectionData.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tblConnectionDataMouseMoved(evt);
            }
        });
        tblConnectionData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tblConnectionDataKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tblConnectionDataKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(tblConnectionData);
        
        jSplitPane1.setTopComponent(jScrollPane1);
        
        tblObjectData.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Basic / Attribute", "Value"
            }
        ) {
            Class[] types = new Class [] {
                String.class, String.class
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
        tblObjectData.setCellSelectionEnabled(true);
        // The object table's popup; tblObjectDataMousePressed enables its items by the selected
        // row's label.
        tblObjectData.setComponentPopupMenu(mnuData1);
        tblObjectData.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblObjectDataMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                tblObjectDataMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                tblObjectDataMousePressed(evt);
            }
        });
        tblObjectData.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(java.awt.event.MouseEvent evt) {
                tblObjectDataMouseMoved(evt);
            }
        });
        tblObjectData.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tblObjectDataKeyPressed(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                tblObjectDataKeyTyped(evt);
            }
        });
        jScrollPane2.setViewportView(tblObjectData);
        // Columns can only be selected as one contiguous range.
        tblObjectData.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        if (tblObjectData.getColumnModel().getColumnCount() > 0) {
            tblObjectData.getColumnModel().getColumn(0).setHeaderValue("Basic / Attribute");
            tblObjectData.getColumnModel().getColumn(1).setHeaderValue("Value");
        }
        
        // In a vertical split the right component is the bottom one.
        jSplitPane1.setRightComponent(jScrollPane2);
        
        chkWholeWord.setText("Whole Word");
        chkWholeWord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkWholeWordActionPerformed(evt);
            }
        });
        
        chkMatchCase.setText("Match Case");
        chkMatchCase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkMatchCaseActionPerformed(evt);
            }
        });
        
        // keyReleased is used so the field already holds the typed character when the tables are
        // refilled and repainted.
        txtFind.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtFindKeyReleased(evt);
            }
        });
        
        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRefreshActionPerformed(evt);
            }
        });
        
        chkFilterLines.setText("Filter");
        chkFilterLines.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFilterLinesActionPerformed(evt);
            }
        });
        
        btnClear.setText("Clear");
        btnClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearActionPerformed(evt);
            }
        });
        
        // The find row sits above the split pane, which takes all remaining space; the find field
        // grows with the window width.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(txtFind, javax.swing.GroupLayout.DEFAULT_SIZE, 336, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnClear, javax.swing.GroupLayout.PREFERRED_SIZE, 69, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkMatchCase)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkWholeWord)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkFilterLines)
                .addGap(18, 18, 18)
                .addComponent(btnRefresh)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkMatchCase)
                    .addComponent(txtFind, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnRefresh)
                    .addComponent(chkWholeWord)
                    .addComponent(chkFilterLines)
                    .addComponent(btnClear))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 628, Short.MAX_VALUE))
        );
        
        pack();
    }
    
    private void tblConnectionDataMouseMoved(MouseEvent evt){
        Util.setTableTooltip(tblConnectionData, evt, null, 0);
    };
    
    /**
     * Typing v or m on the connection table opens the editor or the MQL modify command for the
     * selected row; without a selected row it does nothing. A double-click routes through here
     * with a synthetic key event.
     */
    private void tblConnectionDataKeyTyped(KeyEvent evt){
        if(tblConnectionData.getSelectedRow() < 0) return;
        if(evt.getKeyChar() == 'v')
            mnuEditValue2ActionPerformed(null);
        if(evt.getKeyChar() == 'm')
            mnuMQLModify2ActionPerformed(null);
    };
    
    private void tblObjectDataMouseMoved(MouseEvent evt){
        Util.setTableTooltip(tblObjectData, evt, null, 0);
    };
    
    /**
     * In the object table, v depends on the row: File rows open the file, program and method rows
     * open the program viewer, and every other row opens the value editor. Empty File, program or
     * method rows fall through to the value editor. Without a selected row nothing happens.
     */
    private void tblObjectDataKeyTyped(KeyEvent evt){
        if(tblObjectData.getSelectedRow() < 0) return;
        if(evt.getKeyChar() == 'm')
            mnuMQLModify1ActionPerformed(null);
        else if(evt.getKeyChar() == 'v'){
            // The sorter may filter and reorder rows, so the view index is mapped to the model
            // index before the row is read.
            int row = tblObjectData.getSelectedRow();
            int selectedRow = tblObjectData.convertRowIndexToModel(row);
            String attrib = tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
            String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
            if(attrib.equals("File") && !value.isEmpty())
                mnuViewFileActionPerformed(null);
            else if(attrib.equals("eService Program Name") && !value.isEmpty())
                mnuViewProgramActionPerformed(null);
            else if(attrib.equals("eService Method Name") && !value.isEmpty())
                mnuViewMethodActionPerformed(null);
            else
                mnuEditValue1ActionPerformed(null);
        }
    };
    
    /**
     * Builds a modify command for the selected object-table row, ending in the current value in
     * single quotes, and hands it to MQL.main with the positions of that value.
     */
    private void mnuMQLModify1ActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String attrib = tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        
        // Interface rows are labelled 'Interface: attr'. The limit of 2 keeps any later ': ' in
        // the name, so 'IfaceA: Weight' becomes 'Weight'.
        if(attrib.contains(": ")){
            String a[] = attrib.split(": ", 2);
            attrib = a[1];
        }
        
        // Owned attributes are addressed as owner.attribute, the same form the fill methods used
        // in their selects.
        if(owners.containsKey(attrib))
            attrib = owners.get(attrib) + "." + attrib;
        
        // Util.buildMQL fills &1 and &2 with the id and the attribute; the id is a connection's
        // when what is Connection.
        String command = Util.buildMQL(what == MainWindow.eWhat.Connection ? "modify connection &1 &2" : "modify bus &1 &2", busID, attrib) + " '" + value + "'";
        
        // markE is the index of the closing quote and markA the index of the value's first
        // character: for a command x 'abc' of length 7, markE is 6 and markA is 3, spanning abc.
        int markE = command.length() - 1;
        int markA = markE - value.length();
        
        MQL.main(ctx, command, markA, markE, false);
    };
    
    /**
     * Opens EditBigData on the selected row's value, stripped of its interface prefix and
     * qualified by owner like the MQL variant. A non-null newValue, read once setVisible returns,
     * replaces the cell.
     */
    private void mnuEditValue1ActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String attrib = tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        
        if(attrib.contains(": ")){
            String a[] = attrib.split(": ", 2);
            attrib = a[1];
        }
        
        if(owners.containsKey(attrib))
            attrib = owners.get(attrib) + "." + attrib;
        
        EditBigData ed = new EditBigData(ctx, what == MainWindow.eWhat.Connection ? "connection" : "business object", busID, attrib, value);
        ed.setVisible(true);
        // JTable.setValueAt takes view indices, which is why the view row and the converted column
        // are used here rather than the model row.
        if(ed.newValue != null)
            tblObjectData.setValueAt(ed.newValue, row, tblObjectData.convertColumnIndexToView(1));
        ed.dispose();
    };
    
    private void mnuSelectAllObjectActionPerformed(ActionEvent evt){
        tblObjectData.selectAll();
    };
    
    private void mnuCopyToClipboardObjectActionPerformed(ActionEvent evt){
        Util.copyToClipBoard(tblObjectData);
    };
    
    /**
     * Same as the object-table version but for the connection table: the command is always modify
     * connection, and relID, not busID, names the connection.
     */
    private void mnuMQLModify2ActionPerformed(ActionEvent evt){
        int row = tblConnectionData.getSelectedRow();
        int selectedRow = tblConnectionData.convertRowIndexToModel(row);
        String attrib = tblConnectionData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblConnectionData.getModel().getValueAt(selectedRow, 1).toString();
        
        if(attrib.contains(": ")){
            String a[] = attrib.split(": ", 2);
            attrib = a[1];
        }
        
        if(owners.containsKey(attrib))
            attrib = owners.get(attrib) + "." + attrib;
        
        String command = Util.buildMQL("modify connection &1 &2", relID, attrib) + " '" + value + "'";
        
        int markE = command.length() - 1;
        int markA = markE - value.length();
        
        MQL.main(ctx, command, markA, markE, false);
    };
    
    /**
     * Connection-table counterpart of mnuEditValue1, always editing the connection relID; the
     * dialog's new value goes back into the view row.
     */
    private void mnuEditValue2ActionPerformed(ActionEvent evt){
        int row = tblConnectionData.getSelectedRow();
        int selectedRow = tblConnectionData.convertRowIndexToModel(row);
        String attrib = tblConnectionData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblConnectionData.getModel().getValueAt(selectedRow, 1).toString();
        
        if(attrib.contains(": ")){
            String a[] = attrib.split(": ", 2);
            attrib = a[1];
        }
        
        if(owners.containsKey(attrib))
            attrib = owners.get(attrib) + "." + attrib;
        
        EditBigData ed = new EditBigData(ctx, "connection", relID, attrib, value);
        ed.setVisible(true);
        if(ed.newValue != null)
            tblConnectionData.setValueAt(ed.newValue, row, tblConnectionData.convertColumnIndexToView(1));
        ed.dispose();
    };
    
    private void mnuSelectAllConnectionActionPerformed(ActionEvent evt){
        tblConnectionData.selectAll();
    };
    
    private void mnuCopyToClipboardConnectionActionPerformed(ActionEvent evt){
        Util.copyToClipBoard(tblConnectionData);
    };
    
    /**
     * Match Case and Whole Word change both the row filter and the highlighting, so the tables are
     * refilled.
     */
    private void chkMatchCaseActionPerformed(ActionEvent evt){
        refreshForm();
    };
    
    private void chkWholeWordActionPerformed(ActionEvent evt){
        refreshForm();
    };
    
    /**
     * File rows read "format: filename (…)". The format is the text before the first ':'. The file
     * name starts two characters later, after ": ", and ends one character before the last '(',
     * which drops the separating space. For example, "generic: a.txt (12)" gives format "generic"
     * and file "a.txt". Returns whether the file was checked out.
     */
    private boolean mnuViewFileActionPerformed(ActionEvent evt){
        // Set only after checkoutFile succeeds, so a failed checkout returns false and mnuEditFile
        // asks nothing.
        boolean checkedOut = false;
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        
        try{
            int index1 = value.indexOf(":");
            int index2 = value.lastIndexOf("(");
            // A value without ':' or '(' does nothing and returns false.
            if(index1>-1 && index2>-1){
                format = value.substring(0, index1);
                file = value.substring(index1+2, index2-1);
                bus = new BusinessObject(busID);
                // The file is checked out to the directory named by TEMP, or by TMP when TEMP is
                // unset or empty, with backslashes turned into slashes. If neither is set, the
                // generic handler below reports it.
                tempDir = System.getenv("TEMP");
                if(tempDir==null || tempDir.isEmpty())
                    tempDir = System.getenv("TMP");
                tempDir = tempDir.replace("\\", "/") + "/";
                bus.checkoutFile(ctx, false, format, file, tempDir);
                checkedOut = true;
                // keyboard and double-click calls pass no event and mean "view"
                if(evt==null || evt.getActionCommand().indexOf("View")>=0)
                    Desktop.getDesktop().open(new File(tempDir+file));
                else
                    Desktop.getDesktop().edit(new File(tempDir+file));
            }
        }catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }catch(Exception ex){
            Util.handleException(ex);
        }
        return checkedOut;
    };
    
    /**
     * The menu items are enabled or disabled on the right-button press and again on its release,
     * as on some platforms the popup opens on the press without passing it on. That way the popup
     * always reflects the current selection.
     */
    private void tblConnectionDataMousePressed(MouseEvent evt){
        if(evt.getButton()!=MouseEvent.BUTTON3) return;
        int row = tblConnectionData.getSelectedRow();
        if(row<0){
            mnuMQLModify2.setEnabled(false);
            mnuEditValue2.setEnabled(false);
            return;
        }
        mnuMQLModify2.setEnabled(true);
        mnuEditValue2.setEnabled(true);
    };
    
    /**
     * Enables the object popup by the selected row's label. Modify and edit are off for File,
     * Products, Assignment and Property rows; the derived-object item is on only for PhysicalID;
     * View Program only for a non-empty program name, View Method for any method row; the four
     * file items only for a non-empty File row. Without a selected row every value, file and
     * program item is off.
     */
    private void tblObjectDataMousePressed(MouseEvent evt){
        if(evt.getButton()!=MouseEvent.BUTTON3) return;
        int row = tblObjectData.getSelectedRow();
        if(row<0){
            mnuMQLModify1.setEnabled(false);
            mnuEditValue1.setEnabled(false);
            mnuCopyFile.setEnabled(false);
            mnuViewFile.setEnabled(false);
            mnuEditFile.setEnabled(false);
            mnuOpenFileLocation.setEnabled(false);
            mnuShowDerivedObjRepresentation.setEnabled(false);
            mnuViewProgram.setEnabled(false);
            mnuViewMethod.setEnabled(false);
            return;
        }
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String attrib = tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        mnuMQLModify1.setEnabled(!(attrib.equals("File") || attrib.equals("Products") || attrib.equals("Assignment") || attrib.startsWith("Property:")));
        mnuEditValue1.setEnabled(!(attrib.equals("File") || attrib.equals("Products") || attrib.equals("Assignment") || attrib.startsWith("Property:")));
        mnuShowDerivedObjRepresentation.setEnabled(attrib.equals("PhysicalID"));
        mnuViewProgram.setEnabled(attrib.equals("eService Program Name") && !value.isEmpty());
        mnuViewMethod.setEnabled(attrib.equals("eService Method Name"));
        if(attrib.equals("File") && !value.isEmpty()){
            mnuCopyFile.setEnabled(true);
            mnuViewFile.setEnabled(true);
            mnuEditFile.setEnabled(true);
            mnuOpenFileLocation.setEnabled(true);
            mnuMQLModify1.setEnabled(false);
            mnuEditValue1.setEnabled(false);
        } else{
            // Any other row, including an empty File row, disables all four file items.
            mnuCopyFile.setEnabled(false);
            mnuViewFile.setEnabled(false);
            mnuEditFile.setEnabled(false);
            mnuOpenFileLocation.setEnabled(false);
        }
    };
    
    /**
     * Opens the file through the shared view handler. The "Edit File" action command has no "View"
     * in it, so the handler calls Desktop.edit. Once the file is checked out, the user is asked
     * whether to check it back in.
     */
    private void mnuEditFileActionPerformed(ActionEvent evt){
        if(!mnuViewFileActionPerformed(evt)) return;
        int result = JOptionPane.showConfirmDialog(null, "Do you want to checkin the file again?", "Question", JOptionPane.YES_NO_OPTION);
        // Only an explicit No skips the check-in; closing the dialog returns CLOSED_OPTION and
        // goes on to check the file in.
        if(result==JOptionPane.NO_OPTION) return;
        try{
            // The check-in uses the bus, format, file and tempDir fields set by the view handler.
            bus.checkinFile(ctx, true, true, "", format, file, tempDir);
        }catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Passes the program in the selected row to Programs.main. The method comes from the 'eService
     * Method Name' row, the last one if there are several, and becomes mxMain when missing or
     * empty.
     */
    private void mnuViewProgramActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String program = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        String method = "";
        for(int i=0; i < tblObjectData.getModel().getRowCount(); i++)
            if(tblObjectData.getModel().getValueAt(i, 0).toString().equals("eService Method Name"))
                method = tblObjectData.getModel().getValueAt(i, 1).toString();
        if(method.isEmpty()) method = "mxMain";
        Programs.main(ctx, program, method);
    };
    
    /**
     * Reverse of the program handler: the method is the selected row and the program comes from
     * the last 'eService Program Name' row, staying empty when there is none. An empty method
     * becomes mxMain.
     */
    private void mnuViewMethodActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String method = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        String program = "";
        for(int i=0; i < tblObjectData.getModel().getRowCount(); i++)
            if(tblObjectData.getModel().getValueAt(i, 0).toString().equals("eService Program Name"))
                program = tblObjectData.getModel().getValueAt(i, 1).toString();
        if(method.isEmpty()) method = "mxMain";
        Programs.main(ctx, program, method);
    };
    
    /**
     * Checks the selected File row's file out into a directory picked by the user. The chooser
     * starts in the CopyDirectory setting, and the chosen directory, with forward slashes, is
     * stored back there for the next copy.
     */
    private void mnuCopyFileActionPerformed(ActionEvent evt){
        JFileChooser fc = new JFileChooser();
        String dir = MainWindow.settings.getProperty("CopyDirectory");
        if(dir!=null) fc.setCurrentDirectory(new File(dir));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int rc = fc.showOpenDialog(null);
        // Cancel returns before the cursor is changed.
        if (rc!=JFileChooser.APPROVE_OPTION)
                return;
        File directory = fc.getSelectedFile();
        dir = directory.getAbsolutePath().replace("\\", "/");
        MainWindow.settings.put("CopyDirectory", dir);
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        
        try{
            bus = new BusinessObject(busID);
            // Same parsing as the view handler: 'generic: a.txt (12)' gives format 'generic' and
            // file 'a.txt'. A value missing ':' or '(' throws, so the generic handler reports it.
            int index1 = value.indexOf(":");
            int index2 = value.lastIndexOf("(");
            if(index1<=-1 || index2<=-1)
                throw new Exception("Checkout file '" + value + "' failed");
            format = value.substring(0, index1);
            file = value.substring(index1+2, index2-1);
            bus.checkoutFile(ctx, false, format, file, dir);
        }catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }catch(Exception ex){
            Util.handleException(ex);
        }
        
        // Reached after success and after either handled exception.
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    };
    
    private void mnuShowShortcutsActionPerformed(ActionEvent evt){
        Hotkeys.main("Details Window");
    };
    
    private void mnuDisposeActionPerformed(ActionEvent evt){
        dispose();
    };
    
    /**
     * Refills the connection and object tables, then repaints both so ColorCellRenderer redraws
     * the highlighting for the new text; path rows in the top table are only repainted.
     */
    private void txtFindKeyReleased(KeyEvent evt){
        refreshForm();
        tblConnectionData.repaint();
        tblObjectData.repaint();
    };
    
    /**
     * A left double-click replays the key named by the
     * DoubleClick.DetailsWindow.ConnectionDataTable setting, default v, lower-cased. A setting of
     * M acts like typing m and opens the MQL modify command.
     */
    private void tblConnectionDataMouseClicked(MouseEvent evt){
        if(evt.getButton()!=MouseEvent.BUTTON1){
            return;
        }
        if (evt.getClickCount()==2){
            char c = MainWindow.settings.getProperty("DoubleClick.DetailsWindow.ConnectionDataTable", "v").toLowerCase().charAt(0);
            // The synthetic event only carries the character, which is all the key handler reads.
            KeyEvent k = new KeyEvent(tblConnectionData, 0, 0, 0, KeyEvent.VK_UNDEFINED, c);
            tblConnectionDataKeyTyped(k);
        }
    };
    
    /**
     * Same for the object table with its own setting, so by default a double-click views a file, a
     * program or a method, or edits the value, as tblObjectDataKeyTyped decides.
     */
    private void tblObjectDataMouseClicked(MouseEvent evt){
        if(evt.getButton()!=MouseEvent.BUTTON1){
            return;
        }
        if (evt.getClickCount()==2){
            char c = MainWindow.settings.getProperty("DoubleClick.DetailsWindow.ObjectDataTable", "v").toLowerCase().charAt(0);
            KeyEvent k = new KeyEvent(tblObjectData, 0, 0, 0, KeyEvent.VK_UNDEFINED, c);
            tblObjectDataKeyTyped(k);
        }
    };
    
    private void btnRefreshActionPerformed(ActionEvent evt){
        refreshForm();
    };
    
    /**
     * Finds where the selected File row's file lives in its store, opens the platform's file
     * browser there and copies the path to the clipboard.
     */
    private void mnuOpenFileLocationActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        tblObjectData.getModel().getValueAt(selectedRow, 0).toString();
        String value = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        
        try{
            // Splits at ' (' and then at ': '. 'generic: a.txt (12)' becomes 'generic: a.txt',
            // then format 'generic' and file 'a.txt'.
            String a[] = value.split(" \\(");
            a = a[0].split(": ");
            file = a[1];
            format = a[0];
            String ff = "format["+format+"].file["+file+"].";
            // The dump prints the store name and the location file separated by a comma, in select
            // order. The store's path, a '/' and the location file give the full path.
            String result = Util.execMQL(ctx, "print bus "+busID+" select "+ff+"store "+ff+"locationfile dump");
            a = result.split(",");
            String path = Util.execMQL(ctx, "print store "+a[0]+" select path dump");
            path = path+"/"+a[1];
            // On Windows explorer.exe selects the file itself and on Linux nautilus opens its
            // parent directory. Other systems launch nothing but still get the path on the
            // clipboard.
            if(System.getProperty("os.name").startsWith("Win")){
                path = path.replace("/","\\");
                String command = "explorer.exe /select,\""+path+"\"";
                Runtime.getRuntime().exec(command);
            } else if(System.getProperty("os.name").startsWith("Lin")){
                path = path.substring(0, path.lastIndexOf("/"));
                String[] command = {"nautilus", path};
                Runtime.getRuntime().exec(command);
            }
            StringSelection stringSelection = new StringSelection(path);
            java.awt.datatransfer.Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
            cb.setContents(stringSelection, null);
        }catch(IOException | HeadlessException ex){
            Util.handleException(ex);
        }catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Opens another details window for the PLMDerivedObjRepresentation object whose name is the
     * selected row's value, with an empty revision. The menu item is enabled only on the
     * PhysicalID row.
     */
    private void mnuShowDerivedObjRepresentationActionPerformed(ActionEvent evt){
        int row = tblObjectData.getSelectedRow();
        int selectedRow = tblObjectData.convertRowIndexToModel(row);
        String t = "VPLMtyp/PLMDerivedObjRepresentation";
        // If list type returns nothing, the unqualified type name is used; a MatrixException
        // leaves the qualified name.
        try{
            if(Util.execMQLquiet(ctx, "list type " + t).isEmpty())
                t = "PLMDerivedObjRepresentation";
        } catch(MatrixException e){}
        String n = tblObjectData.getModel().getValueAt(selectedRow, 1).toString();
        String r = "";
        try{
            String id = Util.execMQL(ctx, "print bus "+t+" "+n+" '' select id dump");
            // An empty id means no such object, and then no window opens.
            if(!id.isEmpty())
                DetailsWindow.main(ctx, t, n, r, id, null, null, null, null, MainWindow.eWhat.BusinessObject, 0);
        } catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Ctrl+F in either table moves focus to the find field.
     */
    private void tblConnectionDataKeyPressed(KeyEvent evt){
        if(evt.isControlDown() && evt.getKeyCode()==KeyEvent.VK_F)
            txtFind.requestFocus();
    };
    
    private void tblObjectDataKeyPressed(KeyEvent evt){
        if(evt.isControlDown() && evt.getKeyCode()==KeyEvent.VK_F)
            txtFind.requestFocus();
    };
    
    /**
     * Toggling the filter refills the tables so the row filter is rebuilt.
     */
    private void chkFilterLinesActionPerformed(ActionEvent evt){
        refreshForm();
    };
    
    /**
     * Clearing the text and refilling shows every row again and removes all highlighting, since
     * the renderer paints white for empty find text.
     */
    private void btnClearActionPerformed(ActionEvent evt){
        txtFind.setText("");
        refreshForm();
        tblConnectionData.repaint();
        tblObjectData.repaint();
    };
    
    /**
     * Entry point for other windows. The window is built and shown later on the event dispatch
     * thread, so the caller returns at once, and the constructor's database queries run on that
     * thread.
     */
    public static void main(Context ctx, String type, String name, String rev, String busID, String relation,
            String relID, String pathType, String pathID,
            MainWindow.eWhat what, int positionShiftFactor){
        
        java.awt.EventQueue.invokeLater(() -> {
            new DetailsWindow(ctx, type, name, rev, busID, relation, relID, pathType, pathID,
                    what, positionShiftFactor).setVisible(true);
        });
    };
    
    /**
     * Lists a path's type, id, owner, ownermember and its attributes. Attribute names come from
     * print path, sorted by nameComp. Then all values are fetched with Path.getSelectPathData for
     * this single id, so element 0 is the path. No row sorter or filter is set here, and
     * refreshForm never refills this table.
     */
    private void fillTablePath(JTable t, String pathType, String pathID){
        
        try{
            // A fresh context from the current server is stored in ctx for later handlers.
            ctx = MainWindow.currentServer.checkContext();
            Util.clearTable(t);
            model = (DefaultTableModel)t.getModel();
            StringList sl = new StringList();
            sl.add("type");
            sl.add("id");
            sl.add("owner");
            sl.add("ownermember");
            String result = Util.execMQL(ctx, "print path '"+pathID+"' select attribute dump");
            String[] attributes = new String[0];
            // An empty result means no attributes, leaving the array empty so only the four fixed
            // rows appear.
            if(!result.isEmpty()){
                attributes = result.split(",");
                Arrays.sort(attributes, nameComp);
                for(String attribute : attributes)
                    sl.add("attribute["+attribute+"]");
            }
            String[] ids = {pathID};
            PathWithSelectList pathList = Path.getSelectPathData(ctx, ids, sl);
            PathWithSelect path = (PathWithSelect)pathList.elementAt(0);
            model.addRow(Util.setArray("Type", path.getSelectData("type")));
            model.addRow(Util.setArray("ID", path.getSelectData("id")));
            model.addRow(Util.setArray("Owner", path.getSelectData("owner")));
            model.addRow(Util.setArray("Ownermember", path.getSelectData("ownermember")));
            for(String attribute : attributes)
                model.addRow(Util.setArray(attribute, path.getSelectData("attribute["+attribute+"]")));
            t.getColumnModel().getColumn(0).setCellRenderer(new ColorCellRenderer());
            t.getColumnModel().getColumn(1).setCellRenderer(new ColorCellRenderer());
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Lists a connection's type, id, physicalid, originated and modified, then the relationship's
     * attributes and those of each interface on the connection. It fills the top table with relID
     * and the bottom table when what is Connection. Row labels and select keys are kept in two
     * parallel lists with the same index.
     */
    private void fillTableConnection(JTable t, String relation, String relID){
        
        try{
            ctx = MainWindow.currentServer.checkContext();
            Util.clearTable(t);
            model = (DefaultTableModel)t.getModel();
            // The dump lists all owners first and then all attribute names, in matching order. For
            // 'Own,,Weight,Height', n is 2, Weight gets owner Own and Height has no owner.
            String result = Util.execMQL(ctx, "print relationship '"+relation+"' select attribute.owner attribute dump");
            ArrayList<String> displayAttributes = new ArrayList<>();
            ArrayList<String> dbAttributes = new ArrayList<>();
            if(!result.isEmpty()){
                String a[] = result.split(",");
                int n = a.length/2;
                String attributes[] = new String[n];
                for(int k=0;k<n;k++){
                    attributes[k] = a[n+k];
                    // Only attributes with a non-empty owner go into owners; the map lookup below
                    // keeps each name with its owner even after sorting.
                    if(!a[k].isEmpty()) owners.put(attributes[k], a[k]);
                }
                Arrays.sort(attributes, nameComp);
                for(int k=0; k<n; k++) {
                    // The select key uses owner.attribute when an owner exists; the label shows
                    // the bare name.
                    if(owners.containsKey(attributes[k]))
                        dbAttributes.add(owners.get(attributes[k])+"."+attributes[k]);
                    else
                        dbAttributes.add(attributes[k]);
                    displayAttributes.add(attributes[k]);
                }
            }
            // Interfaces are sorted by name and their attributes follow the relationship's. They
            // are labelled 'Interface: attribute' so the handlers can strip the prefix again.
            String interfaces = Util.execMQL(ctx, "print connection '"+relID+"' select interface dump");
            if(!interfaces.isEmpty()){
                String a[];
                int n;
                String attributes[];
                String aInterfaces[] = interfaces.split(",");
                Arrays.sort(aInterfaces);
                for(String aInterface : aInterfaces) {
                    result = Util.execMQL(ctx, "print interface '"+aInterface+"' select attribute.owner attribute dump");
                    if(!result.isEmpty()){
                        a = result.split(",");
                        n = a.length/2;
                        attributes = new String[n];
                        for(int k=0;k<n;k++){
                            attributes[k] = a[n+k];
                            if(!a[k].isEmpty()) owners.put(attributes[k], a[k]);
                        }
                        Arrays.sort(attributes, nameComp);
                        for(int k=0; k<n; k++) {
                            if(owners.containsKey(attributes[k]))
                                dbAttributes.add(owners.get(attributes[k])+"."+attributes[k]);
                            else
                                dbAttributes.add(attributes[k]);
                            displayAttributes.add(aInterface+": "+attributes[k]);
                        }
                    }
                }
            }
            // One select list covers all attributes plus the fixed basics, so the values come back
            // in a single call.
            StringList sl = new StringList();
            for(int i=0;i<dbAttributes.size();i++)
                sl.add("attribute["+dbAttributes.get(i)+"]");
            sl.add("type");
            sl.add("id");
            sl.add("physicalid");
            sl.add("originated");
            sl.add("modified");
            String[] ids = {relID};
            RelationshipWithSelectList relList = Relationship.getSelectRelationshipData(ctx, ids, sl);
            // Only one id was asked for, so element 0 is this connection.
            RelationshipWithSelect rel = (RelationshipWithSelect)relList.elementAt(0);
            model.addRow(Util.setArray("Type", rel.getSelectData("type")));
            model.addRow(Util.setArray("ID", rel.getSelectData("id")));
            model.addRow(Util.setArray("PhysicalID", rel.getSelectData("physicalid")));
            model.addRow(Util.setArray("Originated", rel.getSelectData("originated")));
            model.addRow(Util.setArray("Modified", rel.getSelectData("modified")));
            // Labels come from displayAttributes, values from the select key at the same index in
            // dbAttributes.
            for(int i=0;i<displayAttributes.size();i++)
                model.addRow(Util.setArray(displayAttributes.get(i), rel.getSelectData("attribute["+dbAttributes.get(i)+"]")));
            t.getColumnModel().getColumn(0).setCellRenderer(new ColorCellRenderer());
            t.getColumnModel().getColumn(1).setCellRenderer(new ColorCellRenderer());
            // Here the filter matches the find text literally in column 0 and ignores the
            // match-case and whole-word settings. When the box is unchecked, any earlier sorter is
            // removed, so every row shows again.
            if(chkFilterLines.isSelected()){
                TableRowSorter trs = new TableRowSorter<>(model);
                t.setRowSorter(trs);
                RowFilter rf = RowFilter.regexFilter(Util.maskRegexSpecialChars(txtFind.getText()), 0);
                trs.setRowFilter(rf);
            } else
                t.setRowSorter(null);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Lists a business object's basics, its type's attributes and those of its interfaces, built
     * the same way as fillTableConnection. For type Person it adds products, assignments and
     * properties, and finally one row per file. Unlike the connection fill, it always installs a
     * sorter whose filter checks both columns and honours Match Case and Whole Word.
     */
    private void fillTableObject(JTable t, String type, String busID){
        
        try{
            ctx = MainWindow.currentServer.checkContext();
            Util.clearTable(t);
            model = (DefaultTableModel)t.getModel();
            // Same owners-then-names dump as in fillTableConnection, read from the type
            // definition.
            String result = Util.execMQL(ctx, "print type '"+type+"' select attribute.owner attribute dump");
            ArrayList<String> displayAttributes = new ArrayList<>();
            ArrayList<String> dbAttributes = new ArrayList<>();
            if(!result.isEmpty()){
                String a[] = result.split(",");
                int n = a.length/2;
                String attributes[] = new String[n];
                for(int k=0;k<n;k++){
                    attributes[k] = a[n+k];
                    if(!a[k].isEmpty()) owners.put(attributes[k], a[k]);
                }
                Arrays.sort(attributes, nameComp);
                for(int k=0; k<n; k++){
                    if(owners.containsKey(attributes[k]))
                        dbAttributes.add(owners.get(attributes[k])+"."+attributes[k]);
                    else
                        dbAttributes.add(attributes[k]);
                    displayAttributes.add(attributes[k]);
                }
            }
            // Interfaces come from the object itself, so its rows can differ from other objects of
            // the same type.
            String interfaces = Util.execMQL(ctx, "print bus '"+busID+"' select interface dump");
            if(!interfaces.isEmpty()){
                String a[];
                int n;
                String attributes[];
                String aInterfaces[] = interfaces.split(",");
                Arrays.sort(aInterfaces);
                for(String aInterface : aInterfaces) {
                    result = Util.execMQL(ctx, "print interface '"+aInterface+"' select attribute.owner attribute dump");
                    if(!result.isEmpty()){
                        a = result.split(",");
                        n = a.length/2;
                        attributes = new String[n];
                        for(int k=0;k<n;k++){
                            attributes[k] = a[n+k];
                            if(!a[k].isEmpty()) owners.put(attributes[k], a[k]);
                        }
                        Arrays.sort(attributes, nameComp);
                        for(int k=0; k<n; k++){
                            if(owners.containsKey(attributes[k]))
                                dbAttributes.add(owners.get(attributes[k])+"."+attributes[k]);
                            else
                                dbAttributes.add(attributes[k]);
                            displayAttributes.add(aInterface+": "+attributes[k]);
                        }
                    }
                }
            }
            StringList sl = new StringList();
            for(int i=0; i<dbAttributes.size(); i++)
                sl.add("attribute["+dbAttributes.get(i)+"]");
            sl.add("type");
            sl.add("name");
            sl.add("revision");
            sl.add("id");
            sl.add("physicalid");
            sl.add("description");
            sl.add("originated");
            sl.add("modified");
            sl.add("lattice");
            sl.add("policy");
            sl.add("owner");
            sl.add("current");
            sl.add("organization");
            sl.add("project");
            // One select call on the object fetches the basics and every attribute key.
            BusinessObject bo = new BusinessObject(busID);
            BusinessObjectWithSelect bws = bo.select(ctx, sl);
            // Fixed rows come first in this order; attribute rows follow, then any Person and File
            // rows.
            model.addRow(Util.setArray("Type", bws.getSelectData("type")));
            model.addRow(Util.setArray("Name", bws.getSelectData("name")));
            model.addRow(Util.setArray("Revision", bws.getSelectData("revision")));
            model.addRow(Util.setArray("ID", bws.getSelectData("id")));
            model.addRow(Util.setArray("PhysicalID", bws.getSelectData("physicalid")));
            model.addRow(Util.setArray("Description", bws.getSelectData("description")));
            model.addRow(Util.setArray("Originated", bws.getSelectData("originated")));
            model.addRow(Util.setArray("Modified", bws.getSelectData("modified")));
            model.addRow(Util.setArray("Vault (lattice)", bws.getSelectData("lattice")));
            model.addRow(Util.setArray("Policy", bws.getSelectData("policy")));
            model.addRow(Util.setArray("Owner", bws.getSelectData("owner")));
            model.addRow(Util.setArray("State (current)", bws.getSelectData("current")));
            model.addRow(Util.setArray("Organization", bws.getSelectData("organization")));
            model.addRow(Util.setArray("Collaborative Space (project)", bws.getSelectData("project")));
            for(int i=0; i<dbAttributes.size(); i++)
                model.addRow(Util.setArray(displayAttributes.get(i), bws.getSelectData("attribute["+dbAttributes.get(i)+"]")));
            // Person rows are looked up by the window's name field, not by busID.
            if(type.equals("Person")){
                String res = Util.execMQL(ctx, "print person '"+name+"' select product dump");
                // Products become one sorted comma-separated row. 'B,A' gives 'A,B', as the loop
                // builds ',A,B' and drops the first comma. No products shows 'none'.
                if(res.isEmpty()) res = "none"; else{
                    String a[] = res.split(",");
                    Arrays.sort(a);
                    res = "";
                    for(String a1: a) res += "," + a1;
                    res = res.substring(1);
                }
                model.addRow(Util.setArray("Products", res));
                res = Util.execMQL(ctx, "print person '"+name+"' select assignment dump");
                if(!res.isEmpty()){
                    String a[] = res.split(",");
                    Arrays.sort(a);
                    // Each assignment gets its own 'Assignment' row, in sorted order.
                    for(String a1: a) model.addRow(Util.setArray("Assignment", a1));
                }
                res = Util.execMQL(ctx, "print person '"+name+"' select property dump");
                if(!res.isEmpty()){
                    String a[] = res.split(",");
                    Arrays.sort(a);
                    for(String a1: a){
                        // Each property entry is split at ' value ': 'p value x' gives label
                        // 'Property: p' and 'Value: x'. An entry without a value, or with ' value
                        // ' more than once, shows 'No Value'.
                        String b[] = a1.split(" value ");
                        model.addRow(Util.setArray("Property: " + b[0],
                                b.length==2?"Value: "+b[1]:"No Value"));
                    }
                }
            }
            String files = Util.getFiles(ctx, busID);
            if(!files.isEmpty()){
                // Util.getFiles separates its entries with a space and then a newline.
                String a[] = files.split(" \n");
                // Each entry becomes its own 'File' row, which the file handlers later parse.
                for(String a1 : a)
                    model.addRow(Util.setArray("File", a1));
            }
            ColorCellRenderer ccr = new ColorCellRenderer();
            t.getColumnModel().getColumn(0).setCellRenderer(ccr);
            t.getColumnModel().getColumn(1).setCellRenderer(ccr);
            
            // A new sorter is set on every refill, so any sort order the user chose on the old one
            // is lost.
            TableRowSorter trs = new TableRowSorter<>(model);
            t.setRowSorter(trs);

            // With the filter off this pattern matches every value, so all rows show.
            String filter = ".*.*";
            
            if(chkFilterLines.isSelected()){
                filter = "";
                
                // The find text is masked, so regex characters in it are matched literally.
                if(!chkMatchCase.isSelected()) filter = "(?i)";
                
                // Whole Word wraps the masked text in \b word boundaries, so it only matches a
                // whole word; otherwise .* on both sides lets it match anywhere.
                // RowFilter.regexFilter tests with find(), so a match anywhere in the cell is
                // enough either way.
                if(chkWholeWord.isSelected())
                    filter += "\\b" + Util.maskRegexSpecialChars(txtFind.getText()) + "\\b";
                else
                    filter += ".*" + Util.maskRegexSpecialChars(txtFind.getText()) + ".*";
            }
            
            // A row passes when its label or its value matches, since the two column filters are
            // combined with orFilter.
            ArrayList<RowFilter<Object,Object>> rfs = new ArrayList<>(2);
            rfs.add(RowFilter.regexFilter(filter, 0));
            rfs.add(RowFilter.regexFilter(filter, 1));
            RowFilter<Object,Object> rf = RowFilter.orFilter(rfs);
            
            trs.setRowFilter(rf);

        }catch(MatrixException ex){
            Util.handleMatrixException(ex);
        }
    };
    
    /**
     * Refills the connection table if relID is set and the bottom table by what. The path table is
     * never refilled, so after a refresh a window opened with only a path keeps its path rows.
     */
    private void refreshForm(){
        if(relID != null)
            fillTableConnection(tblConnectionData, relation, relID);
        if(busID!=null)
            switch (what) {
                case BusinessObject:
                    fillTableObject(tblObjectData, type, busID);
                    break;
                case Connection:
                    fillTableConnection(tblObjectData, type, busID);
                    break;
            }
    }
    
    // Variables declaration - do not modify                     
    private javax.swing.JButton btnClear;
    private javax.swing.JButton btnRefresh;
    private javax.swing.JCheckBox chkFilterLines;
    private javax.swing.JCheckBox chkMatchCase;
    private javax.swing.JCheckBox chkWholeWord;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JMenuItem mnuCopyFile;
    private javax.swing.JMenuItem mnuCopyToClipboardConnection;
    private javax.swing.JMenuItem mnuCopyToClipboardObject;
    private javax.swing.JPopupMenu mnuData1;
    private javax.swing.JPopupMenu mnuData2;
    private javax.swing.JMenuItem mnuDispose;
    private javax.swing.JMenuItem mnuEditFile;
    private javax.swing.JMenuItem mnuEditValue1;
    private javax.swing.JMenuItem mnuEditValue2;
    private javax.swing.JMenuItem mnuMQLModify1;
    private javax.swing.JMenuItem mnuMQLModify2;
    private javax.swing.JMenuItem mnuOpenFileLocation;
    private javax.swing.JMenuItem mnuSelectAllConnection;
    private javax.swing.JMenuItem mnuSelectAllObject;
    private javax.swing.JMenuItem mnuShowDerivedObjRepresentation;
    private javax.swing.JMenuItem mnuShowShortcuts;
    private javax.swing.JMenuItem mnuViewFile;
    private javax.swing.JMenuItem mnuViewMethod;
    private javax.swing.JMenuItem mnuViewProgram;
    /**
     * Top table: path or connection rows.
     */
    private javax.swing.JTable tblConnectionData;
    /**
     * Bottom table: object rows, or connection rows when what is Connection.
     */
    private javax.swing.JTable tblObjectData;
    /**
     * Find text read by the row filters and by ColorCellRenderer on every paint.
     */
    private javax.swing.JTextField txtFind;
    // End of variables declaration                   
    
    class ColorCellRenderer extends DefaultTableCellRenderer{
        
        /**
         * Paints a non-selected cell yellow when its text contains the find text and white
         * otherwise, following Match Case and Whole Word. With the filter on, non-matching cells
         * are also drawn disabled. It runs for every cell on each repaint, so the pattern is
         * compiled per cell.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
            // The superclass call sets the text and default colors first.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Selected cells keep the selection colors.
            if(isSelected) return this;
            if(txtFind.getText().isEmpty() || value.toString().isEmpty()){
                setBackground(Color.white);
                return this;
            } else {
                String text, pattern;
                if(chkMatchCase.isSelected()){
                    text = value.toString();
                    pattern = Util.maskRegexSpecialChars(txtFind.getText());
                } else{
                    // Without Match Case both sides are lower-cased instead of using a
                    // case-insensitive flag.
                    text = value.toString().toLowerCase();
                    pattern = Util.maskRegexSpecialChars(txtFind.getText().toLowerCase());
                }
                // Whole word means the text is bounded on each side by the value's start or end or
                // by whitespace or punctuation. 'to' matches in 'go to.' through ' to.', but not
                // in 'total'. MULTILINE lets ^ and $ also match at line breaks, so each line of a
                // multi-line value counts.
                if(chkWholeWord.isSelected()) pattern = "^"+pattern+"$|"+
                                                        "^"+pattern+"[\\s\\p{Punct}]|"+
                                                        "[\\s\\p{Punct}]"+pattern+"$|"+
                                                        "[\\s\\p{Punct}]"+pattern+"[\\s\\p{Punct}]";
                boolean isEnabled = true;
                // The find text is masked above, so regex characters in it are matched literally.
                Matcher matcher = Pattern.compile(pattern, Pattern.MULTILINE).matcher(text);
                if(matcher.find())
                    setBackground(Color.yellow);
                else{
                    setBackground(Color.white);
                    isEnabled = false;
                }
                // The enabled state is set only when Filter is checked.
                if(chkFilterLines.isSelected())
                    setEnabled(isEnabled);
                return this;
            }
        }
    }   
}

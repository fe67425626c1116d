/*
 * A Swing window for browsing directories on the current server. It shows a directory tree on the
 * left and a filtered list of file names on the right. Selecting a tree node joins the node labels
 * with the server's separator into a path, asks the server program IxroRixJPO for that directory's
 * subdirectories and files, adds the subdirectories as child nodes once, and shows the files
 * through the filter. The fields rootDir, currentDir, subdirs and files hold the state that every
 * read overwrites, and the list actions build full paths from them. Without a table, selected
 * files are viewed or downloaded; with a table, the button and a double click add them as rows
 * instead.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Scanner;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

public final class BrowseFiles extends JFrame {

    /**
     * Connection to the server, replaced by MainWindow.currentServer.checkContext() before every
     * server call.
     */
    Context ctx;
    /**
     * Null selects browse mode; otherwise add mode, where selected files become rows of this
     * table, whose model must be a DefaultTableModel.
     */
    JTable tblAdminObjects;

    /**
     * Separator of the server's file system, used to join tree labels and file names into server
     * paths; local paths use File.separator instead.
     */
    String fsep;
    String rootDir;
    /**
     * Directory whose files the list shows; every list action prefixes the selected names with it
     * and fsep.
     */
    String currentDir;
    /**
     * Last reply from the server: subdirs feeds the tree, and files is the unfiltered list that
     * the filter rebuilds the shown list from.
     */
    String[] subdirs;
    String[] files;
    
    DefaultMutableTreeNode root;
    /**
     * Stays true until the constructor has filled the combo box, so the item events that filling
     * fires do not trigger a directory read.
     */
    boolean loading = true;
    /**
     * Set when the constructor met an error; main then disposes the frame instead of showing it.
     */
    boolean close = false;
    
    /**
     * class constructor
     * @param ctx
     * @param tblAdminObjects
     * @param sw 
     */
    public BrowseFiles(Context ctx, JTable tblAdminObjects, StandbyWindow sw) {
        this.ctx = ctx;
        this.tblAdminObjects = tblAdminObjects;
        
        // Must run first, as every component used below is created there.
        initComponents();
        
        // The Escape item is placed in the frame itself, not in a menu, so that its accelerator
        // closes the window.
        add( mnuDispose );
        
        // A null argument centres the window on the screen.
        setLocationRelativeTo(null);
        setIconImage( Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        
        // The mode only changes the title and the button text; the button handler checks the same
        // field to decide between viewing and adding.
        if ( tblAdminObjects == null ) {
            setTitle("Browse Files Server '" + MainWindow.currentServer.getHostname() + "'");
            btnViewAdd.setText("View Files");
        } else  {
           setTitle("Add Files to Current Set");
           btnViewAdd.setText("Add Selected");
        }
        
        // get system separator and root directory
        fsep = Util.getFileSeparator(ctx);
        rootDir = Util.getRootDir(ctx);
        if ( rootDir.isEmpty() ) {
            // Each exit from the constructor disposes the standby window. The flags set here let
            // main dispose this frame, and the return skips filling the combo box and the tree.
            sw.dispose();
            loading = false;
            close = true;
            Util.displayError( "RootDir cannot be determined because MX_SERVICE_PATH and DB_BROWSER_ROOTDIR are not set." );
            return;
        }
        
        // fill directory combo box
        cmbDirectory.removeAllItems();
        // Asks the server's operating system, not the local one. The braced entries are
        // placeholders resolved in cmbDirectoryItemStateChanged. Add mode offers only {ROOT_DIR},
        // because added rows are written relative to rootDir.
        if ( Util.getOperatingSystemName(ctx).startsWith("Win") ) {
            cmbDirectory.addItem("{ROOT_DIR}");
            if ( tblAdminObjects == null ) {
                cmbDirectory.addItem("{TOMCAT_LOGS}");
                cmbDirectory.addItem("{ENOVIA_LOGS}");
                cmbDirectory.addItem("C:");
                cmbDirectory.addItem("D:");
                cmbDirectory.addItem("E:");
            }
        } else {
            cmbDirectory.addItem("{ROOT_DIR}");
            if ( tblAdminObjects == null ) {
                cmbDirectory.addItem("{TOMCAT_LOGS}");
                cmbDirectory.addItem("{ENOVIA_LOGS}");
                cmbDirectory.addItem("/");
                cmbDirectory.addItem("/home");
                cmbDirectory.addItem("/tmp");
                cmbDirectory.addItem("/usr");
            }
        }
        
        // fill tree with rootDir and open it
        String msg = fillTreeFirstLevel();

        // initialize the tree
        treFiles.setCellRenderer(new TreeCellRendererWithIcon());
        // Registered after the first fill. Setting a new tree model clears the selection, which
        // gives a null lead path, so that event is skipped.
        treFiles.getSelectionModel().addTreeSelectionListener((TreeSelectionEvent e) -> {
            TreePath path = e.getNewLeadSelectionPath();
            if ( path != null )
                 getChildren((DefaultMutableTreeNode) path.getLastPathComponent());
        });
        
        // Only from here on does a combo box change reload the tree.
        loading = false;
        sw.dispose();
        
        // display the error messege if there was one
        if ( msg != null ) {
            // Setting close makes main dispose the frame rather than show it.
            Util.displayError(msg);
            close = true;
        }
    }
    
    /**
     * get folders and files inside a tree node
     * @param node  tree node
     */
    void getChildren(DefaultMutableTreeNode node) {
        
        // Builds the server path from the root label down. For example, with root "/srv", child
        // "app" and grandchild "logs", and fsep "/", the result is "/srv/app/logs".
        TreeNode[] nodes = node.getPath();
        StringBuilder sb = new StringBuilder( nodes[0].toString() );
        for ( int j=1; j<nodes.length; j++ )
            sb.append(fsep).append(nodes[j].toString());
        currentDir = sb.toString();
        
        try {
             // read current directory on the server
             ctx = MainWindow.currentServer.checkContext();
             // The reply is a map whose keys "subdirs" and "files" hold the string arrays of
             // names.
             HashMap hm = (HashMap) JPO.invoke (ctx, "IxroRixJPO", null, "readDir", new String[]{currentDir}, Object.class);
             subdirs = (String[]) hm.get("subdirs");
             files = (String[]) hm.get("files");
             // Both arrays null means the directory could not be read: the tree and the list keep
             // their contents, and the node is not expanded.
             if ( subdirs == null && files == null )
                 return; 
             
             // display the directories in the tree, once: a node selected again keeps its children
             if ( node.getChildCount() == 0 )
                 for ( String subdir : subdirs ) {
                     DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(subdir);
                     node.add(newNode);
                 }
             
             // display the files in the list, respecting the filter
             lstFiles.setListData( files );
             // Shows the new files through the text already in the filter field; that method
             // ignores its event, so null is acceptable.
             txtFilterKeyReleased(null);
                 
        } catch (MatrixException ex) {
             // After a server error, control still reaches the expansion below.
             Util.handleMatrixException(ex);
        }
        
        // expand the directory node in the tree view
        treFiles.expandPath(new TreePath( node.getPath() ));
    }
    
    /**
     * class that inherits from DefaultTreeCellRenderer, only to display an own tree Icon
     */
    public class TreeCellRendererWithIcon extends DefaultTreeCellRenderer {
        /**
         * Every node stands for a directory, so each one gets a folder icon: an open folder when
         * expanded and a closed one otherwise, leaves included.
         */
        @Override
        public Component getTreeCellRendererComponent(
                JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The superclass sets the text, colours and selection state; only the icon is replaced
            // afterwards.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            
            URL url;
            if ( expanded ) 
                url = Util.getIconUrlForType("FolderOpen");
            else
                url = Util.getIconUrlForType("DocumentFolder");
            // If no icon URL is found, the icon set by the superclass stays.
            if ( url != null ) 
                setIcon( new ImageIcon(url) );
            
            // The renderer itself is the component that paints the cell, as in
            // DefaultTreeCellRenderer.
            return this;
        }
    }
    
    /**
     * fill tree with rootDir and open it
     * @return  null or some error message
     */
    String fillTreeFirstLevel() {

        try {
            // read rootDir on the server
            currentDir = rootDir;
            ctx = MainWindow.currentServer.checkContext();
            HashMap hm = (HashMap) JPO.invoke (ctx, "IxroRixJPO", null, "readDir", new String[]{rootDir}, Object.class);
            subdirs = (String[]) hm.get("subdirs");
            files = (String[]) hm.get("files");
            // Returns before touching the tree, so the old tree stays;
            // cmbDirectoryItemStateChanged then restores the directory fields.
            if ( subdirs == null && files == null ) 
                return "Directory on server cannot be read.";

            // put content in tree
            treFiles.setModel( new DefaultTreeModel(null) );
            DefaultTreeModel model = (DefaultTreeModel) treFiles.getModel();
            // The root label is the full rootDir, because getChildren builds paths by joining
            // labels from the root down.
            root = new DefaultMutableTreeNode(rootDir);                
            model.setRoot(root);
            // Only the first level is loaded here; deeper levels are read when their node is
            // selected.
            for ( String subdir : subdirs ) {
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(subdir);
                root.add(newNode);
            }
            
            // display the files in the list, respecting the filter
            lstFiles.setListData( files );
            txtFilterKeyReleased(null);

            // expand the directory node in the tree view
            treFiles.expandPath( new TreePath( root.getPath() ));

            return null;
            
        } catch (MatrixException ex) {
            // Any error text that mentions IxroRixJPO is taken to mean the program is missing from
            // the database, and an install hint is appended.
            String msg = ex.getLocalizedMessage();
            if ( msg.contains("IxroRixJPO") ) 
                msg =  "Enovia reported the following error: " + msg + "\n" +
                    "The reason is that IxroRixJPO does not exist in '" + MainWindow.currentServer.getHostname() + "' database.\n" +  
                    "Install IxroRixJPO using menu Help \uf0e0 Install IxroRixJPO.";
            return msg;
        }
    }
    
    /**
     * this method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mnuDispose = new javax.swing.JMenuItem();
        mnuFiles = new javax.swing.JPopupMenu();
        mnuView = new javax.swing.JMenuItem();
        mnuViewEditor = new javax.swing.JMenuItem();
        mnuDownloadFiles = new javax.swing.JMenuItem();
        btnViewAdd = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        treFiles = new javax.swing.JTree();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstFiles = new javax.swing.JList<>();
        jLabel1 = new javax.swing.JLabel();
        txtFilter = new javax.swing.JTextField();
        cmbDirectory = new javax.swing.JComboBox<>();

        mnuDispose.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        mnuView.setText("View File(s)");
        mnuView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewActionPerformed(evt);
            }
        });
        mnuFiles.add(mnuView);

        mnuViewEditor.setText("View File(s) in Editor");
        mnuViewEditor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewEditorActionPerformed(evt);
            }
        });
        mnuFiles.add(mnuViewEditor);

        mnuDownloadFiles.setText("Download File(s)");
        mnuDownloadFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDownloadFilesActionPerformed(evt);
            }
        });
        mnuFiles.add(mnuDownloadFiles);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        btnViewAdd.setText("View File / Add Selected");
        btnViewAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnViewAddActionPerformed(evt);
            }
        });

        // Placeholder root, replaced by fillTreeFirstLevel.
        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("root");
        treFiles.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane2.setViewportView(treFiles);

        // The popup's entries are enabled or disabled by lstFilesMousePressed, depending on
        // whether files are selected.
        lstFiles.setComponentPopupMenu(mnuFiles);
        lstFiles.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lstFilesMouseClicked(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                lstFilesMousePressed(evt);
            }
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                lstFilesMousePressed(evt);
            }
        });
        jScrollPane1.setViewportView(lstFiles);

        jLabel1.setText("Filter");

        txtFilter.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtFilterKeyReleased(evt);
            }
        });

        // Placeholder entries, removed in the constructor before the real directories are added.
        cmbDirectory.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        cmbDirectory.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbDirectoryItemStateChanged(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnViewAdd, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jScrollPane2)
                            .addComponent(cmbDirectory, 0, 276, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 286, Short.MAX_VALUE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtFilter)))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtFilter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(cmbDirectory, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
                    .addComponent(jScrollPane1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnViewAdd)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes of the layout.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * View File(s) / Add Selected button was clicked
     * @param evt 
     */
    private void btnViewAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnViewAddActionPerformed
        // The selected values are bare file names; each one gets the current directory and the
        // server separator put in front of it.
        Object[] selValues = lstFiles.getSelectedValues();
        for ( Object selValue : selValues ) { 
            String file = currentDir + fsep + selValue;
            if ( tblAdminObjects == null ) {
                // Only the first letter of the setting counts, in either case: "e" opens the
                // external editor and "v" the internal viewer, which is also the default. Any
                // other letter does nothing; an empty setting counts as the default.
                char c = (MainWindow.settings.getProperty("DoubleClick.BrowseFilesWindow.FileList", "v") + "v").toLowerCase().charAt(0);
                if ( c == 'e' ) viewFile(file, true);
                if ( c == 'v' ) viewFile(file, false);
            } else {
                DefaultTableModel model = (DefaultTableModel) tblAdminObjects.getModel();  
                // Stores the path relative to rootDir. For example, rootDir "/srv/app", currentDir
                // "/srv/app/conf" and file "a.xml" give the row "File", "{ROOT_DIR}/conf/a.xml".
                String[] row = new String[] { "File", "{ROOT_DIR}" + file.substring(rootDir.length()) };
                model.addRow(row);
            }
        } 
    }//GEN-LAST:event_btnViewAddActionPerformed

    /**
     * filter for lstFiles
     * @param evt 
     */
    private void txtFilterKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtFilterKeyReleased
        
        // A star is appended unless the text already ends with one: "log" filters as "log*", and
        // an empty field as "*". Util.preparePattern then turns this into the pattern for
        // String.matches.
        String comp = txtFilter.getText();
        if ( ! comp.endsWith("*") ) 
            comp = comp + "*";
        // Both the pattern and the names are lowercased, so the filter ignores case.
        comp = Util.preparePattern( comp.toLowerCase() );
        
        Vector<String> fileselection = new Vector();
        // Filters from the full files array of the current directory, not from the shown list, so
        // each keystroke starts again from every name.
        for ( String file : files ) {
            if ( file.toLowerCase().matches(comp) ) 
                fileselection.add(file);
        }
        lstFiles.setListData( fileselection );
        
        // Red text marks a filter with no matching name; the list is then empty.
        if ( fileselection.isEmpty() ) {
            txtFilter.setForeground(Color.red);
        } else {
            txtFilter.setForeground(Color.black);
        }
    }//GEN-LAST:event_txtFilterKeyReleased

    private void cmbDirectoryItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbDirectoryItemStateChanged
        // Ignores the events fired while the constructor fills the combo box.
        if ( loading ) return;
        // A change of choice fires a deselect event and a select event, and only the select event
        // is handled, so each change reads once.
        if ( evt.getStateChange() != ItemEvent.SELECTED ) return;
        // The old values are kept so that a failed read can restore them.
        String dir = cmbDirectory.getSelectedItem().toString(), oldRootDir = rootDir, oldCurrentDir = currentDir;
        // The braced placeholders are resolved through Util; any other entry is used as a literal
        // directory.
        if ( dir.equals("{ROOT_DIR}") ) 
            rootDir = Util.getRootDir(ctx); 
        else
            if ( dir.equals("{TOMCAT_LOGS}") ) 
                rootDir = Util.getTomcatLogDir(ctx); 
            else 
                if ( dir.equals("{ENOVIA_LOGS}") ) 
                    rootDir = Util.getMatrixLogDir(ctx); 
                else
                    rootDir = dir;
        // A bare drive gets the separator appended: with fsep "\", "C:" becomes "C:\".
        if ( rootDir.endsWith(":") ) 
            rootDir += fsep;
        // A directory that cannot be read leaves the tree as it was, and so the directories in use.
        String msg = fillTreeFirstLevel();
        if ( msg != null ) {
            rootDir = oldRootDir;
            currentDir = oldCurrentDir;
            Util.displayError(msg);
        }
    }//GEN-LAST:event_cmbDirectoryItemStateChanged

    private void lstFilesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstFilesMouseClicked
        // A left double click does the same as the button: it views the files in browse mode and
        // adds them in add mode.
        if ( evt.getButton() != MouseEvent.BUTTON1 ) return;
        if ( evt.getClickCount() != 2 ) return;
        btnViewAddActionPerformed(null);
    }//GEN-LAST:event_lstFilesMouseClicked

    private void mnuDisposeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        // Reached through the Escape accelerator of the hidden item.
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    private void mnuViewActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuViewActionPerformed
        // Always opens the internal viewer, whatever the double-click setting says.
        Object[] selValues = lstFiles.getSelectedValues();
        for ( Object selValue : selValues ) { 
            String file = currentDir + fsep + selValue;
            // Each selected file is read and opened on its own.
            viewFile(file, false);
        }     
    }//GEN-LAST:event_mnuViewActionPerformed

    private void mnuViewEditorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuViewEditorActionPerformed
        // Always opens the external editor, whatever the double-click setting says.
        Object[] selValues = lstFiles.getSelectedValues();
        for ( Object selValue : selValues ) { 
            String file = currentDir + fsep + selValue;
            viewFile(file, true);
        }     
    }//GEN-LAST:event_mnuViewEditorActionPerformed

    /**
     * Runs on every press and again on its release, as on some platforms the popup opens on the
     * press without passing it on, so the menu entries are enabled only when files are selected.
     */
    private void lstFilesMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lstFilesMousePressed
        // Without a selection the entries are disabled, as they act only on the selected names.
        mnuView.setEnabled( !lstFiles.isSelectionEmpty() );
        mnuViewEditor.setEnabled( !lstFiles.isSelectionEmpty() );
        mnuDownloadFiles.setEnabled( !lstFiles.isSelectionEmpty() );
    }//GEN-LAST:event_lstFilesMousePressed

    private void mnuDownloadFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDownloadFilesActionPerformed

        // choose target directory
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Select a folder");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setAcceptAllFileFilterUsed(false);
        // With a null parent, the dialog is centred on the screen.
        int rc = fc.showOpenDialog(null);
        if ( rc != JFileChooser.APPROVE_OPTION ) return;
        String targetDir = fc.getSelectedFile().toString();

        // download the files
        Object[] selValues = lstFiles.getSelectedValues();
        for ( Object selValue : selValues ) {
            String file = currentDir + fsep + selValue;
            downloadFile(file, targetDir);
        }
        rc = JOptionPane.showConfirmDialog(null, "Download finished. Do you want to open the download folder?", "Confirmation", JOptionPane.YES_NO_OPTION);
        // Only "No" returns. Closing the dialog gives CLOSED_OPTION, which also goes on to open
        // the folder.
        if ( rc == JOptionPane.NO_OPTION ) return;

        // Open it in file explorer
        try {
            // Checks the local operating system, unlike the server check in the constructor.
            // Neither Windows nor Linux means nothing is opened.
            if ( System.getProperty("os.name").startsWith("Win") ) {
                Runtime.getRuntime().exec(new String[]{"explorer.exe", targetDir});
            } else if ( System.getProperty("os.name").startsWith("Lin") ) {
                // The folder goes as one argument, as it is: no quotes, blanks kept.
                Runtime.getRuntime().exec(new String[]{"nautilus", targetDir});
            } 
        } catch (IOException ex) {
            Util.handleException(ex);
        }
    }//GEN-LAST:event_mnuDownloadFilesActionPerformed

    /**
     * download a file from the server
     * @param file
     * @param targetDir 
     */
    private void downloadFile(String file, String targetDir) {
        try {

            // Refreshes the connection before the MQL query and the JPO call.
            ctx = MainWindow.currentServer.checkContext();

            // read file from Enovia Server
            String content, jpoExists = Util.execMQL(ctx, "list program IxroRixJPO");
            if ( jpoExists.isEmpty() ) {
                try (Scanner sc = new Scanner( new File(file) )) {
                    // The \Z delimiter returns the rest of the input as one token. An empty file
                    // has no token, so next() throws NoSuchElementException as well.
                    content = sc.useDelimiter("\\Z").next();
                }
            } else {
                // Otherwise the server program reads the file and returns its content as a String.
                content = (String) JPO.invoke (ctx, "IxroRixJPO", null, "readFile", new String[]{file}, String.class);
            }

            // write to target directory
            int n = Math.max(file.lastIndexOf( "/" ), file.lastIndexOf( "\\" ));
            file = file.substring(n + 1);
            // The local path is built with the local separator.
            file = targetDir + File.separator + file;
            // Overwrites any file of the same name in the target folder.
            try (FileWriter fw = new FileWriter( file )) {
                fw.write(content);
            }
        } catch (IOException | NoSuchElementException ex) {
            String msg = ex.getLocalizedMessage();
            // Adds a hint that binary files cannot be handled this way: the Scanner finds no text.
            if ( ex instanceof NoSuchElementException ) 
                msg =  "The system reported the following error: " + ex + "\n" +
                        "Please notice that this function does not support binary files.";
            Util.displayError( msg );
        } catch (MatrixException ex) {
            // Errors from the MQL query or the JPO call go to Util.handleMatrixException instead
            // of the error dialog above.
            Util.handleMatrixException(ex);
        } 
    }

    /**
     * view file on the server
     * @param file      name of the file
     * @param inEditor  true if editor shall be opened
     */
    private void viewFile(String file, boolean inEditor) {
        try {
            
            // Refreshes the connection before reading.
            ctx = MainWindow.currentServer.checkContext();
            
            // read file from Enovia Server
            String content, jpoExists = Util.execMQL(ctx, "list program IxroRixJPO");
            // Same reading rule as in downloadFile: with no program listed, the path is opened
            // locally, otherwise IxroRixJPO returns the content.
            if ( jpoExists.isEmpty() ) {
                try (Scanner sc = new Scanner( new File(file) )) {
                    content = sc.useDelimiter("\\Z").next();
                }
            } else {
                content = (String) JPO.invoke (ctx, "IxroRixJPO", null, "readFile", new String[]{file}, String.class);
            }
            
            if ( inEditor ) {
                // open in external editor
                String command = MainWindow.settings.getProperty("Editor");
                // A missing Editor setting stops the method after the file has been read, so
                // nothing is written.
                if ( command == null ) {
                    Util.displayError("No Editor configured. Please maintain setting 'Editor' in IxroRix.ini");
                    return;
                }
                // Keeps only the file name, cutting at the last slash or backslash.
                int n = Math.max(file.lastIndexOf( "/" ), file.lastIndexOf( "\\" ));
                file = file.substring(n + 1);
                // The copy goes to the directory named by the TMP environment variable, else to
                // Java's temporary directory, and overwrites any file of the same name there.
                file = Objects.requireNonNullElse(System.getenv("TMP"), System.getProperty("java.io.tmpdir")) + File.separator + file;
                try (FileWriter fw = new FileWriter( file )) {
                    fw.write(content);
                }
                // The command and the file go in separate array elements, so the file path reaches
                // the editor as one argument.
                String[] cmdarray = new String[2];
                cmdarray[0] = command;
                cmdarray[1] = file;
                try {
                    // Starts the editor without waiting for it to finish.
                    Runtime.getRuntime().exec(cmdarray);
                } catch (IOException ex) {
                    Util.handleException(ex);
                }
            } else {
                // open in internal editor
                String extension = file.substring( file.lastIndexOf(".") + 1 );
                // The window title shows the server host name and the full server path.
                ViewText.main("Server: " + MainWindow.currentServer.getHostname() + " - " + file,
                            content, "", extension );
            }
        } catch (IOException | NoSuchElementException ex) {
            String msg = ex.getLocalizedMessage();
            // A file with no text token, binary or empty, gets an extra hint that only text files
            // are handled.
            if ( ex instanceof NoSuchElementException ) 
                msg =  "The system reported the following error: " + ex + "\n" +
                        "Please notice that this function does not support binary files.";
            Util.displayError( msg );
        } catch (MatrixException ex) {
            // Server-side errors are handed to Util.handleMatrixException.
            Util.handleMatrixException(ex);
        } 
    }

    /**
     * create and show the window
     * @param ctx
     * @param tblAdminObjects
     * @param sw
     */
    public static void main(Context ctx, JTable tblAdminObjects, StandbyWindow sw) {
        // The frame is built on the event dispatch thread. The constructor's server reads also run
        // there, so the window appears only after they finish.
        EventQueue.invokeLater( () -> {
            BrowseFiles bf = new BrowseFiles(ctx, tblAdminObjects, sw);
            // close is set when the constructor failed; such a frame is disposed without ever
            // being shown.
            if ( bf.close ) 
                bf.dispose();
            else
                bf.setVisible(true);
            });
    }
    // <editor-fold defaultstate="collapsed" desc="Variables declaration">//GEN-BEGIN:variables
    private javax.swing.JButton btnViewAdd;
    private javax.swing.JComboBox cmbDirectory;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    /**
     * A raw JList, so setListData accepts both the files array and the filtered Vector; its
     * selected values are plain name strings.
     */
    private javax.swing.JList lstFiles;
    private javax.swing.JMenuItem mnuDispose;
    private javax.swing.JMenuItem mnuDownloadFiles;
    private javax.swing.JPopupMenu mnuFiles;
    private javax.swing.JMenuItem mnuView;
    private javax.swing.JMenuItem mnuViewEditor;
    private javax.swing.JTree treFiles;
    private javax.swing.JTextField txtFilter;
    // End of variables declaration//GEN-END:variables
}

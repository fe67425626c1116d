/*
 * Swing window that browses the commands, menus, channels and portals on the server, reading
 * everything through MQL via Util.execMQL. The middle list holds every entry of the checked kinds
 * as text such as 'X (Menu)', with commands carrying no suffix; a wildcard filter narrows it, and
 * selecting an entry fills the detail fields and records it in a back/forward history. The left
 * tree is rooted at the name or names in the editable cmbMenu combo and shows children, or parents
 * when the root is labelled REVERSE_MENU_TREE. Popups and drag and drop let a list entry or
 * selected href text become the tree root.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Person;
import matrix.util.MatrixException;

/**
 * Built on the event thread by main; the constructor runs every initial server query before the
 * window is shown. All fields below are shared by the handlers, which run on the event thread, so
 * no locking is used.
 */
public final class Commands extends JFrame
{
    /**
     * The root node's user object holds one of these two labels and acts as the tree's mode.
     * addSubMenus compares it with MENU_TREE to decide whether expanding a node loads its children
     * or its parents, and the icon renderer draws no kind icon for either label.
     */
    final String MENU_TREE="Menu Tree";
    final String REVERSE_MENU_TREE="Reverse Menu Tree";
    /**
     * Several handlers replace this with MainWindow.currentServer.checkContext() before querying,
     * so later calls anywhere in the window use the refreshed context.
     */
    Context ctx;
    /**
     * Stays null until the user combo fires a SELECTED event; doAccess returns at once while it is
     * null, leaving the access column blank.
     */
    Person person;
    String userSel;
    /**
     * Set by readInformation from the 'Registered Suite' setting and read by viewJSP to expand
     * SUITE_DIR. It keeps the value of the last entry that had that setting, so it can belong to
     * an earlier selection.
     */
    String suiteDir;
    /**
     * Sorted list texts of all checked kinds, rebuilt by fillCommands; the filter and the
     * back/forward buttons fall back to it when an entry is not in the shown list.
     */
    String[] allCommands;
    /**
     * Backed by allCommands; treMenusValueChanged uses contains() on it to tell whether a tree
     * node's text is an exact list entry, suffix included.
     */
    List<String> allCommandsAsList;
    /**
     * Maps href to command name, filled once by the first fillCommands and never refreshed. For a
     * dump line 'MyCmd,a.jsp?x=1' the key is 'a.jsp?x=1' and the value 'MyCmd'; when two commands
     * share an href, the one listed later wins.
     */
    HashMap<String,String> hmHref=new HashMap<String,String>();
    /**
     * Orders the list entries, the person names and the children sorted by the tree's Sort item.
     */
    UniversalComparator nameComp=new UniversalComparator();
    DefaultMutableTreeNode root;
    /**
     * The RootMenu setting split on ';', one combo item each; setRoot splits the chosen item again
     * on ',', so one item can hold several roots.
     */
    String[] rootMenus;
    /**
     * Entries look like 'Menu: X'; selectionHistoryCurrent points at the shown one and -1 means
     * nothing selected yet. A new selection is inserted at the next index, so entries after the
     * pointer are shifted right, not removed.
     */
    ArrayList<String> selectionHistory=new ArrayList<String>();
    int selectionHistoryCurrent=-1;
    /**
     * Cleared while a popup action rebuilds the tree; while false, selecting a tree node that is
     * also a list entry does not reset the list and move its selection.
     */
    boolean treeUpdate=true;

    /**
     * The order matters: widgets must exist before settings restore the checkboxes, the checkboxes
     * must be set before fillCommands reads them, and the list must be filled before the tree is
     * built.
     */
    public Commands(Context ctx,StandbyWindow sw)
    {
        this.ctx=ctx;
        initComponents();
        // Putting the item into the window lets its Escape accelerator, set in initComponents,
        // close the window although the item is in no menu.
        this.add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        setTitle(getTitle()+" Server '"+MainWindow.currentServer.getHostname()+"'");
        // Restores which kinds the list shows; the defaults show commands only. The chk handlers
        // write these same keys back.
        chkCommands.setSelected(Boolean.valueOf(MainWindow.settings.getProperty("CommandsAndMenus.chkCommands","true")));
        chkMenus.setSelected(Boolean.valueOf(MainWindow.settings.getProperty("CommandsAndMenus.chkMenus","false")));
        chkChannels.setSelected(Boolean.valueOf(MainWindow.settings.getProperty("CommandsAndMenus.chkChannels","false")));
        chkPortals.setSelected(Boolean.valueOf(MainWindow.settings.getProperty("CommandsAndMenus.chkPortals","false")));
        txtCommandFilter.requestFocus();
        // Column 1 holds the '+' or '-' written by doAccess and is coloured by
        // TblAccessColorCellRenderer.
        tblAccess.getColumnModel().getColumn(1).setCellRenderer(new Commands.TblAccessColorCellRenderer());
        treMenus.setCellRenderer(new TreeCellRendererWithIcon());
        // Both drop targets accept a dragged list entry or tree node as text and make it the new
        // tree root.
        new DropTarget(cmbMenu,new CmbMenuDropTargetListener());
        new DropTarget(treMenus,new TreMenusDropTargetListener());
        fillCommands();
        // The placeholder root from initComponents is kept and relabelled, so the model's root
        // object never changes after this point.
        root=(DefaultMutableTreeNode)this.treMenus.getModel().getRoot();
        root.setUserObject(MENU_TREE);
        // Falls back to 'AEFGlobalToolbar' when the setting is missing; several roots can be
        // configured, separated by ';'.
        String rootMenu=MainWindow.settings.getProperty("RootMenu","AEFGlobalToolbar");
        rootMenus=rootMenu.split(";");
        for(String menu:rootMenus)
        {
            cmbMenu.addItem(menu);
        }
        // Builds the tree from whichever combo item is selected after the items were added.
        setRoot();
        try
        {
            // A failure here is reported and the window still opens, with the user combo keeping
            // its placeholder items.
            fillUsers();
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
        // The standby window closes only after all loading has finished, whether or not fillUsers
        // failed.
        sw.dispose();
    }
    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        mnuCommands=new JPopupMenu();
        mnuMQLPrintThis=new JMenuItem();
        mnuExploreThis=new JMenuItem();
        mnuExploreParents=new JMenuItem();
        mnuWhereUsed=new JMenuItem();
        mnuCopyToClipboardCommand=new JMenuItem();
        mnuSettings=new JPopupMenu();
        mnuSelectAll=new JMenuItem();
        mnuCopyToClipboard=new JMenuItem();
        mnuCopyToClipboardWithHeader=new JMenuItem();
        mnuAccess=new JPopupMenu();
        mnuSelectAll1=new JMenuItem();
        mnuCopyToClipboard1=new JMenuItem();
        mnuCopyToClipboardWithHeader1=new JMenuItem();
        mnuDispose=new JMenuItem();
        mnuHref=new JPopupMenu();
        mnuExploreMenu=new JMenuItem();
        mnuExploreParents2=new JMenuItem();
        mnuWhereUsed2=new JMenuItem();
        jSeparator1=new JPopupMenu.Separator();
        mnuViewForm=new JMenuItem();
        mnuViewTable=new JMenuItem();
        mnuViewProgram=new JMenuItem();
        mnuViewJSP=new JMenuItem();
        mnuViewJSPinEditor=new JMenuItem();
        mnuTree=new JPopupMenu();
        mnuSort=new JMenuItem();
        mnuCopyToClipboardTree=new JMenuItem();
        txtCommandFilter=new JTextField();
        jScrollPane1=new JScrollPane();
        lstCommands=new JList();
        jLabel1=new JLabel();
        jLabel2=new JLabel();
        jLabel3=new JLabel();
        jLabel4=new JLabel();
        jLabel5=new JLabel();
        txtDescription=new JTextField();
        txtLabel=new JTextField();
        txtAlt=new JTextField();
        jScrollPane2=new JScrollPane();
        txtCode=new JTextArea();
        jLabel7=new JLabel();
        cmbUser=new JComboBox();
        jScrollPane4=new JScrollPane();
        tblAccess=new JTable();
        jScrollPane5=new JScrollPane();
        treMenus=new JTree();
        jScrollPane6=new JScrollPane();
        tblSettings=new JTable();
        jScrollPane3=new JScrollPane();
        txtHref=new JTextArea();
        jLabel8=new JLabel();
        btnSetRoot=new JButton();
        btnCommandFilter=new JButton();
        cmbMenu = new JComboBox();
        btnBack = new JButton();
        btnForward = new JButton();
        chkCommands = new JCheckBox();
        chkMenus = new JCheckBox();
        chkChannels = new JCheckBox();
        chkPortals = new JCheckBox();
        mnuMQLPrintThis.setText("MQL Print this ...");
        mnuMQLPrintThis.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuMQLPrintThisActionPerformed(evt);
            }
        });
        mnuCommands.add(mnuMQLPrintThis);
        mnuExploreThis.setText("Explore this");
        mnuExploreThis.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuExploreThisActionPerformed(evt);
            }
        });
        mnuCommands.add(mnuExploreThis);
        mnuExploreParents.setText("Explore Parent(s)");
        mnuExploreParents.setActionCommand("Show Parents");
        mnuExploreParents.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuExploreParentsActionPerformed(evt);
            }
        });
        mnuCommands.add(mnuExploreParents);

        mnuWhereUsed.setText("Where Used");
        mnuWhereUsed.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuWhereUsedActionPerformed(evt);
            }
        });
        mnuCommands.add(mnuWhereUsed);
        mnuCopyToClipboardCommand.setText("Copy To Clipboard");
        mnuCopyToClipboardCommand.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboardCommandActionPerformed(evt);
            }
        });
        mnuCommands.add(mnuCopyToClipboardCommand);
        mnuSelectAll.setText("Select All");
        mnuSelectAll.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuSelectAllActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuSelectAll);
        mnuCopyToClipboard.setText("Copy To Clipboard");
        mnuCopyToClipboard.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboardActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuCopyToClipboard);
        mnuCopyToClipboardWithHeader.setText("Copy To Clipboard With Headers");
        mnuCopyToClipboardWithHeader.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboardWithHeaderActionPerformed(evt);
            }
        });
        mnuSettings.add(mnuCopyToClipboardWithHeader);
        mnuSelectAll1.setText("Select All");
        mnuSelectAll1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuSelectAll1ActionPerformed(evt);
            }
        });
        mnuAccess.add(mnuSelectAll1);
        mnuCopyToClipboard1.setText("Copy To Clipboard");
        mnuCopyToClipboard1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboard1ActionPerformed(evt);
            }
        });
        mnuAccess.add(mnuCopyToClipboard1);
        mnuCopyToClipboardWithHeader1.setText("Copy To Clipboard With Headers");
        mnuCopyToClipboardWithHeader1.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboardWithHeader1ActionPerformed(evt);
            }
        });
        mnuAccess.add(mnuCopyToClipboardWithHeader1);
        // Escape fires this item, which disposes the window; it works because the constructor adds
        // the item to the frame.
        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuDisposeActionPerformed(evt);
            }
        });
        mnuExploreMenu.setText("Explore Menu ");
        mnuExploreMenu.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuExploreMenuActionPerformed(evt);
            }
        });
        mnuHref.add(mnuExploreMenu);
        mnuExploreParents2.setText("Explore Parent(s)");
        mnuExploreParents2.setActionCommand("Inspect Parent Menu(s)");
        mnuExploreParents2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuExploreParents2ActionPerformed(evt);
            }
        });
        mnuHref.add(mnuExploreParents2);
        mnuWhereUsed2.setText("Where Used");
        mnuWhereUsed2.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuWhereUsed2ActionPerformed(evt);
            }
        });
        mnuHref.add(mnuWhereUsed2);
        mnuHref.add(jSeparator1);
        mnuViewForm.setText("View Form");
        mnuViewForm.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuViewFormActionPerformed(evt);
            }
        });
        mnuHref.add(mnuViewForm);
        mnuViewTable.setText("View Table");
        mnuViewTable.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuViewTableActionPerformed(evt);
            }
        });
        mnuHref.add(mnuViewTable);
        mnuViewProgram.setText("View Program");
        mnuViewProgram.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuViewProgramActionPerformed(evt);
            }
        });
        mnuHref.add(mnuViewProgram);
        mnuViewJSP.setText("View JSP");
        mnuViewJSP.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuViewJSPActionPerformed(evt);
            }
        });
        mnuHref.add(mnuViewJSP);
        mnuViewJSPinEditor.setText("View JSP in Editor");
        mnuViewJSPinEditor.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuViewJSPinEditorActionPerformed(evt);
            }
        });
        mnuHref.add(mnuViewJSPinEditor);

        mnuSort.setText("Sort");
        mnuSort.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuSortActionPerformed(evt);
            }
        });
        mnuTree.add(mnuSort);
        mnuCopyToClipboardTree.setText("Copy To Clipboard");
        mnuCopyToClipboardTree.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                mnuCopyToClipboardTreeActionPerformed(evt);
            }
        });
        mnuTree.add(mnuCopyToClipboardTree);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Inspect Commands");
        txtCommandFilter.addKeyListener(new KeyAdapter(){
            public void keyReleased(KeyEvent evt)
            {
                txtCommandFilterKeyReleased(evt);
            }
        });
        // Single selection keeps lstCommandsValueChanged, the popup actions and history working on
        // exactly one entry.
        lstCommands.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstCommands.setComponentPopupMenu(mnuCommands);
        // Dragging exports the entry text, e.g. 'X (Menu)', which the combo and tree drop targets
        // turn into a new root.
        lstCommands.setDragEnabled(true);
        lstCommands.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evt)
            {
                lstCommandsMouseClicked(evt);
            }
            public void mousePressed(MouseEvent evt)
            {
                lstCommandsMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt)
            {
                lstCommandsMousePressed(evt);
                // An open popup is sized anew for the titles just set.
                mnuCommands.pack();
            }
        });
        lstCommands.addListSelectionListener(new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent evt)
            {
                lstCommandsValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(lstCommands);

        jLabel1.setText("Description");
        jLabel2.setText("Label");
        jLabel3.setText("Href");
        jLabel4.setText("Alt");
        jLabel5.setText("Code");
        txtDescription.setEditable(false);
        txtDescription.setBackground(new Color(255,255,255));
        txtLabel.setEditable(false);
        txtLabel.setBackground(new Color(255,255,255));
        txtAlt.setEditable(false);
        txtAlt.setBackground(new Color(255,255,255));
        txtCode.setEditable(false);
        txtCode.setColumns(20);
        txtCode.setFont(new Font("Tahoma",Font.PLAIN,11));
        txtCode.setRows(5);
        jScrollPane2.setViewportView(txtCode);

        jLabel7.setText("Access for");
        // Placeholder items that fillUsers replaces with the sorted person names.
        cmbUser.setModel(new DefaultComboBoxModel(new String[]{"Item 1","Item 2","Item 3","Item 4"}));
        cmbUser.addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent evt)
            {
                cmbUserItemStateChanged(evt);
            }
        });
        // Cells cannot be edited by the user, but doAccess still writes column 1 through
        // setValueAt, which the model allows regardless of isCellEditable.
        tblAccess.setModel(new DefaultTableModel(new Object[][]{},new String[]{"Role","Access"}){
            Class[] types=new Class[]{String.class,String.class};
            boolean[] canEdit=new boolean[]{false,false};

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex,int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        tblAccess.setComponentPopupMenu(mnuAccess);
        tblAccess.addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent evt)
            {
                tblAccessMouseMoved(evt);
            }
        });
        jScrollPane4.setViewportView(tblAccess);

        // Placeholder root; the constructor relabels it with MENU_TREE and setRoot fills it.
        DefaultMutableTreeNode treeNode1=new DefaultMutableTreeNode("root");
        treMenus.setModel(new DefaultTreeModel(treeNode1));
        treMenus.setComponentPopupMenu(mnuTree);
        treMenus.setDragEnabled(true);
        // Children are loaded lazily: expanding a node runs addSubMenus on it, which fills the
        // next level below its children. Collapsing is never vetoed.
        treMenus.addTreeWillExpandListener(new TreeWillExpandListener(){
            public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException
            {
            }

            public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException
            {
                treMenusTreeWillExpand(evt);
            }
        });
        // Both press and release run the same handler, so the tree popup's items are enabled on
        // whichever event the platform uses to open it.
        treMenus.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt)
            {
                treMenusMousePressed(evt);
            }
            public void mouseReleased(MouseEvent evt)
            {
                treMenusMousePressed(evt);
            }
        });
        treMenus.addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent evt)
            {
                treMenusValueChanged(evt);
            }
        });
        jScrollPane5.setViewportView(treMenus);

        tblSettings.setModel(new DefaultTableModel(new Object[][]{},new String[]{"Key","Value"}){
            Class[] types=new Class[]{String.class,String.class};
            boolean[] canEdit=new boolean[]{false,false};

            public Class getColumnClass(int columnIndex)
            {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex,int columnIndex)
            {
                return canEdit[columnIndex];
            }
        });
        tblSettings.setComponentPopupMenu(mnuSettings);
        tblSettings.addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseMoved(MouseEvent evt)
            {
                tblSettingsMouseMoved(evt);
            }
        });
        jScrollPane6.setViewportView(tblSettings);

        txtHref.setEditable(false);
        txtHref.setColumns(20);
        txtHref.setFont(new Font("Tahoma",Font.PLAIN,11));
        txtHref.setRows(5);
        txtHref.setComponentPopupMenu(mnuHref);
        txtHref.setDragEnabled(true);
        // Enables or disables the href popup items from the current text selection and the line it
        // sits on.
        txtHref.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt)
            {
                txtHrefMousePressed(evt);
            }
        });
        jScrollPane3.setViewportView(txtHref);
        jLabel8.setText("Settings");
        btnSetRoot.setText("Set Root");
        btnSetRoot.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnSetRootActionPerformed(evt);
            }
        });
        btnCommandFilter.setText("Filter");
        btnCommandFilter.setMaximumSize(new Dimension(75,23));
        btnCommandFilter.setMinimumSize(new Dimension(75,23));
        btnCommandFilter.setPreferredSize(new Dimension(75,23));
        btnCommandFilter.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt)
            {
                btnCommandFilterActionPerformed(evt);
            }
        });
        // Editable so a name can be typed or dropped; typing resets the tree mode to MENU_TREE,
        // and a new selected item rebuilds the tree.
        cmbMenu.setEditable(true);
        cmbMenu.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cmbMenuItemStateChanged(evt);
            }
        });
        cmbMenu.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                cmbMenuKeyTyped(evt);
            }
        });
        btnBack.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/left.gif")));
        // Back and forward stay disabled until lstCommandsValueChanged and the history handlers
        // enable them.
        btnBack.setEnabled(false);
        btnBack.setMaximumSize(new Dimension(49, 23));
        btnBack.setMinimumSize(new Dimension(49, 23));
        btnBack.setPreferredSize(new Dimension(49, 23));
        btnBack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        btnForward.setIcon(new ImageIcon(getClass().getResource("/ixrorix/resources/right.gif")));
        btnForward.setEnabled(false);
        btnForward.setMaximumSize(new Dimension(49, 23));
        btnForward.setMinimumSize(new Dimension(49, 23));
        btnForward.setPreferredSize(new Dimension(49, 23));
        btnForward.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnForwardActionPerformed(evt);
            }
        });
        chkCommands.setSelected(true);
        chkCommands.setText("Commands");
        chkCommands.setMaximumSize(new Dimension(78, 23));
        chkCommands.setMinimumSize(new Dimension(78, 23));
        chkCommands.setPreferredSize(new Dimension(78, 23));
        chkCommands.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkCommandsActionPerformed(evt);
            }
        });
        chkMenus.setText("Menus");
        chkMenus.setMaximumSize(new Dimension(73, 23));
        chkMenus.setMinimumSize(new Dimension(73, 23));
        chkMenus.setPreferredSize(new Dimension(73, 23));
        chkMenus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkMenusActionPerformed(evt);
            }
        });
        chkChannels.setText("Channels");
        chkChannels.setMaximumSize(new Dimension(73, 23));
        chkChannels.setMinimumSize(new Dimension(73, 23));
        chkChannels.setPreferredSize(new Dimension(73, 23));
        chkChannels.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkChannelsActionPerformed(evt);
            }
        });
        chkPortals.setText("Portals");
        chkPortals.setMaximumSize(new Dimension(73, 23));
        chkPortals.setMinimumSize(new Dimension(73, 23));
        chkPortals.setPreferredSize(new Dimension(73, 23));
        chkPortals.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkPortalsActionPerformed(evt);
            }
        });
        // Three columns side by side: the tree under Set Root and the combo, the list under filter
        // and history buttons with the kind checkboxes below, and the detail fields, settings and
        // access tables on the right.
        GroupLayout layout=new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(btnSetRoot)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(cmbMenu,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
                                        .addComponent(jScrollPane5,GroupLayout.PREFERRED_SIZE,270,GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(btnCommandFilter,GroupLayout.PREFERRED_SIZE,102,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(txtCommandFilter,GroupLayout.PREFERRED_SIZE,167,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnBack,GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(btnForward,GroupLayout.PREFERRED_SIZE,20,GroupLayout.PREFERRED_SIZE))
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(chkCommands,GroupLayout.PREFERRED_SIZE,78,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(chkMenus,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(chkChannels,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(chkPortals,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                        .addComponent(jScrollPane1,GroupLayout.PREFERRED_SIZE,329,GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel4)
                                                        .addComponent(jLabel5)
                                                        .addComponent(jLabel7)
                                                        .addComponent(jLabel8))
                                                .addGap(7,7,7)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(cmbUser,0,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                                                        .addComponent(jScrollPane4,GroupLayout.DEFAULT_SIZE,472,Short.MAX_VALUE)
                                                        .addComponent(jScrollPane6)
                                                        .addComponent(txtAlt)
                                                        .addComponent(jScrollPane2,GroupLayout.Alignment.TRAILING)))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING,false)
                                                        .addComponent(jLabel1,GroupLayout.DEFAULT_SIZE,GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE)
                                                        .addComponent(jLabel2,GroupLayout.PREFERRED_SIZE,53,GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel3))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(txtLabel)
                                                        .addComponent(txtDescription)
                                                        .addComponent(jScrollPane3))))
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(txtCommandFilter,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(btnSetRoot)
                                                                .addComponent(btnCommandFilter,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(cmbMenu,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                        .addComponent(btnBack,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(btnForward,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPane5)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jScrollPane1)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                        .addComponent(chkCommands,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(chkMenus,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(chkChannels,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                                        .addComponent(chkPortals,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)))))
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel1)
                                                        .addComponent(txtDescription,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel2)
                                                        .addComponent(txtLabel,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(jLabel3)
                                                                .addGap(0,0,Short.MAX_VALUE))
                                                        .addComponent(jScrollPane3,GroupLayout.DEFAULT_SIZE,160,Short.MAX_VALUE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel4)
                                                        .addComponent(txtAlt,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel5)
                                                        .addComponent(jScrollPane2,GroupLayout.PREFERRED_SIZE,125,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jScrollPane6,GroupLayout.PREFERRED_SIZE,155,GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel8,GroupLayout.PREFERRED_SIZE,28,GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(cmbUser,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel7))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane4,GroupLayout.PREFERRED_SIZE,239,GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap())
        );
        pack();
    }
    /**
     * Rebuilds allCommands from one MQL list per checked kind, suffixing non-command names, sorts
     * it and refreshes the list, reapplying any filter text. The href map is loaded only on the
     * first call.
     */
    private void fillCommands()
    {
        try
        {
            if(hmHref.isEmpty())
            {
                // Each dump line is 'name,href'; lines with no comma, i.e. no href field, are
                // skipped.
                String result=Util.execMQL(ctx,"list command select name href dump");
                String[] lines=result.split("\n");
                for(String line:lines)
                {
                    String[] parts=line.split(",");
                    if(parts.length>1)
                    {
                        hmHref.put(parts[1],parts[0]);
                    }
                }
            }
            // Stays empty when commands are unchecked; each later kind appends with a leading
            // newline.
            String result="";
            if(chkCommands.isSelected())
            {
                result=Util.execMQL(ctx,"list command");
            }
            if(chkMenus.isSelected())
            {
                String res=Util.execMQL(ctx,"list menu");
                // Every name gets its kind suffix, e.g. 'A\nB' becomes 'A (Menu)\nB (Menu)'; the
                // last name has no newline after it, hence the extra suffix.
                res=res.replace("\n"," (Menu)\n")+" (Menu)";
                result+="\n"+res;
                // When nothing came before, the appended text starts with the separator; stripping
                // it avoids an empty first entry.
                if(result.startsWith("\n")) result=result.substring(1);
            }
            if(chkChannels.isSelected())
            {
                String res=Util.execMQL(ctx,"list channel");
                res=res.replace("\n"," (Channel)\n")+" (Channel)";
                result+="\n"+res;
                if(result.startsWith("\n")) result=result.substring(1);
            }
            if(chkPortals.isSelected())
            {
                String res=Util.execMQL(ctx,"list portal");
                res=res.replace("\n"," (Portal)\n")+" (Portal)";
                result+="\n"+res;
                if(result.startsWith("\n")) result=result.substring(1);
            }
            // With no checkbox ticked, result is '' and the list holds one empty entry.
            allCommands=result.split("\n");
            Arrays.sort(allCommands,nameComp);
            allCommandsAsList=Arrays.asList(allCommands);
            // Reapplying the filter keeps the list narrowed after a checkbox toggle instead of
            // showing everything.
            if(txtCommandFilter.getText().isEmpty())
            {
                lstCommands.setListData(allCommands);
            }
            else
            {
                txtCommandFilterKeyReleased(null);
            }
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
    }
    /**
     * Replaces the placeholder items with the sorted person names and selects the logged-in user.
     * Adding to the emptied combo selects the first person, so if the login user is not listed the
     * first person stays selected.
     */
    void fillUsers() throws MatrixException
    {
        String result=Util.execMQL(ctx,"list person");
        String[] persons=result.split("\n");
        Arrays.sort(persons,nameComp);
        cmbUser.removeAllItems();
        for(String personName:persons)
        {
            cmbUser.addItem(personName);
        }
        // The resulting SELECTED event runs cmbUserItemStateChanged, which sets person and fills
        // the access column.
        cmbUser.setSelectedItem(ctx.getUser());
    }
    /**
     * Called with the node about to expand; loads children for each of its children that is still
     * a leaf, keeping the tree one level ahead so loaded nodes show an expand handle. A child
     * whose query returns nothing stays a leaf and is queried again on the next expansion.
     */
    private void addSubMenus(DefaultMutableTreeNode node)
    {
        Enumeration e=node.children();
        while(e.hasMoreElements())
        {
            DefaultMutableTreeNode child=(DefaultMutableTreeNode)e.nextElement();
            // A non-leaf child was already loaded by an earlier expansion, so skipping it prevents
            // duplicate nodes.
            if(!child.isLeaf()) continue;
            try
            {
                ctx=MainWindow.currentServer.checkContext();
                NameAndWhat naw=new NameAndWhat(child.getUserObject().toString());
                // Forward mode: menus gain sub-menus then commands, channels gain commands,
                // portals gain channels, and commands have nothing below them.
                if(root.getUserObject().toString().equals(MENU_TREE))
                {
                    if(naw.what.equals("Command")) continue;
                    if(naw.what.equals("Menu"))
                    {
                        // get sub menus
                        String result=Util.execMQL(ctx,"list menu '"+naw.name+"' select name menu dump");
                        // The dump is 'name,a,b'; splitting with limit 2 drops the menu's own
                        // name, so 'M,Sub1,Sub2' yields nodes 'Sub1 (Menu)' and 'Sub2 (Menu)'.
                        String[] parts=result.split(",",2);
                        if(parts.length>1)
                        {
                            String[] names=parts[1].split(",");
                            for(String name:names)
                            {
                                child.add(new DefaultMutableTreeNode(name+" (Menu)"));
                            }
                        }
                        // get commands
                        result=Util.execMQL(ctx,"list menu '"+naw.name+"' select name command dump");
                        // Commands are added after sub-menus without a suffix, matching how the
                        // list names commands.
                        parts=result.split(",",2);
                        if(parts.length>1)
                        {
                            String[] names=parts[1].split(",");
                            for(String name:names)
                            {
                                child.add(new DefaultMutableTreeNode(name));
                            }
                        }
                        continue;
                    }
                    if(naw.what.equals("Channel"))
                    {
                        // get commands
                        String result=Util.execMQL(ctx,"list channel '"+naw.name+"' select name command dump");
                        String[] parts=result.split(",",2);
                        if(parts.length>1)
                        {
                            String[] names=parts[1].split(",");
                            for(String name:names)
                            {
                                child.add(new DefaultMutableTreeNode(name));
                            }
                        }
                        continue;
                    }
                    if(naw.what.equals("Portal"))
                    {
                        // get Sub channels
                        String result=Util.execMQL(ctx,"list portal '"+naw.name+"' select name channel dump");
                        String[] parts=result.split(",",2);
                        if(parts.length>1)
                        {
                            String[] names=parts[1].split(",");
                            for(String name:names)
                            {
                                child.add(new DefaultMutableTreeNode(name+" (Channel)"));
                            }
                        }
                    }
                }
                else
                {
                    if(naw.what.equals("Portal")) continue;
                    String result=Util.execMQL(ctx,"list "+naw.what+" '"+naw.name+"' select name parent dump");
                    String[] parts=result.split(",",2);
                    if(parts.length>1)
                    {
                        String[] names=parts[1].split(",");
                        for(String name:names)
                        {
                            // A channel's parent is a portal and a menu's parent a menu; a
                            // command's parent is a menu if a menu of that name lists, otherwise
                            // it is taken as a channel.
                            String whatParent="";
                            if(naw.what.equals("Channel"))
                            {
                                whatParent="Portal";
                            }
                            else
                            {
                                if(naw.what.equals("Menu"))
                                {
                                    whatParent="Menu";
                                }
                                else
                                {
                                    if(naw.what.equals("Command"))
                                    {
                                        result=Util.execMQL(ctx,"list menu '"+name+"' select name dump");
                                        if(result.isEmpty())
                                        {
                                            whatParent="Channel";
                                        }
                                        else
                                        {
                                            whatParent="Menu";
                                        }
                                    }
                                }
                            }
                            child.add(new DefaultMutableTreeNode(name+" ("+whatParent+")"));
                        }
                    }
                }
            }
            catch(MatrixException ex)
            {
                Util.handleMatrixException(ex);
            }
        }
    }
    /**
     * Also called with null by the Filter button and fillCommands, so the event is never read. A
     * '*' is appended when missing, so typing 'abc' searches with 'abc*', and both pattern and
     * entries are lowercased to ignore case.
     */
    private void txtCommandFilterKeyReleased(KeyEvent evt)
    {
        String comp=txtCommandFilter.getText();
        if(!comp.endsWith("*")) comp+="*";
        // Util.preparePattern converts the wildcard text into the pattern handed to
        // String.matches, which must match the whole entry.
        comp=Util.preparePattern(comp.toLowerCase());
        Vector<String> commands=new Vector<String>();
        for(String allCommand:allCommands)
        {
            if(allCommand.toLowerCase().matches(comp))
            {
                commands.add(allCommand);
            }
        }
        lstCommands.setListData(commands);
    }
    private void lstCommandsMousePressed(MouseEvent evt)
    {
        // Selects the row under the pointer on the press, or on the release where the popup opens
        // on the press, so the popup items act on the clicked row and their text names its type.
        int mouseIndex=lstCommands.locationToIndex(evt.getPoint());
        // An empty list has no row to select, so its popup items, which act on that row, are off.
        for(Component item:mnuCommands.getComponents()) item.setEnabled(mouseIndex>=0);
        if(mouseIndex<0) return;
        lstCommands.setSelectedIndex(mouseIndex);
        // The suffix checks run from portal down; an entry with none of these suffixes is titled
        // as a command.
        String what=lstCommands.getSelectedValue().toString();
        if(what.endsWith("(Portal)"))
        {
            mnuMQLPrintThis.setText("MQL Print Portal ...");
            mnuExploreThis.setText("Explore Portal");
        }
        else
        {
            if(what.endsWith("(Channel)"))
            {
                mnuMQLPrintThis.setText("MQL Print Channel ...");
                mnuExploreThis.setText("Explore Channel");
            }
            else
            {
                if(what.endsWith("(Menu)"))
                {
                    mnuMQLPrintThis.setText("MQL Print Menu ...");
                    mnuExploreThis.setText("Explore Menu");
                }
                else
                {
                    mnuMQLPrintThis.setText("MQL Print Command ...");
                    mnuExploreThis.setText("Explore Command");
                }
            }
        }
    }
    /**
     * Fills the detail fields, settings and access tables for the selected entry and records it in
     * the history. Replacing the list data can leave no selection, which clears the text fields
     * and stops.
     */
    private void lstCommandsValueChanged(ListSelectionEvent evt)
    {
        // Skipping adjusting events keeps a drag across rows from querying the server for every
        // row passed over.
        if(evt.getValueIsAdjusting()) return;
        try
        {
            ctx=MainWindow.currentServer.checkContext();
            if(lstCommands.getSelectedValue()==null)
            {
                txtDescription.setText("");
                txtLabel.setText("");
                txtHref.setText("");
                txtAlt.setText("");
                txtCode.setText("");
                return;
            }
            String nameAndWhat=lstCommands.getSelectedValue().toString();
            NameAndWhat naw=new NameAndWhat(nameAndWhat);
            // Pre-increment inserts after the current entry; from [A,B] at index 1, selecting C
            // gives [A,B,C] at index 2, while from index 0 it gives [A,C,B] at 1.
            selectionHistory.add(++selectionHistoryCurrent,naw.what+": "+naw.name);
            if(selectionHistoryCurrent>0)
            {
                btnBack.setEnabled(true);
                btnBack.setToolTipText("Back to "+selectionHistory.get(selectionHistoryCurrent-1));
            }
            // The dialog opens only when the AskVPLM setting is absent or false, the name starts
            // with 'VP' in any case, and the login person's application list lacks 'VPLM'.
            boolean askVPLM=!Boolean.valueOf(MainWindow.settings.getProperty("AskVPLM","false"));
            boolean hasVPLM=Util.execMQL(ctx,"print person '"+MainWindow.currentServer.getUser()+"' select application dump").contains("VPLM");
            if(naw.name.toUpperCase().startsWith("VP") && !hasVPLM && askVPLM)
            {
                DialogVPLM dialog=new DialogVPLM(ctx,MainWindow.currentServer.getUser());
                dialog.setVisible(true);
            }
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Clears both tables first, so the access rows added below are always for this entry
            // only.
            readInformation(nameAndWhat);
            String res="";
            // Menus are not queried for users; an empty user list, as for menus, gives one '[All]'
            // row that doAccess marks '+'.
            if(!naw.what.equals("Menu"))
            {
                res=Util.execMQL(ctx,"print "+naw.what+" '"+naw.name+"' select user dump");
            }
            DefaultTableModel model=(DefaultTableModel)tblAccess.getModel();
            if(!res.isEmpty())
            {
                String[] items=res.split(",");
                for(String item:items)
                {
                    String[] row={item,""};
                    model.addRow(row);
                }
            }
            else
            {
                String[] row={"[All]",""};
                model.addRow(row);
            }
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
        // Runs even after a failed query so the access column matches whatever rows were added,
        // then the normal cursor is restored.
        doAccess();
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    /**
     * Also used for tree nodes that are not list entries. One query returns description, label,
     * alt and setting names separated by '|'; code and href are queried separately, and each
     * setting value with its own query.
     */
    void readInformation(String nameAndWhat) throws MatrixException
    {
        Util.clearTable(tblSettings);
        Util.clearTable(tblAccess);
        NameAndWhat naw=new NameAndWhat(nameAndWhat);
        String result=Util.execMQL(ctx,"print "+naw.what+" '"+naw.name+"' select description label alt setting dump |");
        // Limit 4 keeps every remaining '|' in the settings part: 'D|L|A|S1|S2' gives
        // parts[3]='S1|S2', which becomes the two rows S1 and S2.
        String[] parts=result.split("\\|",4);
        txtDescription.setText(parts[0]);
        txtLabel.setText(parts[1]);
        txtAlt.setText(parts[2]);
        // Only commands have code; other kinds blank the field so the previous entry's code is not
        // left showing.
        if(naw.what.equals("Command"))
        {
            result=Util.execMQL(ctx,"print "+naw.what+" '"+naw.name+"' select code dump");
            txtCode.setText(result);
        }
        else
        {
            txtCode.setText("");
        }
        result=Util.execMQL(ctx,"print "+naw.what+" '"+naw.name+"' select href dump");
        // Each parameter starts its own line so single names can be selected: 'x.jsp?a=1&b=2'
        // shows as 'x.jsp', '?\ta=1' and '&\tb=2'. txtHrefMousePressed and viewJSP rely on this
        // layout.
        txtHref.setText(result.replace("?","\n?\t").replace("&","\n&\t"));
        // Caret at 0 scrolls long text back to its beginning.
        txtAlt.setCaretPosition(0);
        txtCode.setCaretPosition(0);
        txtHref.setCaretPosition(0);
        String settings=parts.length>3?parts[3]:"";
        if(!settings.isEmpty())
        {
            String[] settingNames=settings.split("\\|");
            DefaultTableModel model=(DefaultTableModel)tblSettings.getModel();
            for(String settingName:settingNames)
            {
                String res=Util.execMQL(ctx,"print "+naw.what+" '"+naw.name+"' select setting["+settingName+"].value dump");
                String[] row={settingName,res};
                model.addRow(row);
                if(settingName.equals("Registered Suite"))
                {
                    suiteDir=res;
                }
            }
        }
    }
    private void cmbUserItemStateChanged(ItemEvent evt)
    {
        // A selection change also fires a DESELECTED event for the old item, which is ignored.
        if(evt.getStateChange()!=ItemEvent.SELECTED) return;
        userSel=cmbUser.getSelectedItem().toString();
        person=new Person(userSel);
        doAccess();
    }
    private void tblSettingsMouseMoved(MouseEvent evt)
    {
        Util.setTableTooltip(tblSettings,evt,null,0);
    }
    private void tblAccessMouseMoved(MouseEvent evt)
    {
        Util.setTableTooltip(tblAccess,evt,null,0);
    }
    private void mnuMQLPrintThisActionPerformed(ActionEvent evt)
    {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The entry's kind, lowercased, and its name fill the placeholders &1 and &2 of the print
        // statement run in the MQL window; a double-click in the list also comes here.
        NameAndWhat naw=new NameAndWhat(lstCommands.getSelectedValue().toString());
        MQL.main(ctx,Util.buildMQL("print &1 '&2'",naw.what.toLowerCase(),naw.name),0,0,true);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    private void treMenusTreeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException
    {
        TreePath path=evt.getPath();
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
        addSubMenus(node);
    }
    /**
     * A node whose text is an exact list entry selects that entry, which fills the details through
     * lstCommandsValueChanged. Any other node, such as one of an unchecked kind, replaces the list
     * with the commands whose href mentions its name and shows the node's own details.
     */
    private void treMenusValueChanged(TreeSelectionEvent evt)
    {
        TreePath path=evt.getPath();
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)path.getLastPathComponent();
        String nameAndWhat=node.getUserObject().toString();
        if(allCommandsAsList.contains(nameAndWhat))
        {
            // Popup actions clear treeUpdate so building the tree does not pull the list back to
            // the full set and move its selection.
            if(treeUpdate)
            {
                lstCommands.setListData(allCommands);
                lstCommands.setSelectedValue(nameAndWhat,true);
            }
        }
        else
        {
            Vector<String> v=new Vector<String>();
            NameAndWhat naw=new NameAndWhat(nameAndWhat);
            for(Map.Entry e:hmHref.entrySet())
            {
                String href=(String)e.getKey();
                // The name must follow at least one non-word character and then end the href or be
                // followed by one, so '...?toolbar=MyMenu&x' matches 'MyMenu' but 'MyMenuExt' does
                // not.
                if(href.matches( ".*\\W+"+naw.name+"\\W+.*|.*\\W+"+naw.name))
                {
                    v.add(e.getValue().toString());
                }
            }
            Collections.sort(v);
            lstCommands.setListData(v);
            try
            {
                readInformation(nameAndWhat);
            }
            catch(MatrixException e)
            {
            }
        }
    }
    /**
     * Always switches back to forward mode before rebuilding from the combo.
     */
    private void btnSetRootActionPerformed(ActionEvent evt)
    {
        root.setUserObject(MENU_TREE);
        setRoot();
    }
    /**
     * Rebuilds the top level from the combo text, one node per comma-separated name, keeping the
     * root label, which is the mode. Names without a kind suffix are typed by probing the server,
     * then root and top nodes are expanded so two levels load.
     */
    void setRoot()
    {
        String newRoot="";
        if(cmbMenu.getSelectedItem()!=null)
        {
            newRoot=cmbMenu.getSelectedItem().toString();
        }
        // An empty combo falls back to the RootMenu setting.
        if(newRoot.isEmpty()) newRoot=MainWindow.settings.getProperty("RootMenu","AEFGlobalToolbar");
        String[] menus=newRoot.split(",");
        root.removeAllChildren();
        String rootname=root.getUserObject().toString();
        DefaultTreeModel model=(DefaultTreeModel)treMenus.getModel();
        // Reload drops the old subtree from the view; the root label is written back afterwards so
        // the mode set by the caller is kept.
        model.reload();
        root.setUserObject(rootname);
        try
        {
            for(int i=0;i<menus.length;i++)
            {
                // A name already carrying ' (' keeps its suffix; others are probed as menu, then
                // channel, then portal, so 'Foo' matching none becomes 'Foo (Command)'.
                if(!menus[i].contains(" ("))
                {
                    String what="Command";
                    String result=Util.execMQL(ctx,"list menu '"+menus[i]+"' select name dump");
                    if(!result.isEmpty())
                    {
                        what="Menu";
                    }
                    else
                    {
                        result=Util.execMQL(ctx,"list channel '"+menus[i]+"' select name dump");
                        if(!result.isEmpty())
                        {
                            what="Channel";
                        }
                        else
                        {
                            result=Util.execMQL(ctx,"list portal '"+menus[i]+"' select name dump");
                            if(!result.isEmpty())
                            {
                                what="Portal";
                            }
                        }
                    }
                    menus[i]+=" ("+what+")";
                }
                DefaultMutableTreeNode node=new DefaultMutableTreeNode(menus[i]);
                root.add(node);
            }
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
        // Expanding the root fires treeWillExpand, which loads the top nodes' children; expanding
        // each top node then loads the level below.
        treMenus.expandPath(new TreePath(root.getPath()));
        Enumeration e=root.children();
        while(e.hasMoreElements())
        {
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)e.nextElement();
            treMenus.expandPath(new TreePath(node.getPath()));
        }
    }
    /**
     * The parent dump may list several names, e.g. 'P1,P2', which setRoot splits into two top
     * nodes with their subtrees. Nothing changes when the entry has no parent.
     */
    private void mnuExploreParentsActionPerformed(ActionEvent evt)
    {
        treeUpdate=false;
        try
        {
            NameAndWhat naw=new NameAndWhat(lstCommands.getSelectedValue().toString());
            String parent=Util.execMQL(ctx,"list "+naw.what+" '"+naw.name+"' select parent dump");
            if(!parent.isEmpty())
            {
                // The mode is set after this call because a new combo item fires
                // cmbMenuItemStateChanged, which switches to MENU_TREE and rebuilds.
                cmbMenuSetText(parent);
                root.setUserObject(MENU_TREE);
                setRoot();
            }
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
        treeUpdate=true;
    }
    private void mnuSelectAllActionPerformed(ActionEvent evt)
    {
        tblSettings.selectAll();
    }
    private void mnuCopyToClipboardActionPerformed(ActionEvent evt)
    {
        Util.copyToClipBoard(tblSettings);
    }
    private void mnuCopyToClipboardWithHeaderActionPerformed(ActionEvent evt)
    {
        Util.copyToClipBoardWithHeaders(tblSettings,"");
    }
    private void mnuSelectAll1ActionPerformed(ActionEvent evt)
    {
        tblAccess.selectAll();
    }
    private void mnuCopyToClipboard1ActionPerformed(ActionEvent evt)
    {
        Util.copyToClipBoard(tblAccess);
    }
    private void mnuCopyToClipboardWithHeader1ActionPerformed(ActionEvent evt)
    {
        Util.copyToClipBoardWithHeaders(tblAccess,"");
    }
    /**
     * Reuses the key handler; the null event is never read.
     */
    private void btnCommandFilterActionPerformed(ActionEvent evt)
    {
        txtCommandFilterKeyReleased(null);
    }
    /**
     * The entry keeps its kind suffix, so setRoot needs no probe; the tree then shows the entry's
     * parents, their parents, and so on.
     */
    private void mnuWhereUsedActionPerformed(ActionEvent evt)
    {
        treeUpdate=false;
        cmbMenuSetText(lstCommands.getSelectedValue().toString());
        // Must come after cmbMenuSetText, whose combo event sets MENU_TREE; in the other order the
        // final build would show children instead of parents.
        root.setUserObject(REVERSE_MENU_TREE);
        setRoot();
        treeUpdate=true;
    }
    private void mnuDisposeActionPerformed(ActionEvent evt)
    {
        this.dispose();
    }
    /**
     * The selected href text has no suffix, so setRoot probes its kind before building the forward
     * tree.
     */
    private void mnuExploreMenuActionPerformed(ActionEvent evt)
    {
        treeUpdate=false;
        cmbMenuSetText(txtHref.getSelectedText());
        root.setUserObject(MENU_TREE);
        setRoot();
        treeUpdate=true;
    }
    private void mnuWhereUsed2ActionPerformed(ActionEvent evt)
    {
        treeUpdate=false;
        cmbMenuSetText(txtHref.getSelectedText());
        root.setUserObject(REVERSE_MENU_TREE);
        setRoot();
        treeUpdate=true;
    }
    private void mnuViewJSPActionPerformed(ActionEvent evt)
    {
        viewJSP(false);
    }
    private void mnuExploreParents2ActionPerformed(ActionEvent evt)
    {
        treeUpdate=false;
        try
        {
            // The selection is queried as a menu; the parents found become the roots of a forward
            // tree, as in mnuExploreParentsActionPerformed.
            String menu=txtHref.getSelectedText();
            String parent=Util.execMQL(ctx,"print menu '"+menu+"' select parent dump");
            if(!parent.isEmpty())
            {
                cmbMenuSetText(parent);
                root.setUserObject(MENU_TREE);
                setRoot();
            }
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
        treeUpdate=true;
    }
    /**
     * Every href item is disabled first, so only a right-click with a selection enables any of
     * them. The explore items need 'toolbar=' or 'actionbar=' earlier on the selection's line, the
     * view items need 'form=', 'table=' or 'program=', and the JSP items need a selection ending
     * in '.jsp'.
     */
    private void txtHrefMousePressed(MouseEvent evt)
    {
        mnuExploreMenu.setEnabled(false);
        mnuExploreParents2.setEnabled(false);
        mnuWhereUsed2.setEnabled(false);
        mnuViewForm.setEnabled(false);
        mnuViewTable.setEnabled(false);
        mnuViewProgram.setEnabled(false);
        mnuViewJSP.setEnabled(false);
        mnuViewJSPinEditor.setEnabled(false);
        if(evt.getButton()!=MouseEvent.BUTTON3) return;
        String sel=txtHref.getSelectedText();
        if(sel==null) return;
        mnuExploreMenu.setEnabled(lineContains("toolbar=") || lineContains("actionbar="));
        mnuExploreParents2.setEnabled(lineContains("toolbar=") || lineContains("actionbar="));
        mnuWhereUsed2.setEnabled(lineContains("toolbar=") || lineContains("actionbar="));
        mnuViewForm.setEnabled(lineContains("form="));
        mnuViewTable.setEnabled(lineContains("table="));
        mnuViewProgram.setEnabled(lineContains("program="));
        if(sel.toLowerCase().endsWith(".jsp"))
        {
            mnuViewJSP.setEnabled(true);
            mnuViewJSPinEditor.setEnabled(true);
        }
    }
    /**
     * Searches only the selection's line up to where the selection starts, lowercased; for
     * '&\ttoolbar=MyMenu' with 'MyMenu' selected, 'toolbar=' is found. With no newline before the
     * selection the search starts at 0, and s must be lowercase to match.
     */
    boolean lineContains(String s)
    {
        String text=txtHref.getText();
        int n= text.lastIndexOf("\n",txtHref.getSelectionStart());
        if(n<0) n=0;
        return text.substring(n,txtHref.getSelectionStart()).toLowerCase().contains(s);
    }
    private void mnuCopyToClipboardCommandActionPerformed(ActionEvent evt)
    {
        // Copies the entry text with its kind suffix, the same form the drop targets accept; the
        // selection object is both the contents and the clipboard owner.
        StringSelection data=new StringSelection(lstCommands.getSelectedValue().toString());
        Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(data,data);
    }
    private void mnuCopyToClipboardTreeActionPerformed(ActionEvent evt)
    {
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)treMenus.getSelectionPath().getLastPathComponent();
        String nameAndWhat=node.getUserObject().toString();
        StringSelection data=new StringSelection(nameAndWhat);
        Clipboard clipboard=Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(data,data);
    }
    /**
     * Sorts only the direct children of the selected node. Reloading from the root collapses the
     * tree, so the sorted node's path is expanded again.
     */
    private void mnuSortActionPerformed(ActionEvent evt)
    {
        TreePath tp=treMenus.getSelectionPath();
        DefaultMutableTreeNode node=(DefaultMutableTreeNode)tp.getLastPathComponent();
        ArrayList children=Collections.list(node.children());
        Collections.sort(children,nameComp);
        node.removeAllChildren();
        Iterator childrenIterator=children.iterator();
        while(childrenIterator.hasNext())
        {
            node.add((DefaultMutableTreeNode)childrenIterator.next());
        }
        DefaultTreeModel model=(DefaultTreeModel)treMenus.getModel();
        model.reload(root);
        treMenus.expandPath(tp);
    }
    /**
     * Typing marks the tree for forward mode, so the next build from the combo shows children.
     */
    private void cmbMenuKeyTyped(KeyEvent evt) {
        root.setUserObject(MENU_TREE);
    }
    private void cmbMenuItemStateChanged(ItemEvent evt) {
        if(evt.getStateChange()!=ItemEvent.SELECTED) return;
        root.setUserObject(MENU_TREE);
        setRoot();
    }
    private void mnuViewJSPinEditorActionPerformed(ActionEvent evt)
    {
        viewJSP(true);
    }
    /**
     * Moves back one entry, ticking its kind's checkbox when needed and clearing the filter when
     * the entry is not shown. Selecting it fires lstCommandsValueChanged, which inserts a copy
     * after the new position; removing that copy restores the list: from [A,B] at 1, selecting A
     * gives [A,A,B] at 1, removal gives [A,B] at 0.
     */
    private void btnBackActionPerformed(ActionEvent evt) {
        String next=selectionHistory.get(--selectionHistoryCurrent);
        String[] parts=next.split(": ");
        if(!chkCommands.isSelected() && parts[0].equals("Command"))
        {
            chkCommands.setSelected(true);
            chkCommandsActionPerformed(null);
        }
        if(!chkMenus.isSelected() && parts[0].equals("Menu"))
        {
            chkMenus.setSelected(true);
            chkMenusActionPerformed(null);
        }
        if(!chkChannels.isSelected() && parts[0].equals("Channel"))
        {
            chkChannels.setSelected(true);
            chkChannelsActionPerformed(null);
        }
        if(!chkPortals.isSelected() && parts[0].equals("Portal"))
        {
            chkPortals.setSelected(true);
            chkPortalsActionPerformed(null);
        }
        String nameInListbox=parts[1];
        if(!parts[0].equals("Command"))
        {
            nameInListbox=parts[1]+" ("+parts[0]+")";
        }
        // getNextMatch looks for a case-insensitive prefix from row 0; with no match the full list
        // is shown so the entry can be selected.
        if(lstCommands.getNextMatch(nameInListbox,0,Position.Bias.Forward)<0)
        {
            txtCommandFilter.setText("");
            lstCommands.setListData(allCommands);
        }
        lstCommands.setSelectedValue(nameInListbox,true);
        selectionHistory.remove(selectionHistoryCurrent--);
        btnBack.setEnabled(selectionHistoryCurrent>0);
        btnBack.setToolTipText(btnBack.isEnabled()?"Back to "+selectionHistory.get(selectionHistoryCurrent-1):null);
        btnForward.setEnabled(true);
        btnForward.setToolTipText("Forward to "+selectionHistory.get(selectionHistoryCurrent+1));
    }
    /**
     * Mirror of btnBackActionPerformed: from [A,B] at 0, selecting B inserts a copy giving [A,B,B]
     * at 2, and removing it gives [A,B] at 1.
     */
    private void btnForwardActionPerformed(ActionEvent evt) {
        String next=selectionHistory.get(++selectionHistoryCurrent);
        String[] parts=next.split(": ");
        if(!chkCommands.isSelected() && parts[0].equals("Command"))
        {
            chkCommands.setSelected(true);
            chkCommandsActionPerformed(null);
        }
        if(!chkMenus.isSelected() && parts[0].equals("Menu"))
        {
            chkMenus.setSelected(true);
            chkMenusActionPerformed(null);
        }
        if(!chkChannels.isSelected() && parts[0].equals("Channel"))
        {
            chkChannels.setSelected(true);
            chkChannelsActionPerformed(null);
        }
        if(!chkPortals.isSelected() && parts[0].equals("Portal"))
        {
            chkPortals.setSelected(true);
            chkPortalsActionPerformed(null);
        }
        String nameInListbox=parts[1];
        if(!parts[0].equals("Command"))
        {
            nameInListbox=parts[1]+" ("+parts[0]+")";
        }
        if(lstCommands.getNextMatch(nameInListbox,0,Position.Bias.Forward)<0)
        {
            txtCommandFilter.setText("");
            lstCommands.setListData(allCommands);
        }
        lstCommands.setSelectedValue(nameInListbox,true);
        selectionHistory.remove(selectionHistoryCurrent--);
        btnForward.setEnabled(selectionHistoryCurrent<selectionHistory.size()-1);
        btnForward.setToolTipText(btnForward.isEnabled()?"Forward to "+selectionHistory.get(selectionHistoryCurrent+1):null);
        btnBack.setEnabled(true);
        btnBack.setToolTipText("Back to "+selectionHistory.get(selectionHistoryCurrent-1));
    }
    private void mnuViewFormActionPerformed(ActionEvent evt) {
        // A null context stops the action; the form is opened by name in the forms and tables
        // window.
        ctx=MainWindow.currentServer.checkContext();
        if(ctx==null)
        {
            return;
        }
        String formName=txtHref.getSelectedText();
        FormsAndTables.main(ctx,formName+" (Form)");
    }
    private void mnuViewTableActionPerformed(ActionEvent evt) {
        ctx=MainWindow.currentServer.checkContext();
        if(ctx==null)
        {
            return;
        }
        String tableName=txtHref.getSelectedText();
        FormsAndTables.main(ctx,tableName+" (Table)");
    }
    private void mnuViewProgramActionPerformed(ActionEvent evt) {
        ctx=MainWindow.currentServer.checkContext();
        if(ctx==null)
        {
            return;
        }
        String program=txtHref.getSelectedText();
        String method="";
        // 'MyProg:getList' opens program MyProg at method getList; without a colon the method
        // stays empty.
        if(program.contains(":"))
        {
            String[] parts=program.split(":");
            program=parts[0];
            method=parts[1];
        }
        Programs.main(ctx,program,method);
    }
    /**
     * Each checkbox reloads the list and stores its state under the key the constructor reads.
     */
    private void chkCommandsActionPerformed(ActionEvent evt) {
        fillCommands();
        MainWindow.settings.put("CommandsAndMenus.chkCommands",String.valueOf(chkCommands.isSelected()));
    }
    private void chkMenusActionPerformed(ActionEvent evt) {
        fillCommands();
        MainWindow.settings.put("CommandsAndMenus.chkMenus",String.valueOf(chkMenus.isSelected()));
    }
    private void chkChannelsActionPerformed(ActionEvent evt) {
        fillCommands();
        MainWindow.settings.put("CommandsAndMenus.chkChannels",String.valueOf(chkChannels.isSelected()));
    }
    private void chkPortalsActionPerformed(ActionEvent evt) {
        fillCommands();
        MainWindow.settings.put("CommandsAndMenus.chkPortals",String.valueOf(chkPortals.isSelected()));
    }
    /**
     * Unlike the other explore actions, treeUpdate stays set here, so tree selection events may
     * still reset the list.
     */
    private void mnuExploreThisActionPerformed(ActionEvent evt) {
        cmbMenuSetText(lstCommands.getSelectedValue().toString());
        root.setUserObject(MENU_TREE);
        setRoot();
    }
    private void lstCommandsMouseClicked(MouseEvent evt) {
        if(evt.getButton()!=MouseEvent.BUTTON1) return;
        if(evt.getClickCount()==2)
        {
            mnuMQLPrintThisActionPerformed(null);
        }
    }
    private void treMenusMousePressed(MouseEvent evt) {
        // Sort and Copy act on the selected node, so they are disabled when nothing is selected.
        if(evt.getButton()!=MouseEvent.BUTTON3) return;
        mnuSort.setEnabled(treMenus.getSelectionPath()!=null);
        mnuCopyToClipboardTree.setEnabled(treMenus.getSelectionPath()!=null);
    }
    /**
     * Builds a file path from the href text up to the end of the selection, replacing the
     * directory placeholders with the server's root directory. The file is read locally when the
     * server has no IxroRixJPO program, otherwise through its readFile method, then shown in a
     * viewer or a configured editor.
     */
    void viewJSP(final boolean inEditor)
    {
        try
        {
            String fsep=Util.getFileSeparator(ctx);
            String rootDir=Util.getRootDir(ctx)+fsep;
            // Takes everything from the start of the href to the selection end, so selecting the
            // JSP name on the first line gives its full path.
            String jspName=txtHref.getText().substring(0,txtHref.getSelectionEnd());
            // Braced forms are replaced before bare ones so no '${' or '}' is left:
            // '${COMMON_DIR}/a.jsp' with root '/r/' becomes '/r/common/a.jsp'.
            jspName=jspName.replace("${ROOT_DIR}",rootDir);
            jspName=jspName.replace("ROOT_DIR",rootDir);
            jspName=jspName.replace("${COMMON_DIR}",rootDir+"common");
            jspName=jspName.replace("COMMON_DIR",rootDir+"common");
            jspName=jspName.replace("${COMPONENT_DIR}",rootDir+"components");
            jspName=jspName.replace("COMPONENT_DIR",rootDir+"components");
            jspName=jspName.replace("${SUITE_DIR}",rootDir+suiteDir);
            jspName=jspName.replace("SUITE_DIR",rootDir+suiteDir);
            // support ../ links
            if(jspName.startsWith("../")) jspName=jspName.replace("../",rootDir);
            // A bare name like 'a.jsp' is taken from the common directory, using the selected
            // text.
            if(jspName.toLowerCase().matches("\\w+.jsp"))
            {
                jspName=rootDir+"common"+fsep+txtHref.getSelectedText();
            }
            String jpoExists=Util.execMQL(ctx,"list program IxroRixJPO");
            String content;
            if(jpoExists.isEmpty())
            {
                try(Scanner sc=new Scanner(new File(jspName)))
                {
                    // The \Z delimiter makes next() return the whole file as one token.
                    content=sc.useDelimiter("\\Z").next();
                }
            }
            else
            {
                content=(String)JPO.invoke(ctx,"IxroRixJPO",null,"readFile",new String[]{jspName},String.class);
            }
            if(inEditor)
            {
                String command=MainWindow.settings.getProperty("Editor");
                if(command==null)
                {
                    Util.displayError("No Editor configured. Please maintain setting 'Editor' in IxroRix.ini");
                    return;
                }
                // Only the file name is kept and written to the TMP folder, else to Java's temporary
                // folder, so the editor opens a local copy and edits do not reach the server.
                int n=Math.max(jspName.lastIndexOf("/"),jspName.lastIndexOf("\\"));
                jspName=jspName.substring(n+1);
                // TMP is preferred when set; otherwise Java's temporary directory is used.
                jspName=Objects.requireNonNullElse(System.getenv("TMP"),System.getProperty("java.io.tmpdir"))+File.separator+jspName;
                try(FileWriter fw=new FileWriter(jspName))
                {
                    fw.write(content);
                }
                String[] cmdarray=new String[2];
                cmdarray[0]=command;
                cmdarray[1]=jspName;
                try
                {
                    // The editor gets the copy's path as its single argument and runs as a
                    // separate process.
                    Runtime.getRuntime().exec(cmdarray);
                }
                catch(IOException ex)
                {
                    Util.handleException(ex);
                }
            }
            else
            {
                ViewText.main(jspName,content,"","jsp");
            }
        }
        catch(IOException ex)
        {
            String msg=ex.getLocalizedMessage();
            msg="The system reported the following error: "+msg+"\nThe reason is probably that you try to read the JSP page from remote server '"+MainWindow.currentServer.getHostname()+"'.\nIn that case, install IxroRixJPO using menu Help \uf0e0 Install IxroRixJPO.";
            Util.displayError(msg);
        }
        catch(MatrixException ex)
        {
            Util.handleMatrixException(ex);
        }
    }
    /**
     * Marks each access row '+' or '-' from whether person is assigned the row's role or group;
     * '[All]' rows are always '+'. A server error is logged and the remaining rows keep their old
     * marks.
     */
    void doAccess()
    {
        if(person==null) return;
        try {
            for(int i=0;i<tblAccess.getRowCount();i++)
            {
                if(tblAccess.getValueAt(i,0).toString().equals("[All]"))
                {
                    tblAccess.setValueAt("+",i,1);
                    continue;
                }
                if(person.isAssigned(ctx,tblAccess.getValueAt(i,0).toString()))
                {
                    tblAccess.setValueAt("+",i,1);
                }
                else
                {
                    tblAccess.setValueAt("-",i,1);
                }
            }
        } catch(MatrixException ex) {
            Logger.getLogger(Commands.class.getName()).log(Level.SEVERE,null,ex);
        }
    }
    /**
     * On the editable combo any text can be set, including names that are not items; a changed
     * value fires cmbMenuItemStateChanged, which sets MENU_TREE and rebuilds, so callers set the
     * mode afterwards. Caret 0 shows the start of long names.
     */
    void cmbMenuSetText(String s)
    {
        cmbMenu.setSelectedItem(s);
        ComboBoxEditor editor=cmbMenu.getEditor();
        JTextField textField=(JTextField)editor.getEditorComponent();
        textField.setCaretPosition(0);
    }
    /**
     * Picks each node's icon from the resources by its kind, e.g. 'X (Menu)' uses menu.gif; the
     * two root labels keep the default icon.
     */
    public class TreeCellRendererWithIcon extends DefaultTreeCellRenderer
    {
        @Override
        public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,boolean leaf,int row,boolean hasFocus)
        {
            super.getTreeCellRendererComponent(tree,value,selected,expanded,leaf,row,hasFocus);
            DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
            String nameAndWhat=node.getUserObject().toString();
            if(nameAndWhat.equals(MENU_TREE) || nameAndWhat.equals(REVERSE_MENU_TREE))
            {
                return this;
            }
            NameAndWhat naw=new NameAndWhat(nameAndWhat);
            URL url=MainWindow.class.getResource("/ixrorix/resources/"+naw.what.toLowerCase()+".gif");
            setIcon(new ImageIcon(url));
            return this;
        }
    }
    /**
     * Left-aligns the role column and centres the others; unselected '+' cells are green, '-' red,
     * and the rest white, while selected rows keep the selection colours.
     */
    class TblAccessColorCellRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent(JTable table,Object value  ,boolean isSelected,boolean hasFocus,int row,int column)
        {
            super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
            // The role column's model index 0 is converted to its view position, so alignment
            // holds if columns are reordered.
            if(column==tblAccess.convertColumnIndexToView(0))
            {
                setHorizontalAlignment(LEFT);
            }
            else
            {
                setHorizontalAlignment(CENTER);
            }
            if(isSelected) return this;
            setBackground(Color.white);
            String val=(String)value;
            if(val.equals("+"))
            {
                setBackground(Color.green);
            }
            else if(val.equals("-"))
            {
                setBackground(Color.red);
            }
            return this;
        }
    }
    /**
     * Accepts the first plain-text flavour, makes the dropped text the root of a forward tree,
     * then restores the list's filter, selection index and visible rows as they were before the
     * drop. Unreadable data or no text flavour rejects the drop.
     */
    class CmbMenuDropTargetListener implements DropTargetListener
    {
        public void dragEnter(DropTargetDragEvent e)
        {
        }
        public void dragExit(DropTargetEvent e)
        {
        }
        public void dragOver(DropTargetDragEvent e)
        {
            // Selecting the combo text shows that the drop will replace it.
            cmbMenu.getEditor().selectAll();
        }
        public void drop(DropTargetDropEvent e)
        {
            try
            {
                Transferable tr=e.getTransferable();
                DataFlavor[] flavors=tr.getTransferDataFlavors();
                for(DataFlavor flavor:flavors)
                {
                    if(flavor.isFlavorTextType() && flavor.isMimeTypeEqual("text/plain"))
                    {
                        // Saved before the tree rebuild so the list can be put back afterwards.
                        int top=lstCommands.getFirstVisibleIndex();
                        int bottom=lstCommands.getLastVisibleIndex();
                        int selected=lstCommands.getSelectedIndex();
                        e.acceptDrop(e.getDropAction());
                        String nameAndWhat=(String)tr.getTransferData(flavor);
                        cmbMenuSetText(nameAndWhat);
                        root.setUserObject(MENU_TREE);
                        setRoot();
                        e.dropComplete(true);
                        // Reapplies the filter text, then the saved index and visible range are
                        // restored on the refreshed list.
                        btnCommandFilterActionPerformed(null);
                        lstCommands.setSelectedIndex(selected);
                        Rectangle r=lstCommands.getCellBounds(top,bottom);
                        if(r!=null)
                        {
                            lstCommands.scrollRectToVisible(r);
                        }
                        return;
                    }
                }
            }
            catch(UnsupportedFlavorException | IOException ex)
            {
                Util.handleException(ex);
            }
            e.rejectDrop();
        }
        public void dropActionChanged(DropTargetDragEvent e)
        {
        }
    }
    /**
     * Same handling as the combo's listener, so dropping an entry on the tree also makes it the
     * root.
     */
    class TreMenusDropTargetListener implements DropTargetListener
    {
        public void dragEnter(DropTargetDragEvent e)
        {
        }
        public void dragExit(DropTargetEvent e)
        {
        }
        public void dragOver(DropTargetDragEvent e)
        {
            cmbMenu.getEditor().selectAll();
        }
        public void drop(DropTargetDropEvent e)
        {
            try
            {
                Transferable tr=e.getTransferable();
                DataFlavor[] flavors=tr.getTransferDataFlavors();
                for(DataFlavor flavor:flavors)
                {
                    if(flavor.isFlavorTextType() && flavor.isMimeTypeEqual("text/plain"))
                    {
                        int top=lstCommands.getFirstVisibleIndex();
                        int bottom=lstCommands.getLastVisibleIndex();
                        int selected=lstCommands.getSelectedIndex();
                        e.acceptDrop(e.getDropAction());
                        String nameAndWhat=(String)tr.getTransferData(flavor);
                        cmbMenuSetText(nameAndWhat);
                        root.setUserObject(MENU_TREE);
                        setRoot();
                        e.dropComplete(true);
                        btnCommandFilterActionPerformed(null);
                        lstCommands.setSelectedIndex(selected);
                        Rectangle r=lstCommands.getCellBounds(top,bottom);
                        if(r!=null)
                        {
                            lstCommands.scrollRectToVisible(r);
                        }
                        return;
                    }
                }
            }
            catch(UnsupportedFlavorException | IOException ex)
            {
                Util.handleException(ex);
            }
            e.rejectDrop();
        }
        public void dropActionChanged(DropTargetDragEvent e)
        {
        }
    }
    /**
     * Creates the window on the event thread; the constructor disposes sw once loading ends.
     */
    public static void main(final Context ctx,final StandbyWindow sw)
    {
        EventQueue.invokeLater(new Runnable(){
            public void run()
            {
                new Commands(ctx,sw).setVisible(true);
            }
        });
    }
    private JButton btnCommandFilter;
    private JButton btnSetRoot;
    private JComboBox cmbUser;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JPopupMenu.Separator jSeparator1;
    /**
     * Holds plain strings in the same 'name (Kind)' form used by the tree, clipboard, drop targets
     * and history.
     */
    private JList lstCommands;
    private JPopupMenu mnuAccess;
    private JPopupMenu mnuCommands;
    private JMenuItem mnuCopyToClipboard;
    private JMenuItem mnuCopyToClipboard1;
    private JMenuItem mnuCopyToClipboardCommand;
    private JMenuItem mnuCopyToClipboardTree;
    private JMenuItem mnuCopyToClipboardWithHeader;
    private JMenuItem mnuCopyToClipboardWithHeader1;
    private JMenuItem mnuDispose;
    private JMenuItem mnuExploreMenu;
    private JMenuItem mnuExploreParents;
    private JMenuItem mnuExploreParents2;
    private JMenuItem mnuExploreThis;
    private JPopupMenu mnuHref;
    private JMenuItem mnuMQLPrintThis;
    private JMenuItem mnuSelectAll;
    private JMenuItem mnuSelectAll1;
    private JPopupMenu mnuSettings;
    private JMenuItem mnuSort;
    private JPopupMenu mnuTree;
    private JMenuItem mnuViewForm;
    private JMenuItem mnuViewJSP;
    private JMenuItem mnuViewJSPinEditor;
    private JMenuItem mnuViewProgram;
    private JMenuItem mnuViewTable;
    private JMenuItem mnuWhereUsed;
    private JMenuItem mnuWhereUsed2;
    private JTable tblAccess;
    private JTable tblSettings;
    /**
     * Root label is MENU_TREE or REVERSE_MENU_TREE; node texts use the same form as the list
     * entries.
     */
    private JTree treMenus;
    private JTextField txtAlt;
    private JTextArea txtCode;
    private JTextField txtCommandFilter;
    private JTextField txtDescription;
    /**
     * Shows the href with one parameter per line, as laid out by readInformation; its popup acts
     * on the selected text.
     */
    private JTextArea txtHref;
    private JTextField txtLabel;
    private JButton btnBack;
    private JButton btnForward;
    /**
     * Editable; its text is split on ',' by setRoot into the tree's top-level names.
     */
    private JComboBox cmbMenu;
    private JCheckBox chkCommands;
    private JCheckBox chkMenus;
    private JCheckBox chkChannels;
    private JCheckBox chkPortals;
}

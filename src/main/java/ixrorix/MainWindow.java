/*
 * Main window of the program and holder of state that other windows read: the settings, the
 * current server, the list mode and the window itself. main loads the settings and builds the
 * window on the event thread. A Logon menu item reaches logon through LogonAction, which connects,
 * resets the caches and refills the type or relationship list. Selecting a list entry makes
 * showSchema fill the four detail tabs, either from a cache or from MQL replies. The result table
 * is filled by a query or a loaded file. Its actions read object IDs from model column 3 and open
 * other windows, each refreshing ctx from currentServer first.
 */
package ixrorix;

import ixrorix.caches.GuiCache;
import ixrorix.caches.RelationshipsCache;
import ixrorix.caches.SCHEMACACHE;
import ixrorix.caches.SCHEMAOBJECT;
import ixrorix.caches.Stopwatch;
import ixrorix.caches.TypesCache;
import ixrorix.logonserver.LogonServer;
import ixrorix.logonserver.LogonServerList;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main window: the Logon menu, the list of types or relationships with their attributes,
 * properties, interfaces and relations, and a query of the business objects of a type. It opens the
 * other windows.
 */
@SuppressWarnings("serial")
public class MainWindow extends JFrame {

    private static final Logger logger = LoggerFactory.getLogger(MainWindow.class.getName());

    /**
     * Tells EditForm and DetailsWindow whether an ID names a business object or a connection.
     */
    public enum eWhat { BusinessObject, Connection }

    /**
     * The settings, read from IxroRix.ini in the working directory at start and written back when
     * the main window closes.
     */
    public static Properties settings = new Properties();
    /**
     * A relative name, so the file is read and written in the working directory of the process.
     */
    static final String SETTINGS_FILE = "IxroRix.ini";
    /**
     * Also relative to the working directory. btnSaveActionPerformed creates it when it is
     * missing.
     */
    static final String RESULTS_DIR = "Results";

    /**
     * The server logged on to; an entry without a server until the first logon.
     */
    public static LogonServer currentServer = new LogonServer("");
    /**
     * Set from the UseCache setting in createWindow, defaulting to true.
     */
    public static boolean USECACHE = true;
    /**
     * True while the list shows types, false while it shows relationships.
     */
    public static boolean typeMode = true;

    /**
     * The one instance that main builds. Every LogonAction, whichever instance it belongs to,
     * calls logon on this window.
     */
    static MainWindow mainWindow;
    /**
     * Built in createWindow, so it stays null until the window has been created.
     */
    static LogonServerList servers;

    /**
     * The Logon menu gives each server item its own instance of this action, taken from a new
     * MainWindow; the item's name, Logon&lt;n&gt;, tells which server to log on to.
     */
    public Action LogonAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            // The source must be a JMenuItem whose name is "Logon" followed by a 1-based number.
            // For example, "Logon3" gives index 2. A name without a number would make parseInt
            // throw.
            String key = ((JMenuItem) evt.getSource()).getName();
            mainWindow.logon(Integer.parseInt(key.substring("Logon".length())) - 1);
        }
    };

    /**
     * Reassigned from currentServer.checkContext by the actions before they talk to the server, so
     * a context from a previous logon is not reused.
     */
    Context ctx;
    /**
     * The three caches are replaced together by resetCaches at start and at each logon, so nothing
     * read from one server is shown for another.
     */
    GuiCache guiCache;
    TypesCache typesCache;
    RelationshipsCache relationshipsCache;
    /**
     * Passed to the GUI cache whenever type or relationship names are added, so the list can show
     * display names.
     */
    PropertyFile displayNames;
    /**
     * One stopwatch serves every step. Each start is followed by printElapsed before the next
     * start.
     */
    Stopwatch sw = new Stopwatch();
    /**
     * Orders the list names in fillList.
     */
    UniversalComparator nameComp = new UniversalComparator();

    /**
     * Cheap on purpose: the Logon menu creates one instance per item only for its LogonAction. The
     * window itself is built by createWindow.
     */
    public MainWindow() {
    }

    void createWindow() {
        initComponents();
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // Boolean.parseBoolean gives true only for "true" in any case. A missing key counts as
        // "true", and any other value turns the cache off.
        USECACHE = Boolean.parseBoolean(settings.getProperty("UseCache", "true"));
        displayNames = new PropertyFile("DisplayNames.properties");
        // The caches must exist before any list is filled, because fillList and getSelectedName
        // use guiCache without a null check.
        resetCaches();
        // The server items must be the first items of the Logon menu, because LogonServerList
        // inserts and removes them by position.
        servers = new LogonServerList(settings);
        servers.addToMenu(mnuLogon);
        mnuLogon.addSeparator();
        mnuLogon.add(mnuAddServer);
        mnuLogon.add(mnuChangeServer);
        mnuLogon.add(mnuRemoveServer);
        mnuLogon.addSeparator();
        mnuLogon.add(mnuExit);
    }

    /**
     * Used at start and after each successful logon; the old cache contents are simply dropped.
     */
    void resetCaches() {
        guiCache = new GuiCache();
        typesCache = new TypesCache();
        relationshipsCache = new RelationshipsCache();
    }

    /**
     * Logs on to the server at index idx of the Logon menu. On failure the error is shown and the
     * previous server stays current.
     */
    void logon(int idx) {
        // idx is 0-based, the same position as the server's item in the Logon menu.
        LogonServer server = servers.get(idx);
        try {
            // connect throws before anything here changes, so a failed logon leaves currentServer,
            // ctx and the list as they were.
            server.connect();
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
            return;
        }
        // currentServer is read by the other windows, so it changes only after the connection has
        // succeeded.
        currentServer = server;
        ctx = server.checkContext();
        // LogonServerList enables the items it adds or renumbers only while a server is connected,
        // so they are enabled here once one is.
        for (int i = 0; i < servers.size(); i++) {
            mnuLogon.getItem(i).setEnabled(true);
        }
        server.debugServerInfo();
        setTitle("IxroRix Server '" + server.getHostname() + "' User '" + server.getUser() + "'");
        // The caches are reset before fillList, so the list is read from the new server and not
        // taken from entries of the previous one.
        resetCaches();
        fillList();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnbMain = new JMenuBar();
        mnuLogon = new JMenu();
        mnuAddServer = new JMenuItem();
        mnuChangeServer = new JMenuItem();
        mnuRemoveServer = new JMenuItem();
        mnuExit = new JMenuItem();
        mnuView = new JMenu();
        rbmTypes = new JRadioButtonMenuItem();
        rbmRelationships = new JRadioButtonMenuItem();
        mnuTypeBrowser = new JMenuItem();
        mnuTools = new JMenu();
        mnuConnect = new JMenuItem();
        mnuCreateObject = new JMenuItem();
        mnuEditConnection = new JMenuItem();
        mnuMQL = new JMenuItem();
        mnuSayName = new JMenuItem();
        mnuCommands = new JMenuItem();
        mnuCustomizations = new JMenuItem();
        mnuBrowseFiles = new JMenuItem();
        mnuSQL = new JMenuItem();
        mnuHelp = new JMenu();
        mnuHotkeys = new JMenuItem();
        mnuInstallJPO = new JMenuItem();
        mnuResult = new JPopupMenu();
        mnuDetails = new JMenuItem();
        mnuHistory = new JMenuItem();
        mnuConnect2 = new JMenuItem();
        mnuEdit = new JMenuItem();
        grpMode = new ButtonGroup();
        splMain = new JSplitPane();
        scrTypes = new JScrollPane();
        lstTypes = new JList<>();
        pnlRight = new JPanel();
        tabDetails = new JTabbedPane();
        tblAttributes = new JTable();
        tblProperties = new JTable();
        tblInterfaces = new JTable();
        tblRelations = new JTable();
        lblName = new JLabel();
        txtName = new JTextField();
        lblRevision = new JLabel();
        txtRevision = new JTextField();
        btnQuery = new JButton();
        btnSave = new JButton();
        btnLoad = new JButton();
        btnConnect = new JButton();
        scrResult = new JScrollPane();
        tblResult = new JTable();

        // Closing is routed through formWindowClosing, so the settings are saved before the
        // program ends.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("IxroRix");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        mnuLogon.setText("Logon");

        mnuAddServer.setText("Add Server ...");
        mnuAddServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuAddServerActionPerformed(evt);
            }
        });

        mnuChangeServer.setText("Change Server ...");
        mnuChangeServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuChangeServerActionPerformed(evt);
            }
        });

        mnuRemoveServer.setText("Remove Server ...");
        mnuRemoveServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuRemoveServerActionPerformed(evt);
            }
        });

        mnuExit.setText("Exit");
        mnuExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Exit takes the same path as closing the window. The handler does not use its
                // event, so null is passed.
                formWindowClosing(null);
            }
        });
        mnbMain.add(mnuLogon);

        mnuView.setText("View");

        grpMode.add(rbmTypes);
        // Types starts out selected, matching the initial typeMode of true.
        rbmTypes.setSelected(true);
        rbmTypes.setText("Types");
        rbmTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbmModeActionPerformed(evt);
            }
        });
        mnuView.add(rbmTypes);

        grpMode.add(rbmRelationships);
        rbmRelationships.setText("Relationships");
        rbmRelationships.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rbmModeActionPerformed(evt);
            }
        });
        mnuView.add(rbmRelationships);
        mnuView.addSeparator();

        mnuTypeBrowser.setText("Type Browser ...");
        mnuTypeBrowser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuTypeBrowserActionPerformed(evt);
            }
        });
        mnuView.add(mnuTypeBrowser);
        mnbMain.add(mnuView);

        mnuTools.setText("Tools");

        mnuConnect.setText("Connect Object ...");
        mnuConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });
        mnuTools.add(mnuConnect);

        mnuCreateObject.setText("Create Object ...");
        mnuCreateObject.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCreateObjectActionPerformed(evt);
            }
        });
        mnuTools.add(mnuCreateObject);

        mnuEditConnection.setText("Edit Connection ...");
        mnuEditConnection.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuEditConnectionActionPerformed(evt);
            }
        });
        mnuTools.add(mnuEditConnection);

        mnuMQL.setText("MQL ...");
        mnuMQL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuMQLActionPerformed(evt);
            }
        });
        mnuTools.add(mnuMQL);

        mnuSayName.setText("Say Name ...");
        mnuSayName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuSayNameActionPerformed(evt);
            }
        });
        mnuTools.add(mnuSayName);

        mnuCommands.setText("Commands and Menus ...");
        mnuCommands.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCommandsActionPerformed(evt);
            }
        });
        mnuTools.add(mnuCommands);
        mnuCustomizations.setText("Customizations ...");
        mnuCustomizations.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuCustomizationsActionPerformed(evt);
            }
        });
        mnuTools.add(mnuCustomizations);

        mnuBrowseFiles.setText("Browse Server Files ...");
        mnuBrowseFiles.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuBrowseFilesActionPerformed(evt);
            }
        });
        mnuTools.add(mnuBrowseFiles);

        mnuSQL.setText("SQL Browser ...");
        mnuSQL.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuSQLActionPerformed(evt);
            }
        });
        mnuTools.add(mnuSQL);
        mnbMain.add(mnuTools);

        mnuHelp.setText("Help");

        // F1 opens the key list under the name "Main Window", which must match the entry in
        // Hotkeys.KEYS.
        mnuHotkeys.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        mnuHotkeys.setText("Hotkeys");
        mnuHotkeys.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Hotkeys.main("Main Window");
            }
        });
        mnuHelp.add(mnuHotkeys);

        mnuInstallJPO.setText("Install IxroRixJPO");
        mnuInstallJPO.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuInstallJPOActionPerformed(evt);
            }
        });
        mnuHelp.add(mnuInstallJPO);
        mnbMain.add(mnuHelp);

        mnuDetails.setText("Details ...");
        mnuDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuDetailsActionPerformed(evt);
            }
        });
        mnuResult.add(mnuDetails);

        mnuHistory.setText("History ...");
        mnuHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuHistoryActionPerformed(evt);
            }
        });
        mnuResult.add(mnuHistory);

        mnuConnect2.setText("Connect ...");
        mnuConnect2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });
        mnuResult.add(mnuConnect2);

        mnuEdit.setText("Edit ...");
        mnuEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuEditActionPerformed(evt);
            }
        });
        mnuResult.add(mnuEdit);

        setJMenuBar(mnbMain);

        splMain.setDividerLocation(250);

        lstTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A single-selection list, so getSelectedName and showSchema deal with one entry at a
        // time.
        lstTypes.addListSelectionListener(this::lstTypesValueChanged);
        scrTypes.setViewportView(lstTypes);
        splMain.setLeftComponent(scrTypes);

        tblAttributes.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Attribute", "Owner"}));
        tabDetails.addTab("Attributes", new JScrollPane(tblAttributes));
        tblProperties.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Property", "Value"}));
        tabDetails.addTab("Properties", new JScrollPane(tblProperties));
        tblInterfaces.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Interface"}));
        tabDetails.addTab("Interfaces", new JScrollPane(tblInterfaces));
        tblRelations.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Relation", "Direction"}));
        tabDetails.addTab("Relations", new JScrollPane(tblRelations));

        lblName.setText("Name");
        // Both patterns start as "*", so a first query returns every name and revision of the
        // selected type.
        txtName.setText("*");
        // A JTextField fires its action listeners on Enter, so Enter in Name or Revision runs the
        // query.
        txtName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnQueryActionPerformed(evt);
            }
        });
        lblRevision.setText("Revision");
        txtRevision.setText("*");
        txtRevision.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnQueryActionPerformed(evt);
            }
        });

        btnQuery.setText("Query");
        btnQuery.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnQueryActionPerformed(evt);
            }
        });

        btnSave.setText("Save ...");
        btnSave.setToolTipText("Save the result in the folder " + RESULTS_DIR);
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        btnLoad.setText("Load ...");
        btnLoad.setToolTipText("Load a result saved in the folder " + RESULTS_DIR);
        btnLoad.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLoadActionPerformed(evt);
            }
        });

        btnConnect.setText("Connect ...");
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnConnectActionPerformed(evt);
            }
        });

        // The column order matters: the handlers read type, name and revision from model columns 0
        // to 2 and the ID from column 3.
        tblResult.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Type", "Name", "Revision", "ID", "Description"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // With the row sorter, view rows and model rows can differ, which is why
        // getSelectedResultRows converts the indices.
        tblResult.setAutoCreateRowSorter(true);
        tblResult.setComponentPopupMenu(mnuResult);
        tblResult.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Only a double click of the left button opens details, and it opens them for
                // every selected row.
                if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
                    mnuDetailsActionPerformed(null);
                }
            }
        });
        tblResult.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent evt) {
                Util.setTableTooltip(tblResult, evt, null, 0);
            }
        });
        scrResult.setViewportView(tblResult);

        GroupLayout pnlRightLayout = new GroupLayout(pnlRight);
        pnlRight.setLayout(pnlRightLayout);
        pnlRightLayout.setHorizontalGroup(
            pnlRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(tabDetails, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
            .addGroup(pnlRightLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblName)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtName, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblRevision)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtRevision, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnQuery)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnSave)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnLoad)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnConnect)
                .addContainerGap())
            .addComponent(scrResult, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
        );
        pnlRightLayout.setVerticalGroup(
            pnlRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlRightLayout.createSequentialGroup()
                .addComponent(tabDetails, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlRightLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblName)
                    .addComponent(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblRevision)
                    .addComponent(txtRevision, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnQuery)
                    .addComponent(btnSave)
                    .addComponent(btnLoad)
                    .addComponent(btnConnect))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(scrResult, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE))
        );
        splMain.setRightComponent(pnlRight);

        getContentPane().add(splMain);

        pack();
    }// </editor-fold>

    /**
     * Writes the settings back and ends the program.
     */
    private void formWindowClosing(WindowEvent evt) {
        // If the file cannot be written, the error is only logged and the program still exits, so
        // changes made in this session are lost.
        try (OutputStream out = new FileOutputStream(SETTINGS_FILE)) {
            settings.store(out, "IxroRix settings");
        } catch (IOException ex) {
            logger.error("Cannot write " + SETTINGS_FILE, ex);
        }
        dispose();
        // System.exit ends the whole process, closing every other open window with it.
        System.exit(0);
    }

    /**
     * Asks for the url, user and password of a server; null when cancelled.
     */
    String[] askServer(String title, LogonServer server) {
        // The fields are pre-filled from the given server. For Add Server this is an empty new
        // entry.
        JTextField txtUrl = new JTextField(server.getUrl(), 30);
        txtUrl.setName("txtUrl");
        JTextField txtUser = new JTextField(server.getUser());
        txtUser.setName("txtUser");
        JPasswordField txtPassword = new JPasswordField(server.getPassword());
        txtPassword.setName("txtPassword");
        // Zero rows means any number of rows in two columns, so each label sits beside its field.
        JPanel panel = new JPanel(new GridLayout(0, 2, 4, 4));
        panel.add(new JLabel("Server URL (e.g. http://localhost:8080/plm)"));
        panel.add(txtUrl);
        panel.add(new JLabel("User"));
        panel.add(txtUser);
        panel.add(new JLabel("Password"));
        panel.add(txtPassword);
        if (JOptionPane.showConfirmDialog(this, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        // The order url, user, password is what LogonServer.set is called with.
        return new String[]{txtUrl.getText(), txtUser.getText(), new String(txtPassword.getPassword())};
    }

    /**
     * Asks which server of the Logon menu to change or remove; -1 when cancelled.
     */
    int askServerIndex(String title) {
        // Display strings are numbered from 1, matching the Logon<n> numbering.
        String[] names = new String[servers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = servers.get(i).getDisplayString(i + 1);
        }
        // With no servers, nothing is shown and -1 tells the caller to stop.
        if (names.length == 0) {
            Util.displayError("There is no server in the Logon menu.");
            return -1;
        }
        Object chosen = JOptionPane.showInputDialog(this, "Server", title, JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
        // A cancelled dialog returns null, and indexOf(null) gives -1. Otherwise the chosen
        // string's position is the server index.
        return Arrays.asList(names).indexOf(chosen);
    }

    /**
     * Rewrites the Logon&lt;n&gt; settings without gaps and drops the key after the last.
     */
    void saveServers() {
        // Keys are renumbered from the list order. For example, after one of four servers is
        // removed, Logon1 to Logon3 are rewritten and Logon4 is removed. Servers are removed one
        // at a time, so dropping one key beyond the end is enough.
        for (int i = 0; i < servers.size(); i++) {
            settings.put("Logon" + (i + 1), servers.get(i).getSetting());
        }
        settings.remove("Logon" + (servers.size() + 1));
    }

    /**
     * Adds a server entry and logs on to it.
     */
    private void mnuAddServerActionPerformed(ActionEvent evt) {
        // The dialog is pre-filled from an empty entry, so all fields start blank.
        String[] s = askServer("Add Server", new LogonServer(""));
        if (s == null) {
            return;
        }
        LogonServer server = new LogonServer("");
        server.set(s[0], s[1], s[2]);
        servers.add(server);
        // The menu item is appended and the settings written before the logon, so the entry is
        // kept even when logging on fails.
        servers.appendMenu(mnuLogon);
        saveServers();
        // The new server is last, so its index is size minus one.
        logon(servers.size() - 1);
    }

    private void mnuChangeServerActionPerformed(ActionEvent evt) {
        int idx = askServerIndex("Change Server");
        if (idx < 0) {
            return;
        }
        String[] s = askServer("Change Server", servers.get(idx));
        if (s == null) {
            return;
        }
        // The entry is changed in place, so it keeps its position and Logon<n> key. No new logon
        // is made here.
        servers.get(idx).set(s[0], s[1], s[2]);
        servers.changeMenu(mnuLogon, idx);
        saveServers();
    }

    private void mnuRemoveServerActionPerformed(ActionEvent evt) {
        int idx = askServerIndex("Remove Server");
        if (idx < 0) {
            return;
        }
        // The menu is renumbered before the entry leaves the list, as removeMenu expects.
        servers.removeMenu(mnuLogon, idx);
        servers.remove(idx);
        // The settings are rewritten after the removal, so the later servers move down one key.
        saveServers();
    }

    private void rbmModeActionPerformed(ActionEvent evt) {
        // Query is enabled only in type mode, because the query is made by type.
        typeMode = rbmTypes.isSelected();
        btnQuery.setEnabled(typeMode);
        fillList();
    }

    /**
     * Fills the list with the types or relationships; the names shown come from the GUI cache
     * when it holds them, else from the server, and are then put into the cache.
     */
    void fillList() {
        // Without a context the list and the details stay as they are.
        ctx = currentServer.checkContext();
        if (ctx == null) {
            return;
        }
        try {
            // The cache is checked before the server is asked, so switching modes back and forth
            // reads each list from the server only once per logon.
            boolean cached = typeMode ? guiCache.typesLoaded() : guiCache.relationsLoaded();
            String[] names = null;
            if (cached) {
                sw.start(typeMode ? Stopwatch.MESSAGE_TYPES_CACHE : Stopwatch.MESSAGE_REL_CACHE);
            } else {
                sw.start(typeMode ? Stopwatch.MESSAGE_TYPES_DB : Stopwatch.MESSAGE_REL_DB);
                // The list reply has one name per line.
                names = Util.execMQL(ctx, typeMode ? "list type" : "list relationship").split("\n");
                if (typeMode) {
                    guiCache.addTypes(names, displayNames);
                } else {
                    guiCache.addRelations(names, displayNames);
                }
            }
            // With the cache on, the list shows the display names that the cache now holds.
            if (typeMode ? guiCache.typesLoaded() : guiCache.relationsLoaded()) {
                names = typeMode ? guiCache.getTypesAsStringArray(false) : guiCache.getRelationsAsStringArray(false);
            }
            // The sort works on whichever array was chosen above, so the cached arrays may be
            // reordered in place.
            Arrays.sort(names, nameComp);
            lstTypes.setListData(names);
            sw.printElapsed();
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
        // The details are cleared even after an error, since the list no longer matches what they
        // showed.
        clearDetails();
    }

    void clearDetails() {
        Util.clearTable(tblAttributes);
        Util.clearTable(tblProperties);
        Util.clearTable(tblInterfaces);
        Util.clearTable(tblRelations);
    }

    /**
     * The database name of the selected list entry. The list shows display names from the GUI
     * cache, but the Type Browser refills it with database names, which are taken as they are.
     */
    String getSelectedName() {
        // lstTypes holds only String values, so the selection is the text shown.
        String shown = lstTypes.getSelectedValue();
        if (shown == null) {
            return null;
        }
        // A list of the names the cache would show is built on each call. A shown name found there
        // is mapped back to its database name.
        List<String> ui = Arrays.asList(typeMode ? guiCache.getTypesAsStringArray(false) : guiCache.getRelationsAsStringArray(false));
        if (!ui.contains(shown)) {
            return shown;
        }
        return typeMode ? guiCache.getTypeDBName(shown) : guiCache.getRelationDBName(shown);
    }

    private void lstTypesValueChanged(ListSelectionEvent evt) {
        // Only the final selection event is handled, so dragging over the list does not query each
        // entry.
        if (evt.getValueIsAdjusting()) {
            return;
        }
        String name = getSelectedName();
        clearDetails();
        // The context is looked up only when something is selected, because the || stops at the
        // first true test.
        if (name == null || (ctx = currentServer.checkContext()) == null) {
            return;
        }
        try {
            showSchema(name);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    /**
     * Shows the attributes, properties, interfaces and relations of a type or relationship, each
     * from the cache when it holds them, else from the server, timing each way.
     */
    void showSchema(String name) throws MatrixException {
        // Types and relationships have separate caches, so the same name under each mode is kept
        // apart.
        SCHEMACACHE cache = typeMode ? typesCache : relationshipsCache;
        String kind = typeMode ? "type" : "relationship";

        if (cache.isCached(name)) {
            sw.start(typeMode ? Stopwatch.MESSAGE_ATT_TYPE_CACHE : Stopwatch.MESSAGE_ATT_REL_CACHE);
            ((SCHEMAOBJECT) cache.getCachedObject(name)).displayAttributes(model(tblAttributes));
        } else {
            sw.start(Stopwatch.MESSAGE_ATT_DB);
            // All owners come first, then all names; a global attribute has an empty owner.
            String[] a = split(Util.execMQL(ctx, "print " + kind + " '" + name + "' select attribute.owner attribute dump"));
            ArrayList<String[]> rows = new ArrayList<>();
            // For example, the reply "o1,o2,n1,n2" has length 4 and half 2, giving the rows (n1,
            // o1) and (n2, o2) under Attribute and Owner. With an odd length, the last value is
            // ignored.
            for (int i = 0; i < a.length / 2; i++) {
                rows.add(new String[]{a[a.length / 2 + i], a[i]});
            }
            // The entry made here is the one the other add methods of the cache rely on.
            cache.addObject(name, rows);
            addRows(tblAttributes, rows);
        }
        sw.printElapsed();

        if (cache.arePropertiesCached(name)) {
            sw.start(typeMode ? Stopwatch.MESSAGE_PROP_TYPE_CACHE : Stopwatch.MESSAGE_PROP_REL_CACHE);
            ((SCHEMAOBJECT) cache.getCachedObject(name)).displayProperties(model(tblProperties));
        } else {
            sw.start(Stopwatch.MESSAGE_PROP_DB);
            ArrayList<String[]> rows = new ArrayList<>();
            // Each property reads "<name> value <value>", or just "<name>" when it has no value.
            for (String p : split(Util.execMQL(ctx, "print " + kind + " '" + name + "' select property dump"))) {
                // The limit of 2 keeps a value that itself contains " value " whole. For example,
                // "icon value a.gif" gives the row (icon, a.gif).
                String[] nv = p.split(" value ", 2);
                rows.add(new String[]{nv[0], nv.length > 1 ? nv[1] : ""});
            }
            cache.addProperties(name, rows);
            addRows(tblProperties, rows);
        }
        sw.printElapsed();

        if (cache.areInterfacesCached(name)) {
            sw.start(typeMode ? Stopwatch.MESSAGE_INTERFACE_TYPE_CACHE : Stopwatch.MESSAGE_INTERFACE_REL_CACHE);
            ((SCHEMAOBJECT) cache.getCachedObject(name)).displayInterfaces(model(tblInterfaces));
        } else {
            sw.start(Stopwatch.MESSAGE_INTERFACE_DB);
            ArrayList<String[]> rows = new ArrayList<>();
            for (String i : split(Util.execMQL(ctx, "print " + kind + " '" + name + "' select interface dump"))) {
                rows.add(new String[]{i});
            }
            cache.addInterfaces(name, rows);
            addRows(tblInterfaces, rows);
        }
        sw.printElapsed();

        if (cache.areRelationsCached(name)) {
            sw.start(typeMode ? Stopwatch.MESSAGE_RELATIONS_TYPE_CACHE : Stopwatch.MESSAGE_RELATIONS_REL_CACHE);
            ((SCHEMAOBJECT) cache.getCachedObject(name)).displayRelations(model(tblRelations));
        } else {
            sw.start(Stopwatch.MESSAGE_RELATIONS_DB);
            // A type lists the relationships it may be on the from or to side of; a relationship
            // lists the types allowed on each side.
            ArrayList<String[]> rows = new ArrayList<>();
            for (String side : new String[]{"from", "to"}) {
                // This makes fromrel and torel for a type, and fromtype and totype for a
                // relationship. The from rows come before the to rows.
                String select = side + (typeMode ? "rel" : "type");
                for (String r : split(Util.execMQL(ctx, "print " + kind + " '" + name + "' select " + select + " dump"))) {
                    rows.add(new String[]{r, side.equals("from") ? "From" : "To"});
                }
            }
            cache.addRelations(name, rows);
            addRows(tblRelations, rows);
        }
        sw.printElapsed();
    }

    /**
     * Splits a dump at its commas; an empty reply gives no values.
     */
    static String[] split(String dump) {
        // The limit of -1 keeps trailing empty values. For example, "a,," gives three values "a",
        // "" and "". An empty reply gives no rows rather than one empty row.
        return dump.isEmpty() ? new String[0] : dump.split(",", -1);
    }

    static DefaultTableModel model(JTable table) {
        return (DefaultTableModel) table.getModel();
    }

    static void addRows(JTable table, List<String[]> rows) {
        for (String[] row : rows) {
            model(table).addRow(row);
        }
    }

    /**
     * Queries the business objects of the selected type, its sub-types included, by name and
     * revision pattern.
     */
    private void btnQueryActionPerformed(ActionEvent evt) {
        String type = getSelectedName();
        if (type == null) {
            Util.displayError("Please select a type first.");
            return;
        }
        // The context is checked after the selection, so a missing selection is reported even when
        // no server is connected.
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The old result is cleared before the call, so after a failed query the table stays
        // empty.
        Util.clearTable(tblResult);
        try {
            sw.start(Stopwatch.MESSAGE_QUERY_DB_BUS_OBJECTS);
            // The patterns from the two text fields go inside single quotes as typed. "dump |"
            // makes | the field separator split below.
            String result = Util.execMQL(ctx, "temp query bus '" + type + "' '" + txtName.getText() + "' '" + txtRevision.getText() + "' select id description dump |");
            sw.printElapsed();
            // No match means the cleared table stays empty, and an empty string would otherwise
            // split into one bogus line.
            if (result.isEmpty()) {
                return;
            }
            for (String line : result.split("\n")) {
                // type|name|revision|id|description; the description is last so it may hold a |.
                String[] f = line.split("\\|", 5);
                model(tblResult).addRow(new String[]{f[0], f[1], f[2], f[3], f.length > 4 ? f[4] : ""});
            }
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    /**
     * The model rows of the selected result rows.
     */
    int[] getSelectedResultRows() {
        int[] rows = tblResult.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Selections are in view order, but the model is read by model index, so each row is
            // converted through the sorter.
            rows[i] = tblResult.convertRowIndexToModel(rows[i]);
        }
        return rows;
    }

    /**
     * Saves the result table as a tab separated file named after the type, server and time, in
     * the folder Results.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        // The folder is created when missing. mkdirs reports failure only by its return value,
        // which is ignored here, so a failed creation shows up as an error from the save.
        new File(RESULTS_DIR).mkdirs();
        // With nothing selected, String.valueOf gives the text "null" as the type part. The time
        // pattern uses hyphens, and the whole name then goes through replaceNotAllowedFileChars.
        String name = Util.replaceNotAllowedFileChars(String.valueOf(getSelectedName()) + " (" + currentServer.getHostname() + " "
                + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date()) + ").tsv");
        try {
            CsvData.saveTableData(model(tblResult), RESULTS_DIR + File.separator + name);
            logger.info("Result saved to " + name);
        } catch (IOException ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Loads a result saved before; the user picks one when there are several.
     */
    private void btnLoadActionPerformed(ActionEvent evt) {
        // list returns null when the folder is missing, and that case gets the same message as an
        // empty folder.
        String[] files = new File(RESULTS_DIR).list((dir, n) -> n.endsWith(".tsv"));
        if (files == null || files.length == 0) {
            Util.displayError("There is no saved result in the folder " + RESULTS_DIR + ".");
            return;
        }
        // Files are sorted by name. When there is only one, it is loaded without asking.
        Arrays.sort(files);
        String file = files[0];
        if (files.length > 1) {
            SelectFile form = new SelectFile(files);
            form.setVisible(true);
            // The choice is read from form.file after setVisible returns; null means nothing was
            // chosen.
            file = form.file;
            form.dispose();
            if (file == null) {
                return;
            }
        }
        try {
            CsvData data = CsvData.readCsvData(RESULTS_DIR + File.separator + file);
            // The table is cleared only after the file has been read, so a failed read leaves the
            // previous result shown.
            Util.clearTable(tblResult);
            for (List<String> row : data.getData()) {
                model(tblResult).addRow(row.toArray());
            }
        } catch (IOException ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Connects the selected object to another one, then queries again and shows the details of
     * the object with the new connection.
     */
    private void btnConnectActionPerformed(ActionEvent evt) {
        int[] rows = getSelectedResultRows();
        // Exactly one row is required, since one object is connected at a time.
        if (rows.length != 1) {
            Util.displayError("Please select one object.");
            return;
        }
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The ID, type, name and revision are read now, because the later query clears and refills
        // the table.
        String id = CsvData.getColumnDataListByIndex(model(tblResult), rows, 3).get(0);
        String[] tnr = {model(tblResult).getValueAt(rows[0], 0).toString(), model(tblResult).getValueAt(rows[0], 1).toString(),
            model(tblResult).getValueAt(rows[0], 2).toString()};
        ConnectForm form = new ConnectForm(ctx, id, tnr[0]);
        form.setVisible(true);
        String relID = form.relID;
        form.dispose();
        // An empty ID from the form means no connection was made, so nothing is refreshed.
        if (relID.isEmpty()) {
            return;
        }
        // The query reruns with the current list selection and patterns, replacing the table
        // contents.
        btnQueryActionPerformed(evt);
        // The details show the new connection above the object, so its attributes can be set.
        try {
            // The relationship type of the new connection is read, so the details window can show
            // it with its ID.
            String relation = Util.execMQL(ctx, "print connection " + relID + " select type dump");
            DetailsWindow.main(ctx, tnr[0], tnr[1], tnr[2], id, relation, relID, null, null, eWhat.BusinessObject, 0);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    private void mnuMQLActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The console opens empty, with nothing selected and nothing run.
        MQL.main(ctx, "", 0, 0, false);
    }

    /**
     * Opens the history of each selected object.
     */
    private void mnuHistoryActionPerformed(ActionEvent evt) {
        int[] rows = getSelectedResultRows();
        if (rows.length == 0 || (ctx = currentServer.checkContext()) == null) {
            return;
        }
        // A separate history window opens for each selected ID.
        for (String id : CsvData.getColumnDataListByIndex(model(tblResult), rows, 3)) {
            History.main(ctx, id);
        }
    }

    private void mnuCommandsActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The standby window is created here and handed to the Commands window.
        Commands.main(ctx, new StandbyWindow("Loading Commands. Please stand by ..."));
    }

    private void mnuCustomizationsActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        Customizations.main(ctx);
    }

    private void mnuBrowseFilesActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        BrowseFiles.main(ctx, null, new StandbyWindow("Launching File Browser. Please stand by ..."));
    }

    /**
     * Adds the project's server program IxroRixJPO, which the file browser and the customizations
     * manager call to read the server's files and folders.
     */
    private void mnuInstallJPOActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The program's source is read from the root of the classpath as UTF-8.
        try (InputStream in = MainWindow.class.getResourceAsStream("/IxroRixJPO.java")) {
            String code = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The source text is placed inside single quotes as it is, in one add program command.
            Util.execMQL(ctx, "add program 'IxroRixJPO' java code '" + code + "'");
            JOptionPane.showMessageDialog(this, "IxroRixJPO has been installed in '" + currentServer.getHostname() + "'.");
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        } catch (IOException ex) {
            Util.handleException(ex);
        }
    }

    /**
     * Opens the form that creates an object of the selected type with one of its policies.
     */
    private void mnuCreateObjectActionPerformed(ActionEvent evt) {
        String type = getSelectedName();
        // In relationship mode the same message is shown, because only a type can be created.
        if (type == null || !typeMode) {
            Util.displayError("Please select a type first.");
            return;
        }
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        try {
            String policies = Util.execMQL(ctx, "print type '" + type + "' select policy dump");
            // The dump lists the policy names separated by commas. An empty reply means there is
            // no policy to create with.
            if (policies.isEmpty()) {
                Util.displayError("The type " + type + " has no policy.");
                return;
            }
            // A null ID together with a type and policies opens the form for a new object.
            EditForm.main(ctx, null, type, policies.split(","), eWhat.BusinessObject);
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
        }
    }

    /**
     * Opens the edit form of each selected object.
     */
    private void mnuEditActionPerformed(ActionEvent evt) {
        int[] rows = getSelectedResultRows();
        if (rows.length == 0 || (ctx = currentServer.checkContext()) == null) {
            return;
        }
        for (String id : CsvData.getColumnDataListByIndex(model(tblResult), rows, 3)) {
            // A null type and null policies with an ID open the form for an existing object, one
            // form per selected row.
            EditForm.main(ctx, id, null, null, eWhat.BusinessObject);
        }
    }

    /**
     * Opens the edit form of a connection whose ID the user enters, since the window lists no
     * connections.
     */
    private void mnuEditConnectionActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        String id = JOptionPane.showInputDialog(this, "Connection ID", "Edit Connection", JOptionPane.QUESTION_MESSAGE);
        // A cancelled dialog returns null, and blank input is ignored; the ID is trimmed before
        // use.
        if (id != null && !id.trim().isEmpty()) {
            EditForm.main(ctx, id.trim(), null, null, eWhat.Connection);
        }
    }

    /**
     * Opens the details of each selected object, each window a little below the one before.
     */
    private void mnuDetailsActionPerformed(ActionEvent evt) {
        int[] rows = getSelectedResultRows();
        if (rows.length == 0 || (ctx = currentServer.checkContext()) == null) {
            return;
        }
        DefaultTableModel model = model(tblResult);
        for (int i = 0; i < rows.length; i++) {
            // The row position i, counted from 0, is passed on. The connection arguments are null,
            // since these are plain objects.
            DetailsWindow.main(ctx, model.getValueAt(rows[i], 0).toString(), model.getValueAt(rows[i], 1).toString(),
                    model.getValueAt(rows[i], 2).toString(), model.getValueAt(rows[i], 3).toString(),
                    null, null, null, null, eWhat.BusinessObject, i);
        }
    }

    private void mnuSayNameActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        SayName.main(ctx);
    }

    /**
     * Opens the SQL window on the server's database; it takes the current server's url, user and
     * password for its tools, and the context only when logged on (it works without one).
     */
    private void mnuSQLActionPerformed(ActionEvent evt) {
        // checkContext is asked only when a logon has been made, so opening the window before any
        // logon passes null.
        Context context = currentServer.isConnected() ? currentServer.checkContext() : null;
        SQL.main(context, currentServer.getUrl(), currentServer.getUser(), currentServer.getPassword());
    }

    private void mnuTypeBrowserActionPerformed(ActionEvent evt) {
        if ((ctx = currentServer.checkContext()) == null) {
            return;
        }
        // The list itself is handed over, so the Type Browser can refill it. getSelectedName copes
        // with that.
        TypesTreeView.main(ctx, lstTypes);
    }

    /**
     * Reads the settings from IxroRix.ini in the working directory, when there is one.
     */
    static void loadSettings() {
        File file = new File(SETTINGS_FILE);
        // Without the file the settings stay empty, and every getProperty call falls back to its
        // default.
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            settings.load(in);
        } catch (IOException ex) {
            logger.error("Cannot read " + SETTINGS_FILE, ex);
        }
    }

    /**
     * Shows the splash screen while the settings are read and the main window is built.
     */
    public static void main(String[] args) {
        // The splash appears on the main thread before the settings are read, and is hidden only
        // after the main window is visible.
        SplashScreen splash = new SplashScreen();
        loadSettings();
        EventQueue.invokeLater(() -> {
            // mainWindow is assigned before createWindow, so the LogonAction of every Logon item
            // already has a window to call.
            mainWindow = new MainWindow();
            mainWindow.createWindow();
            mainWindow.setVisible(true);
            splash.hide();
        });
    }

    private JButton btnConnect;
    private JButton btnLoad;
    private JButton btnQuery;
    private JButton btnSave;
    private ButtonGroup grpMode;
    private JLabel lblName;
    private JLabel lblRevision;
    JList<String> lstTypes;
    private JMenuBar mnbMain;
    private JMenuItem mnuAddServer;
    private JMenuItem mnuBrowseFiles;
    private JMenuItem mnuChangeServer;
    private JMenuItem mnuCommands;
    private JMenuItem mnuConnect;
    private JMenuItem mnuConnect2;
    private JMenuItem mnuCreateObject;
    private JMenuItem mnuCustomizations;
    private JMenuItem mnuDetails;
    private JMenuItem mnuEdit;
    private JMenuItem mnuEditConnection;
    private JMenu mnuHelp;
    private JMenuItem mnuHistory;
    private JMenuItem mnuHotkeys;
    private JMenuItem mnuInstallJPO;
    private JMenuItem mnuMQL;
    private JPopupMenu mnuResult;
    private JMenuItem mnuExit;
    JMenu mnuLogon;
    private JMenuItem mnuRemoveServer;
    private JMenuItem mnuSQL;
    private JMenuItem mnuSayName;
    private JMenu mnuTools;
    private JMenuItem mnuTypeBrowser;
    private JMenu mnuView;
    private JPanel pnlRight;
    private JRadioButtonMenuItem rbmRelationships;
    private JRadioButtonMenuItem rbmTypes;
    private JScrollPane scrResult;
    private JScrollPane scrTypes;
    private JSplitPane splMain;
    private JTabbedPane tabDetails;
    JTable tblAttributes;
    JTable tblInterfaces;
    JTable tblProperties;
    JTable tblRelations;
    JTable tblResult;
    private JTextField txtName;
    private JTextField txtRevision;
}

/*
 * Shows every type of the connected server as a tree of derivation and keeps the main window's
 * type list in step with the tree's selection. fillTree runs two MQL queries: the first fills
 * allNames and hmChildren with each type's immediate derivatives, the second fills hmHasParent.
 * Each parentless type is then added under the root, and addNode walks hmChildren recursively to
 * build its subtree. A custom renderer gives each node the icon of its type, or of the nearest
 * ancestor that has one. Selecting a node fills lstTypes with allNames and selects that type
 * there.
 */
package ixrorix;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import matrix.db.Context;
import matrix.util.MatrixException;

// show all types in their hierarchy form
public final class TypesTreeView extends JFrame {

    /**
     * Replaced in fillTree by the context that the current server checks and returns.
     */
    Context ctx;
    /**
     * Type list of the calling window; a tree selection refills it with allNames and selects the
     * node's type in it.
     */
    JList lstTypes;

    /**
     * Maps each type name to whether the second query gave it a parent; only types mapped to false
     * become children of the root.
     */
    HashMap<String, Boolean> hmHasParent = new HashMap<String, Boolean>();
    /**
     * Maps each type to its immediate derivatives, sorted with nameComp, or to null when it has
     * none, which ends addNode's recursion there.
     */
    HashMap<String, String[]> hmChildren = new HashMap<String, String[]>();
    UniversalComparator nameComp = new UniversalComparator();
    /**
     * Type names in the order of the sorted query records; this order is both the order of
     * top-level nodes and the contents of lstTypes after a selection.
     */
    String[] allNames;
    /**
     * The shown tree root, labelled "All Types"; getIconUrlForNode stops its upward search here.
     */
    DefaultMutableTreeNode root;

    final boolean showIcons = true;

    public TypesTreeView(Context ctx, JList lstTypes) {
        this.ctx = ctx;
        this.lstTypes = lstTypes;

        initComponents();

        // Adding the menu item to the frame lets its Escape accelerator close this window.
        add(mnuDispose);
        setLocationRelativeTo(null);
        setTitle(getTitle() + " Server '" + MainWindow.currentServer.getHostname() + "'");
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));

        // fillTree runs before the renderer is installed; when its queries succeed it assigns
        // root, which the renderer's icon lookup uses as its stopping point.
        fillTree();

        if (showIcons) {
            treTypes.setCellRenderer(new TreeCellRendererWithIcon());
        }
    }

    // renderer for showing an icon based on the node's user object
    public class TreeCellRendererWithIcon extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // The super call sets the label text, selection colours and the default leaf or folder
            // icon; the icon is then replaced below.
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            URL url = getIconUrlForNode(node);

            if (url == null) {
                // Clearing the icon removes the default icon the super call set, so a node with no
                // type icon on its path shows none.
                setIcon(null);
            } else {
                setIcon(new ImageIcon(url));
            }

            // One label is reused for every painted cell, which is why the icon is set anew on
            // each call.
            return this;
        }
    }

    // returns the icon for a given node; uses the icon of one of its ancestors if no icon for the node is available
    URL getIconUrlForNode(DefaultMutableTreeNode node) {

        String type = (String) node.getUserObject();

        // the icon for this type
        URL url = Util.getIconUrlForType(type);

        // search for icon in ancestors
        while (url == null && node != root) {
            // Each step moves one level up; once root is reached its own "All Types" entry is
            // checked last, and if that has no icon either, null is returned.
            node = (DefaultMutableTreeNode) node.getParent();
            type = (String) node.getUserObject();
            url = Util.getIconUrlForType(type);
        }

        return url;
    }

    void fillTree() {

        try {

            ctx = MainWindow.currentServer.checkContext();

            // Each record is the type name followed by its immediate derivatives, comma separated,
            // with @ between records; for example "A,B,C" gives allNames entry A and children [B,
            // C].
            String result = Util.execMQL(ctx, "list type * select name immediatederivative dump recordsep @");
            String[] lines = result.split("@");
            allNames = new String[lines.length];

            // Sorting the records here fixes the order of allNames, which the loop fills index by
            // index.
            Arrays.sort(lines, nameComp);

            for (int i = 0; i < lines.length; ++i) {
                String[] fields = lines[i].split(",");
                allNames[i] = fields[0];
                // A record with only a name has no derivatives, so null is stored and addNode adds
                // that type as a leaf.
                if (fields.length < 2) {
                    hmChildren.put(fields[0], null);
                } else {
                    String[] children = new String[fields.length - 1];
                    System.arraycopy(fields, 1, children, 0, children.length);
                    Arrays.sort(children, nameComp);
                    hmChildren.put(fields[0], children);
                }
            }

            // Here the field after the name is what the type derives from; a record "B,A" maps B
            // to true, a lone "B" maps it to false.
            result = Util.execMQL(ctx, "list type * select name derived dump recordsep @");
            lines = result.split("@");

            for (String line : lines) {
                String[] fields = line.split(",");
                hmHasParent.put(fields[0], fields.length > 1);
            }

            // The model root built in initComponents is reused and relabelled, so the tree keeps
            // its model and root refers to the shown root.
            root = (DefaultMutableTreeNode) treTypes.getModel().getRoot();
            root.setUserObject("All Types");

            // Only parentless types start a branch; every derived type is reached through
            // addNode's recursion over hmChildren.
            for (String allName : allNames) {
                if (!hmHasParent.get(allName)) {
                    addNode(root, allName, hmChildren.get(allName));
                }
            }

            treTypes.expandPath(new TreePath(root.getPath()));

        } catch (MatrixException ex) {
            // On failure the tree keeps whatever nodes were added before the exception.
            Util.handleMatrixException(ex);
        }
    }

    void addNode(DefaultMutableTreeNode currentNode, String name, String[] childNames) {

        // Adds one node for name under currentNode, then one subtree per child, depth first, in
        // the sorted order stored in hmChildren.
        DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(name);
        currentNode.add(newNode);

        if (childNames == null) {
            return;
        }

        for (String childName : childNames) {
            addNode(newNode, childName, hmChildren.get(childName));
        }
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mnuDispose = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        treTypes = new JTree();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Type Browser");

        // Placeholder root; fillTree relabels it and hangs the type branches under it.
        DefaultMutableTreeNode treeNode1 = new DefaultMutableTreeNode("root");
        treTypes.setModel(new DefaultTreeModel(treeNode1));
        treTypes.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                treTypesMouseClicked(evt);
            }
        });
        treTypes.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent evt) {
                treTypesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(treTypes);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 301, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 671, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void mnuDisposeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    private void treTypesValueChanged(TreeSelectionEvent evt) {//GEN-FIRST:event_treTypesValueChanged

        // Selection updates lstTypes only when the main window is in type mode; otherwise an error
        // is shown and the list is left as it is.
        if (!MainWindow.typeMode) {
            Util.displayError("Cannot use Type Browser if not in Type Mode");
            return;
        }

        TreePath path = evt.getPath();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        String type = node.getUserObject().toString();

        // The list is refilled with all names before selecting, so the chosen type is present
        // whatever the list held before; the true argument scrolls it into view.
        lstTypes.setListData(allNames);
        lstTypes.setSelectedValue(type, true);

    }//GEN-LAST:event_treTypesValueChanged

    private void treTypesMouseClicked(MouseEvent evt) {//GEN-FIRST:event_treTypesMouseClicked

        if (evt.getClickCount() != 2) {
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((JTree) evt.getSource()).getLastSelectedPathComponent();

    }//GEN-LAST:event_treTypesMouseClicked

    public static void main(Context ctx, JList lstTypes) {

        // The window is built and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(() -> {
            TypesTreeView window = new TypesTreeView(ctx, lstTypes);
            window.setVisible(true);
        });
    }

    // <editor-fold defaultstate="collapsed" desc="Variables">//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JMenuItem mnuDispose;
    private JTree treTypes;
    // End of variables declaration//GEN-END:variables
    // </editor-fold>
}

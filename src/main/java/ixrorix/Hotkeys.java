/*
 * Shows a read-only table of key and action pairs for one window, taken from the static KEYS
 * table. A window opens it through main with its own name. The constructor copies the pairs of the
 * entry whose first element equals that name into the table model. A name with no entry gives an
 * empty table rather than an error. Escape is bound through a hidden menu item that disposes the
 * frame.
 */
package ixrorix;

import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the keys of a window; each window opens it with F1 and its own name.
 */
@SuppressWarnings("serial")
public class Hotkeys extends JFrame {

    /**
     * Window name, then key and action pairs, as the windows bind them.
     */
    static final String[][] KEYS = {
        {"Main Window",
            "F1", "Show these keys",
            "Enter in Name or Revision", "Query",
            "Double-click in the result", "Details of the object"},
        {"Say Name Window",
            "F1", "Show these keys",
            "Esc", "Close the window",
            "d", "Details of the selected ID",
            "p", "MQL Print of the selected ID",
            "w", "Web View of the selected ID",
            "Double-click", "Details of the ID"},
        {"Customizations Window",
            "F1", "Show these keys",
            "Esc", "Close the window",
            "N", "New set",
            "O", "Open a set",
            "S", "Save the set",
            "Z", "Zip the set folder",
            "e", "Edit the selected file in the Editor",
            "Ctrl+H", "Copy to clipboard with headers",
            "Double-click", "Edit the file in the Editor"},
        {"History Window",
            "F1", "Show these keys",
            "Esc", "Close the window",
            "Ctrl+H", "Copy to clipboard with headers"},
        {"Details Window",
            "F1", "Show these keys",
            "Esc", "Close the window",
            "Ctrl+F", "Go to Find",
            "v", "Edit Value; on a File row View File, on a program or method row View Program or Method",
            "m", "MQL Modify Value",
            "Double-click", "The key set in DoubleClick.DetailsWindow.* (default v)"},
    };

    /**
     * windowName must equal the first element of an entry exactly, case included. For example,
     * "Main Window" yields three rows and "main window" yields none.
     */
    public Hotkeys(String windowName) {
        initComponents();
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        setTitle("Hotkeys " + windowName);
        DefaultTableModel model = (DefaultTableModel) tblKeys.getModel();
        for (String[] keys : KEYS) {
            // The loop does not stop at the first match, so two entries with the same name would
            // both add their rows.
            if (keys[0].equals(windowName)) {
                // i starts at 1 and steps by 2, so every entry must have an odd length: the name
                // plus whole pairs. For example, "History Window" has 7 elements, so i takes 1, 3
                // and 5 and gives three rows. An entry with a lone key would make keys[i + 1] run
                // past the end of the array.
                for (int i = 1; i < keys.length; i += 2) {
                    model.addRow(new String[]{keys[i], keys[i + 1]});
                }
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        scrKeys = new JScrollPane();
        tblKeys = new JTable();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        // Closing disposes only this frame, not the program.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // isCellEditable returns false, so the keys cannot be edited in place, while the
        // constructor still adds rows through the model.
        tblKeys.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Key", "Action"}) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // The two preferred widths, 200 and 560, add up to the 760 pixels that the layout gives
        // the scroll pane. The long action texts therefore get most of the width.
        tblKeys.getColumnModel().getColumn(0).setPreferredWidth(200);
        tblKeys.getColumnModel().getColumn(1).setPreferredWidth(560);
        scrKeys.setViewportView(tblKeys);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrKeys, GroupLayout.DEFAULT_SIZE, 760, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(scrKeys, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
        );

        pack();
    }// </editor-fold>

    public static void main(String windowName) {
        // The frame is created and shown on the Swing event thread, whatever thread main is called
        // from.
        EventQueue.invokeLater(() -> new Hotkeys(windowName).setVisible(true));
    }

    private JMenuItem mnuDispose;
    private JScrollPane scrKeys;
    JTable tblKeys;
}

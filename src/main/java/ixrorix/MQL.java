/*
 * MQL console window. The constructor puts a prepared command into the editor and either runs it
 * at once or selects a range for the user to overwrite. The Run button and Ctrl+Enter both go to
 * btnRunActionPerformed. It takes a fresh context from MainWindow.currentServer before each run,
 * so the window follows whichever server is current. It shows the reply, or the error text in red,
 * in the read-only lower pane. The command runs synchronously on the event thread, so the window
 * does not respond until the server answers.
 */
package ixrorix;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * MQL console: runs the typed command against the current server and shows its result, or the
 * server's error in red.
 */
@SuppressWarnings("serial")
public class MQL extends JFrame {

    Context ctx;

    /**
     * With run false the command is only put into the editor, markA..markE selected for the user to
     * type over, so a prepared modify is never sent with the old value.
     */
    public MQL(Context ctx, String command, int markA, int markE, boolean run) {
        this.ctx = ctx;
        initComponents();
        // The hidden item is added only so its Escape accelerator closes the window.
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        // initComponents has already set the title to "MQL", so this gives "MQL Server 'host'"
        // with the host of the current server.
        setTitle(getTitle() + " Server '" + MainWindow.currentServer.getHostname() + "'");
        txtCommand.setText(command);
        if (run) {
            // The handler ignores its event, so null is passed. Because this runs in the
            // constructor, the result is already in place when the window first appears.
            btnRunActionPerformed(null);
        } else {
            // Focus is requested before the selection is made, so the selected range is what the
            // user types over. With markA equal to markE, for example 0 and 0, nothing is selected
            // and the caret is just placed there.
            txtCommand.requestFocusInWindow();
            txtCommand.select(markA, markE);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        mnuDispose = new JMenuItem();
        splMQL = new JSplitPane();
        scrCommand = new JScrollPane();
        txtCommand = new JTextArea();
        scrResult = new JScrollPane();
        txtResult = new JTextArea();
        btnRun = new JButton();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("MQL");

        splMQL.setOrientation(JSplitPane.VERTICAL_SPLIT);
        txtCommand.setFont(new java.awt.Font("Monospaced", 0, 13));
        txtCommand.setLineWrap(true);
        txtCommand.setRows(4);
        // Ctrl+Enter runs the command, a plain Enter stays a line break.
        txtCommand.getInputMap().put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, java.awt.event.InputEvent.CTRL_DOWN_MASK), "run");
        txtCommand.getActionMap().put("run", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });
        scrCommand.setViewportView(txtCommand);
        splMQL.setTopComponent(scrCommand);

        // The result pane is read-only but still allows selecting and copying the output.
        txtResult.setEditable(false);
        txtResult.setFont(new java.awt.Font("Monospaced", 0, 13));
        scrResult.setViewportView(txtResult);
        splMQL.setBottomComponent(scrResult);

        btnRun.setText("Run");
        btnRun.setToolTipText("Run the command (Ctrl+Enter)");
        btnRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(splMQL, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                    .addComponent(btnRun))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(splMQL, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRun)
                .addContainerGap())
        );
        // The divider is placed after the split pane is set up, giving the command editor the top
        // 100 pixels. pack then sizes the frame around it.
        splMQL.setDividerLocation(100);

        pack();
    }// </editor-fold>

    /**
     * Runs the command through a fresh context; an error stays in the window, so the command can
     * be corrected and run again.
     */
    private void btnRunActionPerformed(java.awt.event.ActionEvent evt) {
        // A null context means there is no usable session. The run is skipped, and the result pane
        // keeps whatever it showed before.
        Context c = MainWindow.currentServer.checkContext();
        if (c == null) {
            return;
        }
        // The stored context is replaced on every run, so the one handed to the constructor is
        // used only until the first run.
        ctx = c;
        // The wait cursor covers the synchronous server call and is reset afterwards on both the
        // success and the error path.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The colour is reset first, so a previous red error does not tint a later successful
            // result.
            txtResult.setForeground(Color.black);
            // trim removes surrounding whitespace, such as a trailing line break typed before
            // Ctrl+Enter.
            txtResult.setText(Util.execMQL(ctx, txtCommand.getText().trim()));
        } catch (MatrixException ex) {
            txtResult.setForeground(Color.red);
            txtResult.setText(ex.getLocalizedMessage());
        }
        // The caret moves to the start, so a long reply or error is shown from its first line.
        txtResult.setCaretPosition(0);
        setCursor(Cursor.getDefaultCursor());
    }

    public static void main(Context ctx, String command, int markA, int markE, boolean run) {
        // The window is built and shown on the Swing event thread.
        EventQueue.invokeLater(() -> new MQL(ctx, command, markA, markE, run).setVisible(true));
    }

    private JButton btnRun;
    private JMenuItem mnuDispose;
    private JScrollPane scrCommand;
    private JScrollPane scrResult;
    private JSplitPane splMQL;
    private JTextArea txtCommand;
    private JTextArea txtResult;
}

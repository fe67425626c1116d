package ixrorix;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs an outside tool's main class in a child JVM on this program's class path and shows its
 * output (standard output and error) as it comes. The tool gets its values as arguments in this
 * order, an empty string for a missing value, followed by the option tokens:
 * <pre>
 * vendor database user password serverUrl serverUser serverPassword option...
 * </pre>
 * for example {@code DB2 PLM PLMUSER plmpass http://localhost:8080/ creator creator check}.
 */
public class RunTool extends JFrame {

    private static final Logger logger = LoggerFactory.getLogger(RunTool.class.getName());

    /**
     * Set by start; stays null when the tool could not be started.
     */
    Process process;

    public RunTool(String title, List<String> command) {
        initComponents();
        add(mnuDispose);
        setLocationRelativeTo(null);
        setIconImage(Toolkit.getDefaultToolkit().getImage(MainWindow.class.getResource("resources/matrix.gif")));
        setTitle(title);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                // A tool still running when its window closes is stopped with it.
                if (process != null) {
                    process.destroy();
                }
            }
        });
        start(command);
    }

    private void start(List<String> command) {
        try {
            // Error output is merged into standard output, so one reader shows both in the order
            // the tool wrote them.
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        }
        catch (IOException ex) {
            // A tool that cannot be started leaves the window open with the error text in it.
            txtOutput.setText(ex.toString());
            return;
        }
        // The output is read on its own thread, because reading on the event thread would freeze
        // every window until the tool ends.
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // A new final local for each line, so the lambda captures it; the newline that
                    // readLine removed is added back.
                    String text = line + "\n";
                    // Swing components are changed only on the event thread.
                    EventQueue.invokeLater(() -> txtOutput.append(text));
                }
                // Reached once the tool closes its output, so the exit code follows all of its
                // text.
                int exitCode = process.waitFor();
                EventQueue.invokeLater(() -> txtOutput.append("\nExit code " + exitCode + "\n"));
            }
            catch (IOException | InterruptedException ex) {
                // Only logged; the window keeps the output shown so far.
                logger.debug("Reading the tool's output stopped", ex);
            }
        });
        // Daemon, so this reader thread does not keep the program from exiting.
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Under mvn exec:java the program runs in a class loader of its own and java.class.path is
     * Maven's, so the class path is taken from that loader when it has the URLs.
     */
    static String classPath() {
        ClassLoader loader = RunTool.class.getClassLoader();
        // Other loaders, such as the application class loader since Java 9, do not expose their
        // URLs.
        if (!(loader instanceof URLClassLoader)) {
            return System.getProperty("java.class.path");
        }
        StringJoiner path = new StringJoiner(File.pathSeparator);
        for (URL url : ((URLClassLoader) loader).getURLs()) {
            try {
                // Going through toURI turns escaped characters such as %20 back into a plain file
                // path.
                path.add(new File(url.toURI()).getPath());
            }
            catch (URISyntaxException | IllegalArgumentException ex) {
                // An entry that is not a file URL cannot become a path and is skipped, so the
                // child still starts with the rest.
                logger.warn("Class path entry left out: " + url, ex);
            }
        }
        return path.toString();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mnuDispose = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        txtOutput = new JTextArea();

        mnuDispose.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        mnuDispose.setText("jMenuItem1");
        mnuDispose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                mnuDisposeActionPerformed(evt);
            }
        });

        // Disposing fires windowClosed, which stops a tool that is still running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        txtOutput.setEditable(false);
        txtOutput.setColumns(100);
        txtOutput.setRows(30);
        txtOutput.setFont(new Font("Monospaced", 0, 13)); // NOI18N
        jScrollPane1.setViewportView(txtOutput);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void mnuDisposeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_mnuDisposeActionPerformed
        // Dispose rather than hide, so windowClosed runs and the tool is stopped.
        dispose();
    }//GEN-LAST:event_mnuDisposeActionPerformed

    public static void main(String title, String className, String options, String vendor, String db, String user, String password, String serverUrl, String serverUser, String serverPassword) {
        List<String> command = new ArrayList<>();
        // The child runs on the same Java installation as this program.
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        // The same class path, so the tool's main class and its libraries are found.
        command.add(classPath());
        command.add(className);
        for (String value : new String[] {vendor, db, user, password, serverUrl, serverUser, serverPassword}) {
            // Null values become empty strings, so every value keeps its position in the argument
            // list.
            command.add(value == null ? "" : value);
        }
        // Split at single spaces: two spaces in a row give an empty argument, and empty options
        // give one empty argument.
        command.addAll(Arrays.asList(options.split(" ")));
        // The window is built on the event thread, as Swing requires; its constructor starts the
        // tool.
        EventQueue.invokeLater(() -> {
            new RunTool(title, command).setVisible(true);
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane jScrollPane1;
    private JMenuItem mnuDispose;
    private JTextArea txtOutput;
    // End of variables declaration//GEN-END:variables
}

package ixrorix;

import ixrorix.logonserver.LogonServer;

import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Skeleton of the main window: the static members the other windows use. Completed by issue 3.
 */
public class MainWindow extends javax.swing.JFrame {

    public enum eWhat { BusinessObject, Connection }

    public static Properties settings = new Properties();
    public static LogonServer currentServer;
    public static boolean USECACHE = true;
    public static boolean typeMode = true;

    public Action LogonAction = new AbstractAction() {
        public void actionPerformed(java.awt.event.ActionEvent evt) { }
    };

    public MainWindow() {
    }
}

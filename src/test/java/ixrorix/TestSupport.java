package ixrorix;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;

import matrix.db.Context;

/**
 * Drives the real windows in tests: starts the main window logged on to the server stand-in,
 * finds components, and answers modal dialogs.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The main window as main() builds it, logged on through its Logon menu to the stand-in as
     * user creator.
     */
    public static synchronized MainWindow mainWindow() {
        // Together with synchronized, this makes the window built and logged on only once for all
        // tests.
        if (MainWindow.mainWindow == null) {
            // Logon1 is url, user, password. The first Logon menu item uses it.
            MainWindow.settings.put("Logon1", "http://localhost:8080/plm,creator,creator");
            onEdt(() -> {
                MainWindow.mainWindow = new MainWindow();
                MainWindow.mainWindow.createWindow();
                MainWindow.mainWindow.setVisible(true);
            });
            // A separate round on the event thread, so the window is built and shown before it
            // logs on.
            onEdt(() -> MainWindow.mainWindow.mnuLogon.getItem(0).doClick());
        }
        return MainWindow.mainWindow;
    }

    /**
     * The context of the logged on main window.
     */
    public static Context ctx() {
        mainWindow();
        return MainWindow.currentServer.checkContext();
    }

    /**
     * Turns the JPO on, through the main window's Help > Install IxroRixJPO, or off in the server
     * and tells whether it was installed before.
     */
    public static boolean installJPO(boolean on) throws Exception {
        // Empty output from the list means the program is not installed.
        boolean was = !Util.execMQL(ctx(), "list program IxroRixJPO").isEmpty();
        if (on && !was) {
            // Installing ends in a modal message, so it is posted without waiting and then closed.
            later(() -> button(mainWindow(), "Install IxroRixJPO").doClick());
            dismissMessage();
        } else if (!on && was) {
            Util.execMQL(ctx(), "delete program 'IxroRixJPO'");
        }
        return was;
    }

    /**
     * Disposes every showing window but the one kept.
     */
    public static void closeAllBut(Window kept) {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window != kept && window.isShowing()) {
                    window.dispose();
                }
            }
        });
    }

    public static void onEdt(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception ex) {
            // Exceptions from r, and interruption, fail the test as an AssertionError.
            throw new AssertionError(ex);
        }
    }

    /**
     * Runs r on the event thread without waiting, for actions that open a modal dialog.
     */
    public static void later(Runnable r) {
        EventQueue.invokeLater(r);
    }

    /**
     * Waits until the event queue has handled everything posted so far.
     */
    public static void settle() {
        // The first round handles what was posted before it. The second handles what that handling
        // posted.
        onEdt(() -> { });
        onEdt(() -> { });
    }

    /**
     * Waits for a showing window of the class whose title contains titlePart.
     */
    public static <T extends Window> T waitForWindow(Class<T> cls, String titlePart) {
        // Tries 200 times, 50 ms apart, so about 10 s.
        for (int n = 0; n < 200; n++) {
            for (Window w : Window.getWindows()) {
                // An empty titlePart matches any title.
                if (cls.isInstance(w) && w.isShowing() && title(w).contains(titlePart)) {
                    return cls.cast(w);
                }
            }
            sleep(50);
        }
        throw new AssertionError("no window " + cls.getSimpleName() + " '" + titlePart + "'");
    }

    private static String title(Window w) {
        if (w instanceof java.awt.Frame) {
            // String.valueOf turns a null title into "null" instead of failing.
            return String.valueOf(((java.awt.Frame) w).getTitle());
        }
        if (w instanceof java.awt.Dialog) {
            return String.valueOf(((java.awt.Dialog) w).getTitle());
        }
        return "";
    }

    /**
     * Waits for a message dialog, closes it and returns its message.
     */
    public static String dismissMessage() {
        // An empty title part takes the first showing dialog, so no other dialog may be open.
        JDialog d = waitForWindow(JDialog.class, "");
        JOptionPane pane = find(d, JOptionPane.class, c -> true);
        String message = String.valueOf(pane.getMessage());
        onEdt(() -> {
            // The value is set before dispose, so the code that showed the message sees OK.
            pane.setValue(JOptionPane.OK_OPTION);
            d.dispose();
        });
        return message;
    }

    /**
     * The first component under root, menus included, of the class that matches.
     */
    public static <T extends Component> T find(Container root, Class<T> cls, Predicate<T> test) {
        T found = search(root, cls, test);
        if (found == null) {
            throw new AssertionError("not found: " + cls.getSimpleName());
        }
        return found;
    }

    private static <T extends Component> T search(Component c, Class<T> cls, Predicate<T> test) {
        if (cls.isInstance(c) && test.test(cls.cast(c))) {
            return cls.cast(c);
        }
        // A menu's items are reached through getMenuComponents, not through getComponents.
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        // The frame's menu bar is searched before its content, so a menu item wins over a button
        // with the same text.
        if (c instanceof javax.swing.JFrame && ((javax.swing.JFrame) c).getJMenuBar() != null) {
            T found = search(((javax.swing.JFrame) c).getJMenuBar(), cls, test);
            if (found != null) {
                return found;
            }
        }
        for (Component child : children) {
            T found = search(child, cls, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The button or menu item whose text or name is the one given.
     */
    public static AbstractButton button(Container root, String textOrName) {
        return find(root, AbstractButton.class, b -> textOrName.equals(b.getText()) || textOrName.equals(b.getName()));
    }

    /**
     * Clicks a button or menu item on the event thread and waits for its action.
     */
    public static void click(Container root, String textOrName) {
        AbstractButton b = button(root, textOrName);
        // This waits for the action. An action that opens a modal dialog blocks here, so use later
        // instead.
        onEdt(b::doClick);
    }

    /**
     * Reads a field of a window, private ones included.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField sees only fields declared by the owner's own class, not those it
            // inherits.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Holds an ordered list of LogonServer entries and mirrors it into a Swing menu. The list can be
 * loaded from numbered "LogonN" settings. Menu item i stands for server i and is labelled and
 * named with its 1-based position, so the menu helpers expect the menu's items to sit in the same
 * order as the list, starting at index 0. appendMenu reads the last list entry, so a server is
 * added to the list before it is appended.
 */
package ixrorix.logonserver;

import ixrorix.MainWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * List of logon servers, with helpers to keep the Logon menu in step.<br/><br/>
 */
public class LogonServerList implements List<LogonServer> {

    private static final Logger logger = LoggerFactory.getLogger(LogonServerList.class.getName());

    /**
     * Backing store that the supported List methods delegate to; its order defines the menu order.
     */
    private ArrayList<LogonServer> servers;

    /**
     * Creates a new instance of LogonServerList
     */
    public LogonServerList() {
        super();
        servers = new ArrayList<LogonServer>();
        logger.debug("LogonServerList() size=" + servers.size());
    }

    /**
     * Gets servers from User Settings
     */
    public LogonServerList( Properties settings ) {
        super();
        servers = new ArrayList<LogonServer>();
        String s;
        // Reads Logon1, Logon2, … and stops at the first missing key, so a gap (e.g. Logon1,
        // Logon3) loads only Logon1; a null settings object yields an empty list.
        for (int n=1; settings!=null && ( s=settings.getProperty("Logon"+String.valueOf(n)) ) != null; n++ ) {
            logger.debug("Read from settings: " + s);
            servers.add( new LogonServer(s) );
        }
        logger.debug("LogonServerList() size=" + servers.size());
    }

    /**
     * Adds the current list to the menu.
     */
    public void addToMenu( JMenu menu ) {
        // Adds one item per server after any existing menu items; with three servers the items are
        // named Logon1, Logon2 and Logon3, matching the settings keys.
        for( int i=0; i < servers.size(); i++ ) {
            javax.swing.JMenuItem menuitem = menu.add( new MainWindow().LogonAction );
            menuitem.setText( servers.get(i).getDisplayString(i+1) );
            menuitem.setName( "Logon"+String.valueOf(i+1) );
        }
    }

    /**
     * Append last item to menu.
     */
    public void appendMenu( JMenu menu ) {
        // Relies on the new server already being the list's last entry; an empty list gives -1
        // here, which the insert and get calls reject.
        int i = servers.size() - 1; // last index
        // Inserting at the list index instead of appending keeps the item before any menu entries
        // that follow the server items.
        javax.swing.JMenuItem menuitem = menu.insert( new MainWindow().LogonAction, i );
        menuitem.setText( servers.get(i).getDisplayString(i+1) );
        menuitem.setName( "Logon"+String.valueOf(i+1) );
        // The new item's enabled state follows the current connection, like the other items
        // renumbered in removeMenu.
        menuitem.setEnabled( MainWindow.currentServer.isConnected() );
        servers.get(i).debugServerInfo();
    }

    /**
     * Remove item from menu, and renumber.
     */
    public void removeMenu( JMenu menu, int idx ) {
        // Items after idx move up one slot once idx is removed, so each gets number i instead of
        // i+1; e.g. idx=1 with four entries relabels items 2 and 3 as Logon2 and Logon3. The list
        // entries are read at the same indexes as the menu items.
        for( int i=idx+1; i < servers.size(); i++ ) {
            javax.swing.JMenuItem menuitem = menu.getItem(i);
            menuitem.setText(  servers.get(i).getDisplayString(i) );
            menuitem.setName( "Logon"+String.valueOf(i) );
            menuitem.setEnabled( MainWindow.currentServer.isConnected() );
        }
        // Removed last so the getItem(i) indexes above still match the list indexes while
        // renumbering.
        menu.remove(idx);
    }

    public int size() {
        return servers.size();
    }

    public boolean isEmpty() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Equality is decided by LogonServer.equals called with the searched object; stops at the
     * first match.
     */
    public boolean contains(Object findSrv) {
        boolean found = false;
        for( LogonServer server : servers ) {
            if( server.equals(findSrv) ) {
                found = true;
                break;
            }
        }
        return found;
    }

    public Iterator<LogonServer> iterator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object[] toArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <T> T[] toArray(T[] a) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean add(LogonServer e) {
        return servers.add(e);
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean containsAll(Collection<?> c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean addAll(Collection<? extends LogonServer> c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean addAll(int index, Collection<? extends LogonServer> c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void clear() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public LogonServer get(int index) {
        return servers.get(index);
    }

    public LogonServer set(int index, LogonServer element) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void add(int index, LogonServer element) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public LogonServer remove(int index) {
        // Reads the entry first so it can be returned after removal; an index out of range throws
        // from get before anything changes.
        LogonServer r = servers.get(index);
        servers.remove(index);
        return r;
    }

    /**
     * Returns the index of the first entry equal to findSrv, or -1 when none matches.
     */
    public int indexOf(Object findSrv) {
        int found = -1;
        for( int i=0; i < servers.size(); i++ ) {
            LogonServer server = servers.get(i);
            if( server.equals(findSrv) ) {
                found = i;
                break;
            }
        }
        return found;
    }

    public int lastIndexOf(Object o) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ListIterator<LogonServer> listIterator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ListIterator<LogonServer> listIterator(int index) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public List<LogonServer> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Rewrites the label and name of one existing item from the list entry at the same index, e.g.
     * idx=0 becomes Logon1.
     */
    public void changeMenu(JMenu menu, int idx) {
        javax.swing.JMenuItem menuitem = menu.getItem( idx );
        menuitem.setText( servers.get(idx).getDisplayString(idx+1) );
        menuitem.setName( "Logon"+String.valueOf(idx+1) );
    }
    
}

package ixrorix.logonserver;

import ixrorix.SimpleCrypto;
import ixrorix.Util;

import java.net.URI;
import java.util.Objects;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One server entry of the Logon menu, stored in the settings as Logon&lt;n&gt; =
 * "url,user,password" with the password encrypted; it holds the context once logged on.
 */
public class LogonServer {

    private static final Logger logger = LoggerFactory.getLogger(LogonServer.class.getName());

    private static final String CRYPTO_KEY = "CRYPTO_KEY_PLACEHOLDER";

    private String url = "";
    private String user = "";
    private String password = "";
    private Context ctx;

    /**
     * Reads a setting value; an empty value gives an entry with no server, which is never
     * connected.
     */
    public LogonServer(String setting) {
        String[] a = (setting + ",,").split(",", -1);
        String pw = a[2];
        // A stored password is decrypted only when it is flagged as encrypted, so a plain password
        // typed into IxroRix.ini works too.
        try {
            if (Util.isEncrypted(pw)) {
                pw = SimpleCrypto.decrypt(CRYPTO_KEY, pw);
            }
        } catch (Exception ex) {
            // On failure pw keeps the stored text, and logon is later tried with it as the
            // password.
            logger.error("Error decrypting stored password of " + a[0], ex);
        }
        set(a[0], a[1], pw);
    }

    /**
     * Changes the entry; the next checkContext logs on with the new values.
     */
    public final void set(String url, String user, String password) {
        this.url = url.trim();
        this.user = user.trim();
        this.password = password;
        // Dropping the context makes isConnected false, so checkContext logs on again with the new
        // values.
        ctx = null;
    }

    /**
     * The value written to the Logon&lt;n&gt; setting.
     */
    public String getSetting() {
        String pw = password;
        try {
            pw = SimpleCrypto.encrypt(CRYPTO_KEY, password);
        } catch (Exception ex) {
            logger.error("Error encrypting password of " + url, ex);
        }
        return url + "," + user + "," + pw;
    }

    public String getDisplayString(int number) {
        return number + " \u2022 " + getHostname() + " \u2022 " + user;
    }

    public void debugServerInfo() {
        logger.debug("Server url=" + url + " host=" + getHostname() + " user=" + user + " connected=" + isConnected());
    }

    public boolean isConnected() {
        return ctx != null && ctx.isConnected();
    }

    /**
     * Logs on with a new context; the old one is kept when this fails.
     */
    public void connect() throws MatrixException {
        Context c = new Context(url);
        c.setUser(user);
        c.setPassword(password);
        c.connect();
        // ctx is assigned only after connect returns, so a failed logon leaves the previous
        // context in place.
        ctx = c;
    }

    /**
     * Returns the live context, logging on again when it was lost; reports the error itself and
     * returns null when no context can be had.
     */
    public Context checkContext() {
        if (isConnected()) {
            return ctx;
        }
        // An empty url comes from an empty setting; such an entry is never connected.
        if (url.isEmpty()) {
            Util.displayError("Please log on to a server first (menu Logon).");
            return null;
        }
        try {
            connect();
            return ctx;
        } catch (MatrixException ex) {
            Util.handleMatrixException(ex);
            return null;
        }
    }

    /**
     * The host part of the url, used in window titles and file names.
     */
    public String getHostname() {
        try {
            String host = URI.create(url).getHost();
            return host == null ? url : host;
        } catch (IllegalArgumentException ex) {
            // URI.create throws this for a url that is not valid URI syntax.
            return url;
        }
    }

    /**
     * The web application's base url, without a trailing slash.
     */
    public String getUrl() {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LogonServer)) {
            return false;
        }
        LogonServer s = (LogonServer) o;
        // Password and context are ignored, so the same url and user with another password is the
        // same entry; hashCode uses the same two fields.
        return url.equals(s.url) && user.equals(s.user);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, user);
    }
}

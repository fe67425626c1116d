/*
 * Stand-in for the PLM server's client API: a session with the server. The server is the
 * in-memory Store of this JVM; it accepts only URLs of this machine and the persons it holds.
 */
package matrix.db;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import matrix.util.MatrixException;

public class Context {

    private final String url;
    private String user = "";
    private String password = "";
    private boolean connected;

    public Context(String url) {
        this.url = url == null ? "" : url;
    }

    public void setUser(String user) {
        this.user = user == null ? "" : user;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    /** Logs on: the URL's host must be this machine, the user a person with that password. */
    public void connect() throws MatrixException {
        if (!isLocal(url)) {
            throw new MatrixException("Error: #1500002: unable to connect to server '" + url + "'");
        }
        Store.Item person = Store.get().admin("person", user);
        if (person == null || !person.first("password").equals(password)) {
            throw new MatrixException("Error: #1500010: login failed - unknown user '" + user + "' or wrong password");
        }
        connected = true;
    }

    /** The host of a URL such as "http://host:8080/app", or of "host:8080". */
    private static boolean isLocal(String url) {
        String host = url;
        if (url.contains("://")) {
            try {
                host = URI.create(url).getHost();
            } catch (IllegalArgumentException ex) {
                return false;
            }
        } else {
            host = url.split("[:/]")[0];
        }
        if (host == null || host.isEmpty()) {
            return false;
        }
        if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
            return true;
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            return host.equalsIgnoreCase(local.getHostName()) || host.equalsIgnoreCase(local.getCanonicalHostName());
        } catch (UnknownHostException ex) {
            return false;
        }
    }

    public void disconnect() throws MatrixException {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getUser() {
        return user;
    }

    /** The person's default vault. */
    public Vault getVault() throws MatrixException {
        Store.Item person = Store.check(this).admin("person", user);
        String vault = person == null ? "" : person.first("vault");
        return new Vault(vault.isEmpty() ? Store.VAULT : vault);
    }

    /** Transactions are not kept apart: every write takes effect at once. */
    public void start(boolean update) throws MatrixException {
        Store.check(this);
    }

    public void commit() throws MatrixException {
        Store.check(this);
    }

    public void abort() throws MatrixException {
        Store.check(this);
    }
}

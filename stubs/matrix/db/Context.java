package matrix.db;

import matrix.util.MatrixException;

public class Context {
    public Context(String url) { }
    public void setUser(String user) { }
    public void setPassword(String password) { }
    public void connect() throws MatrixException { }
    public void disconnect() throws MatrixException { }
    public boolean isConnected() { return false; }
    public String getUser() { return null; }
    public Vault getVault() throws MatrixException { return null; }
    public void start(boolean update) throws MatrixException { }
    public void commit() throws MatrixException { }
    public void abort() throws MatrixException { }
}

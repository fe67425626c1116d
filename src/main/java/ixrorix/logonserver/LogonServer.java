package ixrorix.logonserver;

import matrix.db.Context;

/**
 * Skeleton of a logon server entry. Completed by issue 3.
 */
public class LogonServer {

    public LogonServer(String setting) { }
    public String getDisplayString(int number) { return ""; }
    public void debugServerInfo() { }
    public boolean isConnected() { return false; }
    public Context checkContext() { return null; }
    public String getHostname() { return ""; }
    public String getUrl() { return ""; }
    public String getUser() { return ""; }
}

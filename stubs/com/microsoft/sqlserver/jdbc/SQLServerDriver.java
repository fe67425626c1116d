// Stand-in for the SQL Server JDBC driver: opens jdbc:sqlserver: URLs on an in-memory H2 database
// in MSSQLServer mode (see standin.StandInDriver).
package com.microsoft.sqlserver.jdbc;

import standin.StandInDriver;

public class SQLServerDriver extends StandInDriver {

    static {
        register(new SQLServerDriver());
    }

    public SQLServerDriver() {
        super("jdbc:sqlserver:", "MSSQLServer");
    }
}

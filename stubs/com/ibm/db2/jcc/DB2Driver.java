// Stand-in for the DB2 JDBC driver: opens jdbc:db2: URLs on an in-memory H2 database in DB2
// mode (see standin.StandInDriver).
package com.ibm.db2.jcc;

import standin.StandInDriver;

public class DB2Driver extends StandInDriver {

    static {
        register(new DB2Driver());
    }

    public DB2Driver() {
        super("jdbc:db2:", "DB2");
    }
}

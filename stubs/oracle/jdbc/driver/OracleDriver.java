// Stand-in for the Oracle JDBC driver: opens jdbc:oracle:thin:@ URLs on an in-memory H2 database
// in Oracle mode (see standin.StandInDriver).
package oracle.jdbc.driver;

import standin.StandInDriver;

public class OracleDriver extends StandInDriver {

    static {
        register(new OracleDriver());
    }

    public OracleDriver() {
        // Only URLs with "@" right after "thin:" are accepted; Oracle's thin driver also takes
        // "user/password@" URLs.
        super("jdbc:oracle:thin:@", "Oracle");
    }
}

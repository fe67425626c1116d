// Stand-in for the database servers behind the SQL window (DB2, Oracle, SQL Server): the shared
// part of the three stand-in JDBC drivers, which hand their connections on to H2.
package standin;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

/**
 * A URL with the driver's prefix is handed on to an in-memory H2 database in that vendor's
 * compatibility mode, named after the URL's database part and kept for the life of the JVM. The
 * first connection to a database seeds it with the class path resource /database.sql, which also
 * sets the one user and password; H2 then checks the credentials of every connection.
 */
public abstract class StandInDriver implements Driver {

    private static final Set<String> seeded = new HashSet<>();

    private final String prefix;
    private final String mode;

    protected StandInDriver(String prefix, String mode) {
        this.prefix = prefix;
        this.mode = mode;
    }

    protected static void register(Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        }
        catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /**
     * Opens the database of a vendor named as the SQL window names it (DB2, Oracle, SqlServer),
     * as the tool stand-ins are given it.
     */
    public static Connection connect(String vendor, String database, String user, String password) throws Exception {
        switch (vendor) {
            case "DB2":
                Class.forName("com.ibm.db2.jcc.DB2Driver");
                return DriverManager.getConnection("jdbc:db2:" + database, user, password);
            case "Oracle":
                Class.forName("oracle.jdbc.driver.OracleDriver");
                return DriverManager.getConnection("jdbc:oracle:thin:@" + database, user, password);
            case "SqlServer":
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                return DriverManager.getConnection("jdbc:sqlserver:" + database, user, password);
            default:
                throw new IllegalArgumentException("Unknown vendor '" + vendor + "'");
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // "//host:50000/PLM" becomes the database "DB2___host_50000_PLM"; each vendor has its own.
        String name = mode + "_" + url.substring(prefix.length()).replaceAll("\\W", "_");
        String h2Url = "jdbc:h2:mem:" + name + ";MODE=" + mode + ";DB_CLOSE_DELAY=-1";
        if (mode.equals("MSSQLServer")) {
            // Table names keep their case and are found in any case, as on SQL Server.
            h2Url += ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
        }
        seed(h2Url);
        return new org.h2.Driver().connect(h2Url, info);
    }

    /**
     * Creates the database under a throw-away account, which the seed renames to its user.
     */
    private static synchronized void seed(String h2Url) throws SQLException {
        if (seeded.contains(h2Url)) {
            return;
        }
        Properties seeder = new Properties();
        seeder.put("user", "SEED");
        seeder.put("password", UUID.randomUUID().toString());
        try (Connection con = new org.h2.Driver().connect(h2Url, seeder); Statement s = con.createStatement()) {
            s.execute("RUNSCRIPT FROM 'classpath:/database.sql'");
        }
        seeded.add(h2Url);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * The version is fixed at 1.0 in this stub, while the vendor drivers report their own release
     * numbers.
     */
    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

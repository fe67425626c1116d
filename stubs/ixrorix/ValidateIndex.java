// Stand-in for the ValidateIndex tool (ixrorix.ValidateIndex), an outside tool that the SQL
// window's Tools > Validate Index menu runs through ixrorix.RunTool; it is not part of the program.
// Arguments, as RunTool passes them:
//   vendor database user password serverUrl serverUser serverPassword [passport] check|create
// vendor is DB2, Oracle or SqlServer. Unless "passport" is given it first logs on to the server.
// It then looks for an index on the lxOid column of every lx table: check prints what it finds,
// create also creates the missing indexes. It exits with 1 when it cannot do its job.
package ixrorix;

import standin.StandInDriver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;

public class ValidateIndex {

    public static void main(String[] args) {
        List<String> options = Arrays.asList(args).subList(7, args.length);
        boolean create = options.contains("create");
        try {
            if (!options.contains("passport")) {
                Context ctx = new Context(args[4]);
                ctx.setUser(args[5]);
                ctx.setPassword(args[6]);
                ctx.connect();
                System.out.println("Logged on to " + args[4] + " as " + args[5]);
                ctx.disconnect();
            }
            try (Connection con = StandInDriver.connect(args[0], args[1], args[2], args[3])) {
                int missing = 0;
                for (String[] table : lxTables(con)) {
                    String index = lxOidIndex(con, table[0], table[1]);
                    if (index != null) {
                        System.out.println(table[1] + ": index " + index + " on lxOid");
                    }
                    else if (create) {
                        try (Statement s = con.createStatement()) {
                            s.execute("create index " + table[1] + "_lxOid on " + table[0] + "." + table[1] + " (lxOid)");
                        }
                        System.out.println(table[1] + ": created index " + table[1] + "_lxOid on lxOid");
                    }
                    else {
                        System.out.println(table[1] + ": no index on lxOid");
                        missing++;
                    }
                }
                System.out.println(missing == 0 ? "All indexes are in place" : missing + " indexes missing");
            }
        }
        catch (Exception ex) {
            System.out.println("Failed: " + ex);
            System.exit(1);
        }
    }

    /**
     * Schema and name of each table whose name starts with "lx" and that has an lxOid column.
     */
    static List<String[]> lxTables(Connection con) throws SQLException {
        List<String[]> tables = new ArrayList<>();
        try (ResultSet rs = con.getMetaData().getColumns(null, null, "%", "%")) {
            while (rs.next()) {
                if (rs.getString("TABLE_NAME").toUpperCase().startsWith("LX") && rs.getString("COLUMN_NAME").equalsIgnoreCase("lxOid")) {
                    tables.add(new String[] {rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME")});
                }
            }
        }
        return tables;
    }

    /**
     * The name of an index whose first column is lxOid, or null.
     */
    static String lxOidIndex(Connection con, String schema, String table) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        try (ResultSet rs = md.getIndexInfo(null, schema, table, false, false)) {
            while (rs.next()) {
                if (rs.getInt("ORDINAL_POSITION") == 1 && "lxOid".equalsIgnoreCase(rs.getString("COLUMN_NAME"))) {
                    return rs.getString("INDEX_NAME");
                }
            }
        }
        return null;
    }
}

// Stand-in for the schema job tool (com.ds.mxschema.RunJob), an outside tool that the SQL window's
// Tools > Schema Job menu runs through ixrorix.RunTool. Arguments, as RunTool passes them:
//   vendor database user password serverUrl serverUser serverPassword option
// vendor is DB2, Oracle or SqlServer; option is schemaInfo, ckDataIntegrity or dumpSchema. The
// server values are not used. It connects through the stand-in JDBC drivers, prints what it finds
// in the database and exits with 1 when it cannot do its job.
package com.ds.mxschema;

import standin.StandInDriver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RunJob {

    public static void main(String[] args) {
        try (Connection con = StandInDriver.connect(args[0], args[1], args[2], args[3])) {
            switch (args[7]) {
                case "schemaInfo":
                    schemaInfo(con);
                    break;
                case "ckDataIntegrity":
                    checkDataIntegrity(con);
                    break;
                case "dumpSchema":
                    dumpSchema(con);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown option " + args[7]);
            }
        }
        catch (Exception ex) {
            System.out.println("Failed: " + ex);
            System.exit(1);
        }
    }

    /**
     * The user's tables as "schema.table", in the database's order.
     */
    static List<String> tables(Connection con) throws SQLException {
        List<String> tables = new ArrayList<>();
        try (ResultSet rs = con.getMetaData().getTables(null, null, "%", new String[] {"TABLE", "BASE TABLE"})) {
            while (rs.next()) {
                if (!rs.getString("TABLE_SCHEM").equalsIgnoreCase("INFORMATION_SCHEMA")) {
                    tables.add(rs.getString("TABLE_SCHEM") + "." + rs.getString("TABLE_NAME"));
                }
            }
        }
        return tables;
    }

    static long count(Connection con, String sql) throws SQLException {
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    static void schemaInfo(Connection con) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        System.out.println("Database: " + md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
        System.out.println("User:     " + md.getUserName());
        List<String> tables = tables(con);
        System.out.println(tables.size() + " tables");
        for (String table : tables) {
            System.out.println(String.format("  %-40s %8d rows", table, count(con, "select count(*) from " + table)));
        }
        System.out.println("Vaults:");
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("select mxName, mxOid from mxLattice order by mxOid")) {
            while (rs.next()) {
                System.out.println(String.format("  %-30s %8d  tables *_%08X", rs.getString(1), rs.getLong(2), rs.getLong(2)));
            }
        }
    }

    /**
     * Checks each vault's objects and connections against the name table mxTNR.
     */
    static void checkDataIntegrity(Connection con) throws SQLException {
        List<String> tables = new ArrayList<>();
        for (String table : tables(con)) {
            tables.add(table.substring(table.indexOf('.') + 1).toUpperCase());
        }
        int problems = 0;
        try (Statement s = con.createStatement(); ResultSet rs = s.executeQuery("select mxName, mxOid from mxLattice order by mxOid")) {
            while (rs.next()) {
                String hex = String.format("%08X", rs.getLong(2));
                if (!tables.contains("LXBO_" + hex)) {
                    continue;
                }
                System.out.println("Vault " + rs.getString(1) + " (" + hex + ")");
                long objects = count(con, "select count(*) from lxBO_" + hex);
                long unnamed = count(con, "select count(*) from lxBO_" + hex + " b where not exists (select 1 from mxTNR t where t.id = b.lxOid)");
                long lost;
                try (PreparedStatement ps = con.prepareStatement("select count(*) from mxTNR t where t.latid = ? and not exists (select 1 from lxBO_" + hex + " b where b.lxOid = t.id)")) {
                    ps.setLong(1, rs.getLong(2));
                    try (ResultSet r = ps.executeQuery()) {
                        r.next();
                        lost = r.getLong(1);
                    }
                }
                System.out.println("  " + objects + " objects, " + unnamed + " without a row in mxTNR, " + lost + " rows in mxTNR without an object");
                problems += unnamed + lost;
                if (tables.contains("LXRO_" + hex)) {
                    long connections = count(con, "select count(*) from lxRO_" + hex);
                    // An end is an object or, for a connection to a connection, another connection.
                    String end = "select 1 from mxTNR t where t.id = r.%1$s union all select 1 from lxRO_" + hex + " c where c.lxOid = r.%1$s";
                    long loose = count(con, "select count(*) from lxRO_" + hex + " r where not exists (" + String.format(end, "lxFromId") + ")"
                            + " or not exists (" + String.format(end, "lxToId") + ")");
                    System.out.println("  " + connections + " connections, " + loose + " with a missing end");
                    problems += loose;
                }
            }
        }
        System.out.println(problems == 0 ? "No problems found" : problems + " problems found");
    }

    static void dumpSchema(Connection con) throws SQLException {
        DatabaseMetaData md = con.getMetaData();
        for (String table : tables(con)) {
            String[] name = table.split("\\.");
            System.out.println("create table " + table + " (");
            try (ResultSet rs = md.getColumns(null, name[0], name[1], "%")) {
                String separator = "";
                while (rs.next()) {
                    String type = rs.getString("TYPE_NAME");
                    if (type.contains("CHAR")) {
                        type += "(" + rs.getInt("COLUMN_SIZE") + ")";
                    }
                    System.out.print(separator + "    " + rs.getString("COLUMN_NAME") + " " + type);
                    separator = ",\n";
                }
            }
            System.out.println("\n);");
        }
    }
}

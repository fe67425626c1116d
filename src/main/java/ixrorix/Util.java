package ixrorix;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers shared by the windows: MQL calls, server settings, error messages, table and
 * clipboard handling, patterns and file names.
 */
public class Util {

    private static final Logger logger = LoggerFactory.getLogger(Util.class.getName());

    /**
     * Server web-app root directory, set by confirmRootDir before files are exported.
     */
    public static String rootdir;

    /**
     * Server path of ematrixml.dtd; null until Customizations looks it up the first time.
     */
    public static String ematrixml = null;

    /**
     * Runs an MQL command and returns its output without the trailing newline. A failed command
     * throws a MatrixException carrying the server's error text.
     */
    public static String execMQL(Context ctx, String command) throws MatrixException {
        MQLCommand mql = new MQLCommand();
        // A false result means the command failed; its error text becomes the exception message.
        if (!mql.executeCommand(ctx, command))
            throw new MatrixException(mql.getError());
        String result = mql.getResult();
        // Only the line end goes; leading separators of a dump are part of the data.
        if (result.endsWith("\n"))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Like execMQL, but a failed command gives "" instead of an error, so callers can probe
     * whether an ID or a name exists.
     */
    public static String execMQLquiet(Context ctx, String command) throws MatrixException {
        try {
            return execMQL(ctx, command);
        } catch (MatrixException ex) {
            // Only at debug level, since a failing probe is an expected answer.
            logger.debug("execMQLquiet: " + command + ": " + ex.getMessage());
            // Callers cannot tell a failed command from one with empty output.
            return "";
        }
    }

    /**
     * Replaces &amp;1, &amp;2, ... by the arguments. An argument containing whitespace is put in
     * single quotes unless the placeholder already stands inside quotes in the template, e.g.
     * buildMQL("modify bus &amp;1 &amp;2", "1.2.3.4", "Part Weight") gives
     * "modify bus 1.2.3.4 'Part Weight'".
     */
    public static String buildMQL(String template, String... args) {
        StringBuilder sb = new StringBuilder();
        boolean inQuotes = false;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            int end = i + 1;
            // Takes every digit after "&", so "&12" is argument 12, not argument 1 followed by
            // "2".
            while (c == '&' && end < template.length() && Character.isDigit(template.charAt(end)))
                end++;
            // n stays 0 for an "&" without digits, which is copied as it is.
            int n = end > i + 1 ? Integer.parseInt(template.substring(i + 1, end)) : 0;
            // A placeholder without a matching argument, such as &0, or &3 with two arguments, is
            // copied unchanged.
            if (n >= 1 && n <= args.length) {
                String arg = args[n - 1];
                // (?s) lets the dot cross line ends, so an argument with a line break is quoted as
                // well.
                if (!inQuotes && arg.matches("(?s).*\\s.*"))
                    arg = "'" + arg + "'";
                sb.append(arg);
                i = end;
            } else {
                // Only quotes of the template switch inQuotes; quotes inside inserted arguments do
                // not.
                if (c == '\'')
                    inQuotes = !inQuotes;
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Shows the message of a server error; the caller's window stays as it is.
     */
    public static void handleMatrixException(Exception ex) {
        logger.error("Server error", ex);
        // No parent window, so the box is centered on the screen.
        JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), "Server Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows the message of any other exception, or its class name when it has no message.
     */
    public static void handleException(Exception ex) {
        logger.error("Error", ex);
        String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
        JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Modal message box; some callers use it for plain notices as well.
     */
    public static void displayError(String message) {
        JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Logs an exception without telling the user.
     */
    public static void trace(Exception ex) {
        logger.trace(ex.getMessage(), ex);
    }

    /**
     * One label/value row for a two-column table; a null value stays null.
     */
    public static Object[] setArray(String label, String value) {
        return new Object[]{label, value};
    }

    /**
     * Removes all rows of the table; the columns stay.
     */
    public static void clearTable(JTable table) {
        ((DefaultTableModel) table.getModel()).setRowCount(0);
    }

    /**
     * Mouse-moved handler: the cell under the pointer becomes the tooltip when it is wider than
     * its column or spans several lines, otherwise the tooltip is cleared. A non-null text is
     * shown instead of the cell text; padding is added to the text width before comparing.
     */
    public static void setTableTooltip(JTable table, MouseEvent evt, String text, int padding) {
        int row = table.rowAtPoint(evt.getPoint());
        int column = table.columnAtPoint(evt.getPoint());
        if (row < 0 || column < 0) {
            table.setToolTipText(null);
            return;
        }
        // Row and column are view indexes; they are converted because the table may be sorted or
        // its columns moved.
        Object val = table.getModel().getValueAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        String value = val == null ? "" : val.toString();
        int width = table.getFontMetrics(table.getFont()).stringWidth(value) + padding;
        // The column width is taken at the view index, as the column appears on screen.
        if (width <= table.getColumnModel().getColumn(column).getWidth() && !value.contains("\n"))
            table.setToolTipText(null);
        else
            table.setToolTipText(text != null ? text : value);
    }

    /**
     * Copies the selected cells as tab-separated lines; where only rows can be selected, whole
     * rows are copied.
     */
    public static void copyToClipBoard(JTable table) {
        // With column selection off, whole rows are copied.
        setClipboard(selectedText(table, !table.getColumnSelectionAllowed(), false));
    }

    /**
     * Copies the selected rows with all their columns.
     */
    public static void copyRowsToClipBoard(JTable table) {
        setClipboard(selectedText(table, true, false));
    }

    /**
     * Like copyToClipBoard with a line of column names first, preceded by the title when it is
     * not empty.
     */
    public static void copyToClipBoardWithHeaders(JTable table, String title) {
        String text = selectedText(table, !table.getColumnSelectionAllowed(), true);
        if (!title.isEmpty())
            text = title + "\n" + text;
        setClipboard(text);
    }

    private static String selectedText(JTable table, boolean allColumns, boolean withHeaders) {
        int[] columns = table.getSelectedColumns();
        if (allColumns) {
            // View indexes, as getValueAt and getColumnName expect, so moved columns are copied in
            // their shown order.
            columns = new int[table.getColumnCount()];
            for (int i = 0; i < columns.length; i++)
                columns[i] = i;
        }
        StringBuilder sb = new StringBuilder();
        if (withHeaders) {
            for (int i = 0; i < columns.length; i++)
                sb.append(i > 0 ? "\t" : "").append(table.getColumnName(columns[i]));
            sb.append("\n");
        }
        // Selected rows are view indexes as well, so a sorted table is copied in its shown order.
        for (int row : table.getSelectedRows()) {
            for (int i = 0; i < columns.length; i++)
                sb.append(i > 0 ? "\t" : "").append(Objects.toString(table.getValueAt(row, columns[i]), ""));
            sb.append("\n");
        }
        return sb.toString();
    }

    private static void setClipboard(String text) {
        // No owner is given, so nothing is told when another program takes over the clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
    }

    /**
     * "Type Name Revision" of a business object, for window titles.
     */
    public static String getTNR(Context ctx, String busId) throws MatrixException {
        // Every comma becomes a space, both the separators and any inside a value: "Part,P-1,A"
        // gives "Part P-1 A".
        return execMQL(ctx, "print bus " + busId + " select type name revision dump , ").replace(",", " ");
    }

    /**
     * Current values of a business object: Type, Name, Revision, Policy, Description and every
     * attribute of its type, keyed "owner.attribute" for owned attributes. Never null values.
     */
    public static HashMap<String, String> getAttributeValues(Context ctx, BusinessObject bus) throws MatrixException {
        HashMap<String, String> values = new HashMap<>();
        StringList sl = new StringList();
        sl.add("type");
        sl.add("name");
        sl.add("revision");
        sl.add("policy");
        sl.add("description");
        // The basic fields are read first, because the list of attributes depends on the type.
        BusinessObjectWithSelect bws = bus.select(ctx, sl);
        values.put("Type", Objects.toString(bws.getSelectData("type"), ""));
        values.put("Name", Objects.toString(bws.getSelectData("name"), ""));
        values.put("Revision", Objects.toString(bws.getSelectData("revision"), ""));
        values.put("Policy", Objects.toString(bws.getSelectData("policy"), ""));
        values.put("Description", Objects.toString(bws.getSelectData("description"), ""));
        ArrayList<String> attributes = getAttributeNames(ctx, "type", values.get("Type"));
        // A type without attributes skips the second select.
        if (!attributes.isEmpty()) {
            sl = new StringList();
            for (String attribute : attributes)
                sl.add("attribute[" + attribute + "]");
            bws = bus.select(ctx, sl);
            for (String attribute : attributes)
                values.put(attribute, Objects.toString(bws.getSelectData("attribute[" + attribute + "]"), ""));
        }
        return values;
    }

    /**
     * Current values of a connection: Type, ID and every attribute of its relationship, keyed
     * "owner.attribute" for owned attributes. Never null values.
     */
    public static HashMap<String, String> getAttributeValues(Context ctx, Relationship rel) throws MatrixException {
        HashMap<String, String> values = new HashMap<>();
        String[] ids = {rel.getName()};
        StringList sl = new StringList();
        sl.add("type");
        sl.add("id");
        // One ID is passed, so element 0 holds its data.
        RelationshipWithSelect rws = (RelationshipWithSelect) Relationship.getSelectRelationshipData(ctx, ids, sl).elementAt(0);
        values.put("Type", Objects.toString(rws.getSelectData("type"), ""));
        values.put("ID", Objects.toString(rws.getSelectData("id"), ""));
        ArrayList<String> attributes = getAttributeNames(ctx, "relationship", values.get("Type"));
        if (!attributes.isEmpty()) {
            sl = new StringList();
            for (String attribute : attributes)
                sl.add("attribute[" + attribute + "]");
            rws = (RelationshipWithSelect) Relationship.getSelectRelationshipData(ctx, ids, sl).elementAt(0);
            for (String attribute : attributes)
                values.put(attribute, Objects.toString(rws.getSelectData("attribute[" + attribute + "]"), ""));
        }
        return values;
    }

    /**
     * Attribute names of a type or relationship, owner-qualified where they have an owner. The
     * dump lists all owners first, then all names.
     */
    private static ArrayList<String> getAttributeNames(Context ctx, String kind, String name) throws MatrixException {
        ArrayList<String> names = new ArrayList<>();
        // The name is quoted so that names with spaces work.
        String res = execMQL(ctx, "print " + kind + " '" + name + "' select attribute.owner attribute dump");
        if (res.isEmpty())
            return names;
        // With -1 empty fields at the end are kept too, so both halves keep the same length.
        String[] parts = res.split(",", -1);
        // The first half holds owners, the second names: ",Part,Weight,Color" gives "Weight" and
        // "Part.Color".
        int n = parts.length / 2;
        for (int k = 0; k < n; k++)
            names.add(parts[k].isEmpty() ? parts[n + k] : parts[k] + "." + parts[n + k]);
        return names;
    }

    /**
     * Checked-in files of a business object as "format: name (size)" entries separated by a space
     * and a newline, or "" when there are none.
     */
    public static String getFiles(Context ctx, String busId) throws MatrixException {
        String res = execMQL(ctx, "print bus " + busId + " select format.file.format format.file.name format.file.size dump |");
        // The values come grouped per select: n formats, then n names, then n sizes.
        String[] parts = res.split("\\|", -1);
        // "generic|generic|a.txt||12|0" gives n = 2 and the single entry "generic: a.txt (12)".
        int n = parts.length / 3;
        ArrayList<String> files = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            // A format with no file has an empty name and is left out.
            if (!parts[n + k].isEmpty())
                files.add(parts[k] + ": " + parts[n + k] + " (" + parts[2 * n + k] + ")");
        }
        return String.join(" \n", files);
    }

    /**
     * A server environment variable, or "" when it is unset or cannot be read.
     */
    private static String getEnv(Context ctx, String name) {
        try {
            return execMQL(ctx, "get env " + name);
        } catch (MatrixException ex) {
            logger.error("get env " + name, ex);
            return "";
        }
    }

    /**
     * Server web-app root directory without a trailing separator: DB_BROWSER_ROOTDIR when set,
     * else MX_SERVICE_PATH, else "".
     */
    public static String getRootDir(Context ctx) {
        String dir = getEnv(ctx, "DB_BROWSER_ROOTDIR");
        if (dir.isEmpty())
            dir = getEnv(ctx, "MX_SERVICE_PATH");
        // Only one trailing "/" or "\" is removed, so "C:/web//" still ends in one slash.
        if (dir.endsWith("/") || dir.endsWith("\\"))
            dir = dir.substring(0, dir.length() - 1);
        return dir;
    }

    /**
     * Looks up the root directory into rootdir before files are exported or imported. False, after
     * telling the user, when it is unknown, or on import when this computer cannot reach it,
     * because imported files are copied with local file access.
     */
    public static boolean confirmRootDir(Context ctx, boolean isExport) {
        // Set even when false is returned, so rootdir may be "" or a path this computer cannot
        // reach.
        rootdir = getRootDir(ctx);
        if (rootdir.isEmpty()) {
            displayError("RootDir cannot be determined because MX_SERVICE_PATH and DB_BROWSER_ROOTDIR are not set.");
            return false;
        }
        // Only import needs local access; an export returns true as soon as the path is known.
        if (!isExport && !new File(rootdir).isDirectory()) {
            displayError("RootDir '" + rootdir + "' cannot be reached from this computer.");
            return false;
        }
        return true;
    }

    public static String getFileSeparator(Context ctx) {
        return getEnv(ctx, "FILE_SEPARATOR");
    }

    public static String getOperatingSystemName(Context ctx) {
        return getEnv(ctx, "OS_NAME");
    }

    public static String getTomcatLogDir(Context ctx) {
        return getEnv(ctx, "TOMCAT_LOG_DIR");
    }

    public static String getMatrixLogDir(Context ctx) {
        return getEnv(ctx, "MATRIX_LOG_DIR");
    }

    public static String getMatrixXmlDir(Context ctx) {
        return getEnv(ctx, "MATRIX_XML_DIR");
    }

    /**
     * Replaces the characters file names may not contain by "_", always the same way, so export,
     * import and scripts agree on the file name.
     */
    public static String replaceNotAllowedFileChars(String name) {
        // Backslash, slash, colon, star, question mark, double quote, angle brackets and pipe each
        // become "_": "a/b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Turns a wildcard filter into a regex for String.matches: "*" matches anything, every other
     * character stands for itself.
     */
    public static String preparePattern(String wildcard) {
        // After escaping a star reads "\*", which becomes ".*": "a.b*" gives "a\.b.*"; "?" stays a
        // literal question mark.
        return maskRegexSpecialChars(wildcard).replace("\\*", ".*");
    }

    /**
     * Puts a backslash before each regex metacharacter, so the text is matched literally. Letters
     * are never escaped, so the result may still be lower-cased.
     */
    public static String maskRegexSpecialChars(String text) {
        // $1 is the matched character and the doubled backslash writes one literal backslash:
        // "a.b" gives "a\.b".
        return text.replaceAll("([\\\\^$.|?*+()\\[\\]{}])", "\\\\$1");
    }

    /**
     * Icon resources/&lt;name&gt;.gif for a type (or a tree node kind), null when there is none.
     */
    public static URL getIconUrlForType(String name) {
        // The name is cleaned like a file name, so "a/b" looks for a_b.gif.
        return MainWindow.class.getResource("resources/" + replaceNotAllowedFileChars(name) + ".gif");
    }

    /**
     * RSyntaxTextArea style for a file extension; unknown extensions get no highlighting.
     */
    public static String getSyntaxStyle(String fileExtension) {
        // Case-insensitive, so "JSP" and "jsp" give the same style.
        switch (fileExtension.toLowerCase()) {
            case "java":        return SyntaxConstants.SYNTAX_STYLE_JAVA;
            case "jsp":         return SyntaxConstants.SYNTAX_STYLE_JSP;
            case "xml":         return SyntaxConstants.SYNTAX_STYLE_XML;
            case "dtd":         return SyntaxConstants.SYNTAX_STYLE_DTD;
            case "htm":
            case "html":        return SyntaxConstants.SYNTAX_STYLE_HTML;
            case "js":          return SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT;
            case "css":         return SyntaxConstants.SYNTAX_STYLE_CSS;
            case "properties":  return SyntaxConstants.SYNTAX_STYLE_PROPERTIES_FILE;
            case "tcl":         return SyntaxConstants.SYNTAX_STYLE_TCL;
            case "sql":         return SyntaxConstants.SYNTAX_STYLE_SQL;
            default:            return SyntaxConstants.SYNTAX_STYLE_NONE;
        }
    }

    /**
     * Applies the default theme bundled with RSyntaxTextArea.
     */
    public static void setSyntaxHighlightTheme(RSyntaxTextArea textArea) {
        // The theme comes from the RSyntaxTextArea jar, not from this program's resources.
        try (InputStream in = RSyntaxTextArea.class.getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/default.xml")) {
            Theme.load(in).apply(textArea);
        } catch (IOException ex) {
            logger.error("Cannot load the syntax theme", ex);
        }
    }

    /**
     * True for passwords written by SimpleCrypto.encrypt: its prefix and hex digits for the
     * initialization vector and at least one cipher block.
     */
    public static boolean isEncrypted(String text) {
        // 32 hex digits for the IV plus at least one 32-digit block, lower case only; the prefix
        // has no regex metacharacters, so it goes into the pattern as it is.
        return text.matches(SimpleCrypto.PREFIX + "([0-9a-f]{32}){2,}");
    }
}

/*
 * Stand-in for the PLM server's client API: the interpreter of the server's command language,
 * MQL, over the in-memory Store. It reads the command shapes the project sends (list, print,
 * temp query, add, modify, delete, export, import, get/set env) and the seed's raw "set" lines.
 */
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import matrix.db.Store.Item;
import matrix.util.MatrixException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs MQL text: statements end at ";" outside quotes or at the end, words are split at blanks,
 * '...' (or "...") quotes a word with no escapes, [...] stays inside one word, and a line that
 * starts with # is a comment. Keywords are case-insensitive; quoted words are never keywords.
 */
final class Mql {

    /** One word of a command and whether it was quoted. */
    record Word(String text, boolean quoted) {
    }

    private static final Set<String> ADMIN_KINDS = Set.of("type", "relationship", "attribute", "interface",
            "policy", "person", "role", "group", "association", "command", "menu", "channel", "portal", "form",
            "table", "program", "store", "vault", "format", "rule", "page", "inquiry", "expression", "site",
            "location", "dimension", "pathtype", "index", "server");

    /** Fields that may hold several values: a missing one gives no value, not one empty value. */
    private static final Set<String> MULTI = Set.of("attribute", "attribute.owner", "interface",
            "immediatederivative", "derivative", "setting", "user", "menu", "command", "channel", "parent",
            "child", "assignment", "product", "property", "application", "field", "fromrel", "torel", "fromtype",
            "totype", "state", "policy", "range", "person", "format", "element");

    /** Boolean fields: stored upper-case, FALSE when missing. */
    private static final Set<String> BOOLEANS = Set.of("abstract", "multiline", "hidden", "isjavaprogram",
            "ismqlprogram", "iseklprogram");

    /** Fields of a business object that are not attributes. */
    private static final Set<String> BUS_BASICS = Set.of("description", "owner", "name", "revision", "policy",
            "current", "vault");

    private final Store store;
    private final String user;
    private List<Word> words;
    private int pos;
    private List<String> selects;
    private String separator;
    private String recordSeparator;

    Mql(Store store, String user) {
        this.store = store;
        this.user = user;
    }

    /** Runs every statement of the text; the replies are joined by newlines. */
    String run(String text) throws MatrixException {
        StringBuilder out = new StringBuilder();
        for (List<Word> statement : split(text)) {
            String reply = execute(statement);
            if (!reply.isEmpty()) {
                out.append(out.length() > 0 ? "\n" : "").append(reply);
            }
        }
        return out.toString();
    }

    static List<List<Word>> split(String text) throws MatrixException {
        List<List<Word>> statements = new ArrayList<>();
        List<Word> current = new ArrayList<>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == ';') {
                if (!current.isEmpty()) {
                    statements.add(current);
                    current = new ArrayList<>();
                }
                i++;
            } else if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '#' && current.isEmpty()) {
                while (i < n && text.charAt(i) != '\n') {
                    i++;
                }
            } else if (c == '\'' || c == '"') {
                int end = text.indexOf(c, i + 1);
                if (end < 0) {
                    throw new MatrixException("Error: #1500025: syntax error - quote " + c + " is not closed");
                }
                current.add(new Word(text.substring(i + 1, end), true));
                i = end + 1;
            } else {
                int start = i;
                int depth = 0;
                for (; i < n; i++) {
                    char d = text.charAt(i);
                    if (d == '[') {
                        depth++;
                    } else if (d == ']' && depth > 0) {
                        depth--;
                    } else if (depth == 0 && (Character.isWhitespace(d) || d == ';')) {
                        break;
                    }
                }
                current.add(new Word(text.substring(start, i), false));
            }
        }
        if (!current.isEmpty()) {
            statements.add(current);
        }
        return statements;
    }

    /** Glob match: "*" any text, "?" one character; a comma separates alternatives; "" matches all. */
    static boolean matches(String pattern, String value) {
        if (pattern.isEmpty()) {
            return true;
        }
        for (String alternative : pattern.split(",")) {
            StringBuilder regex = new StringBuilder();
            for (char c : alternative.trim().toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
                }
            }
            if (value.matches(regex.toString())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ words

    private boolean more() {
        return pos < words.size();
    }

    private boolean at(String... keywords) {
        if (!more() || words.get(pos).quoted()) {
            return false;
        }
        for (String keyword : keywords) {
            if (words.get(pos).text().equalsIgnoreCase(keyword)) {
                return true;
            }
        }
        return false;
    }

    private String next() throws MatrixException {
        if (!more()) {
            throw syntax();
        }
        return words.get(pos++).text();
    }

    private void expect(String keyword) throws MatrixException {
        if (!at(keyword)) {
            throw syntax();
        }
        pos++;
    }

    private void end() throws MatrixException {
        if (more()) {
            throw syntax();
        }
    }

    private MatrixException syntax() {
        StringBuilder command = new StringBuilder();
        for (Word word : words) {
            command.append(command.length() > 0 ? " " : "").append(word.quoted() ? "'" + word.text() + "'" : word.text());
        }
        return new MatrixException("Error: #1500025: syntax error in command '" + command + "'");
    }

    /** bus, connection, path or an admin kind, from its keyword. */
    private String kind() throws MatrixException {
        String word = next().toLowerCase(Locale.ROOT);
        switch (word) {
            case "bus":
            case "businessobject":
                return "bus";
            case "connection":
            case "path":
                return word;
            case "relation":
                return "relationship";
            default:
                if (ADMIN_KINDS.contains(word)) {
                    return word;
                }
                pos--;
                throw syntax();
        }
    }

    private static String label(String kind) {
        return kind.equals("bus") ? "business object" : kind;
    }

    // ------------------------------------------------------------------ commands

    private String execute(List<Word> statement) throws MatrixException {
        words = statement;
        pos = 0;
        String verb = next().toLowerCase(Locale.ROOT);
        switch (verb) {
            case "list":
                return list();
            case "print":
                return print();
            case "temp":
                expect("query");
                if (!kind().equals("bus")) {
                    throw syntax();
                }
                return tempQuery();
            case "add":
                return add();
            case "mod":
            case "modify":
                return modify();
            case "delete":
            case "del":
                return delete();
            case "export":
                return export();
            case "import":
                return importFile();
            case "get":
                expect("env");
                String name = next();
                end();
                return store.env.getOrDefault(name, "");
            case "set":
                return set();
            default:
                pos = 0;
                throw syntax();
        }
    }

    /** Reads [select s...] [dump [sep]] [recordsep r]; "system" after a table name is skipped. */
    private void outputOptions() throws MatrixException {
        selects = new ArrayList<>();
        separator = null;
        recordSeparator = "\n";
        while (more()) {
            if (at("select")) {
                pos++;
                while (more() && !at("dump", "recordsep")) {
                    selects.add(next());
                }
            } else if (at("dump")) {
                pos++;
                separator = more() && !at("recordsep", "select") ? next() : ",";
            } else if (at("recordsep")) {
                pos++;
                recordSeparator = next();
            } else if (at("system")) {
                pos++;
            } else {
                throw syntax();
            }
        }
    }

    /** The values of a select: the stored field of that exact name. */
    static List<String> values(Item item, String select) {
        List<String> values = item.get(select);
        if (!values.isEmpty()) {
            return values;
        }
        if (BOOLEANS.contains(select)) {
            return List.of("FALSE");
        }
        if (MULTI.contains(select) || select.startsWith("history.") || select.startsWith("format.file.")
                || select.startsWith("element[")) {
            return List.of();
        }
        return List.of("");
    }

    /** All values of the selects, grouped per select, as one list. */
    private static List<String> selected(Item item, List<String> selects) {
        List<String> all = new ArrayList<>();
        for (String select : selects) {
            all.addAll(values(item, select));
        }
        return all;
    }

    /** An object as a dump record, or as the readable listing when there is no dump. */
    private String show(Item item, String header) {
        if (separator != null && !selects.isEmpty()) {
            return String.join(separator, selected(item, selects));
        }
        StringBuilder out = new StringBuilder(header);
        if (selects.isEmpty()) {
            for (Map.Entry<String, List<String>> field : item.fields.entrySet()) {
                if (!field.getKey().equals("name") || item.kind.equals("bus")) {
                    for (String value : field.getValue()) {
                        out.append("\n    ").append(field.getKey()).append(' ').append(value);
                    }
                }
            }
        } else {
            for (String select : selects) {
                for (String value : values(item, select)) {
                    out.append("\n    ").append(select).append(" = ").append(value);
                }
            }
        }
        return out.toString();
    }

    private static String header(Item item) {
        switch (item.kind) {
            case "bus":
                return "business object " + item.first("type") + " " + item.first("name") + " " + item.first("revision");
            case "connection":
            case "path":
                return item.kind + " " + item.first("id");
            default:
                return item.kind + " " + item.first("name");
        }
    }

    private String list() throws MatrixException {
        String kind = kind();
        if (!ADMIN_KINDS.contains(kind)) {
            throw syntax();
        }
        String pattern = more() && !at("select", "dump", "recordsep", "system") ? next() : "*";
        outputOptions();
        List<String> records = new ArrayList<>();
        for (Item item : store.admins(kind).values()) {
            if (matches(pattern, item.first("name"))) {
                records.add(selects.isEmpty() ? item.first("name") : show(item, header(item)));
            }
        }
        return String.join(selects.isEmpty() ? "\n" : recordSeparator, records);
    }

    /** The object named after print, export, modify or delete; an error when it does not exist. */
    private Item object(String kind, String action) throws MatrixException {
        Item item;
        String name;
        if (kind.equals("bus")) {
            List<String> spec = new ArrayList<>();
            // print and export take an id or type, name and revision; modify and delete an id.
            int most = action.equals("print") || action.equals("export") ? 3 : 1;
            while (more() && !at("select", "dump", "recordsep", "xml") && spec.size() < most) {
                spec.add(next());
            }
            if (spec.size() == 1) {
                name = spec.get(0);
                item = store.bus(name);
            } else if (spec.size() == 3) {
                name = String.join(" ", spec);
                item = store.bus(spec.get(0), spec.get(1), spec.get(2));
            } else {
                throw syntax();
            }
        } else {
            name = next();
            item = kind.equals("connection") ? store.connection(name)
                    : kind.equals("path") ? store.path(name) : store.admin(kind, name);
        }
        if (item == null) {
            throw Store.error(action + " " + label(kind), name, "does not exist");
        }
        return item;
    }

    private String print() throws MatrixException {
        String kind = kind();
        Item item = object(kind, "print");
        outputOptions();
        return show(item, header(item));
    }

    private String tempQuery() throws MatrixException {
        String type = next();
        String name = next();
        String revision = next();
        int limit = 0;
        // The vault value is read and ignored here, so the query searches every vault, unlike the
        // server's MQL, where a vault clause limits the search to that vault; a where clause is
        // not read at all and ends in a syntax error in this stub, though MQL filters the query by
        // it.
        while (at("vault", "limit")) {
            boolean isLimit = at("limit");
            pos++;
            String value = next();
            if (isLimit) {
                limit = Integer.parseInt(value);
            }
        }
        outputOptions();
        List<String> records = new ArrayList<>();
        for (Item bus : store.query(type, name, revision, true)) {
            if (limit > 0 && records.size() == limit) {
                break;
            }
            String header = bus.first("type") + " " + bus.first("name") + " " + bus.first("revision");
            if (separator == null) {
                records.add(selects.isEmpty() ? header : show(bus, header));
            } else {
                List<String> fields = new ArrayList<>(List.of(bus.first("type"), bus.first("name"), bus.first("revision")));
                fields.addAll(selected(bus, selects));
                records.add(String.join(separator, fields));
            }
        }
        return String.join(recordSeparator, records);
    }

    /** Field and value pairs of an admin object; a program also takes the words java, mql and ekl. */
    private List<String[]> adminPairs(String kind) throws MatrixException {
        List<String[]> pairs = new ArrayList<>();
        while (more()) {
            if (kind.equals("program") && at("java", "mql", "ekl")) {
                String language = next().toLowerCase(Locale.ROOT);
                pairs.add(new String[]{"isjavaprogram", language.equals("java") ? "TRUE" : "FALSE"});
                pairs.add(new String[]{"ismqlprogram", language.equals("mql") ? "TRUE" : "FALSE"});
                pairs.add(new String[]{"iseklprogram", language.equals("ekl") ? "TRUE" : "FALSE"});
            } else {
                pairs.add(new String[]{next(), next()});
            }
        }
        return pairs;
    }

    /**
     * Field and value pairs of a business object or connection. An unquoted attribute name may
     * span several words ("eService Program Name 'x'"): the longest run of words that names a
     * basic field or an attribute is taken.
     */
    private List<String[]> objectPairs() throws MatrixException {
        List<String[]> pairs = new ArrayList<>();
        while (more()) {
            int last = pos;
            for (int j = pos; j < words.size() - 1 && !words.get(j).quoted(); j++) {
                String name = joined(pos, j);
                if (BUS_BASICS.contains(name.toLowerCase(Locale.ROOT)) || store.admin("attribute", name) != null) {
                    last = j;
                }
            }
            String name = joined(pos, last);
            pos = last + 1;
            pairs.add(new String[]{name, next()});
        }
        return pairs;
    }

    private String joined(int from, int to) {
        StringBuilder name = new StringBuilder();
        for (int i = from; i <= to; i++) {
            name.append(i > from ? " " : "").append(words.get(i).text());
        }
        return name.toString();
    }

    /** Writes fields of a business object or connection: basics by name, anything else as attribute[...]. */
    static void setValues(Item item, List<String[]> pairs) {
        for (String[] pair : pairs) {
            String field = pair[0].toLowerCase(Locale.ROOT);
            if (item.kind.equals("bus") && BUS_BASICS.contains(field)) {
                item.set(field, pair[1]);
            } else {
                item.set("attribute[" + pair[0] + "]", pair[1]);
                if (item.fields.containsKey("attribute") && !item.get("attribute").contains(pair[0])) {
                    item.add("attribute", pair[0]);
                }
            }
        }
        item.set("modified", Store.now());
    }

    /** Writes fields of an admin object; with replace, the fields named replace their old values. */
    private void setAdminValues(Item item, List<String[]> pairs, boolean replace) throws MatrixException {
        List<String> cleared = new ArrayList<>();
        for (String[] pair : pairs) {
            String field = pair[0];
            String value = pair[1];
            if (item.kind.equals("program") && field.equalsIgnoreCase("file")) {
                field = "code";
                value = read(value);
            }
            if (BOOLEANS.contains(field)) {
                value = value.toUpperCase(Locale.ROOT);
            }
            if (replace && !cleared.contains(field)) {
                cleared.add(field);
                item.fields.put(field, new ArrayList<>());
            }
            item.add(field, value);
        }
    }

    private String add() throws MatrixException {
        String kind = kind();
        switch (kind) {
            case "bus": {
                String type = next();
                String name = next();
                String revision = next();
                List<String[]> pairs = objectPairs();
                String policy = take(pairs, "policy");
                String vault = take(pairs, "vault");
                Item bus = store.createBus(type, name, revision, policy, vault, user);
                if (!pairs.isEmpty()) {
                    setValues(bus, pairs);
                }
                return "";
            }
            case "connection": {
                String relationship = next();
                expect("from");
                String from = next();
                expect("to");
                String to = next();
                List<String[]> pairs = objectPairs();
                Item connection = store.connect(relationship, from, to);
                if (!pairs.isEmpty()) {
                    setValues(connection, pairs);
                }
                return "";
            }
            case "path":
                throw syntax();
            default: {
                String name = next();
                if (store.admins(kind).containsKey(name)) {
                    throw Store.error("add " + kind, name, "already exists");
                }
                List<String[]> pairs = adminPairs(kind);
                Item item = store.addAdmin(kind, name);
                setAdminValues(item, pairs, false);
                store.inherit(item);
                store.relink(item, Map.of(), false);
                return "";
            }
        }
    }

    /** Removes the pair of the given basic field and returns its value, or null. */
    private static String take(List<String[]> pairs, String field) {
        for (String[] pair : pairs) {
            if (pair[0].equalsIgnoreCase(field)) {
                pairs.remove(pair);
                return pair[1];
            }
        }
        return null;
    }

    private String modify() throws MatrixException {
        String kind = kind();
        Item item = object(kind, "modify");
        if (kind.equals("bus") || kind.equals("connection")) {
            setValues(item, objectPairs());
            if (kind.equals("bus")) {
                Store.addHistory(item, user, "modify", "");
            }
        } else if (kind.equals("path")) {
            throw syntax();
        } else {
            Map<String, List<String>> before = item.copy();
            setAdminValues(item, adminPairs(kind), true);
            store.relink(item, before, false);
        }
        return "";
    }

    private String delete() throws MatrixException {
        String kind = kind();
        Item item = object(kind, "delete");
        end();
        if (ADMIN_KINDS.contains(kind)) {
            store.deleteAdmin(item);
        } else {
            store.delete(item);
        }
        return "";
    }

    /** Raw writes of the seed: "set env NAME 'value'" and "set bus|connection|path ID field 'value'...". */
    private String set() throws MatrixException {
        if (at("env")) {
            pos++;
            store.env.put(next(), next());
            end();
            return "";
        }
        String kind = kind();
        if (ADMIN_KINDS.contains(kind)) {
            throw syntax();
        }
        String id = next();
        Item item = store.objects.computeIfAbsent(id, k -> new Item(kind));
        if (!item.kind.equals(kind)) {
            throw Store.error("set " + label(kind), id, "is a " + label(item.kind));
        }
        while (more()) {
            item.add(next(), next());
        }
        if (item.get("id").isEmpty()) {
            item.add("id", id);
        }
        return "";
    }

    // ------------------------------------------------------------------ export and import

    /**
     * The text form holds a comment line, then one line per value, "field<TAB>value", with
     * backslash, tab, newline and carriage return escaped. The XML form holds the same fields.
     */
    private String export() throws MatrixException {
        String kind = kind();
        Item item = object(kind, "export");
        boolean xml = at("xml");
        if (xml) {
            pos++;
        }
        end();
        StringBuilder out = new StringBuilder();
        if (xml) {
            out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE ematrix SYSTEM \"ematrixml.dtd\">\n<ematrix>\n")
                    .append("<object kind=\"").append(escapeXml(label(kind))).append("\" name=\"")
                    .append(escapeXml(header(item).substring(label(kind).length() + 1))).append("\">\n");
            item.fields.forEach((field, values) -> values.forEach(value -> out.append("<field name=\"")
                    .append(escapeXml(field)).append("\">").append(escapeXml(value)).append("</field>\n")));
            return out.append("</object>\n</ematrix>").toString();
        }
        out.append("# ").append(header(item));
        item.fields.forEach((field, values) -> values.forEach(value -> out.append('\n').append(field)
                .append('\t').append(value.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"))));
        return out.toString();
    }

    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\r", "&#13;");
    }

    /** Reads an export, text or XML, back into a field list. */
    private static List<String[]> parseExport(String text) throws MatrixException {
        List<String[]> fields = new ArrayList<>();
        if (text.startsWith("<")) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                NodeList nodes = factory.newDocumentBuilder()
                        .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)))
                        .getElementsByTagName("field");
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element field = (Element) nodes.item(i);
                    fields.add(new String[]{field.getAttribute("name"), field.getTextContent()});
                }
            } catch (ParserConfigurationException | SAXException | IOException ex) {
                throw new MatrixException("Error: #1500030: import failed - the file is not a valid export: " + ex.getMessage());
            }
            return fields;
        }
        for (String line : text.split("\n", -1)) {
            int tab = line.indexOf('\t');
            if (line.startsWith("#") || tab < 0) {
                continue;
            }
            StringBuilder value = new StringBuilder();
            for (int i = tab + 1; i < line.length(); i++) {
                char c = line.charAt(i);
                if (c == '\\' && i + 1 < line.length()) {
                    c = line.charAt(++i);
                    c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
                }
                value.append(c);
            }
            fields.add(new String[]{line.substring(0, tab), value.toString()});
        }
        return fields;
    }

    private static String read(String path) throws MatrixException {
        try {
            return Files.readString(new File(path).toPath(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            throw new MatrixException("Error: #1500031: cannot read file '" + path + "': " + ex.getMessage());
        }
    }

    /** import KIND 'NAME' | bus 'T' 'N' 'R' [overwrite] from file 'PATH': the file's fields replace the object's. */
    private String importFile() throws MatrixException {
        String kind = kind();
        if (kind.equals("connection") || kind.equals("path")) {
            throw syntax();
        }
        List<String> spec = new ArrayList<>();
        while (more() && !at("overwrite", "from")) {
            spec.add(next());
        }
        if (at("overwrite")) {
            pos++;
        }
        expect("from");
        expect("file");
        String path = next();
        end();
        List<String[]> fields = parseExport(read(path));
        if (kind.equals("bus")) {
            if (spec.size() != 3) {
                throw syntax();
            }
            Item bus = store.bus(spec.get(0), spec.get(1), spec.get(2));
            String id = bus != null ? bus.first("id") : null;
            for (String[] field : fields) {
                if (id == null && field[0].equals("id") && !store.objects.containsKey(field[1])) {
                    id = field[1];
                }
            }
            Item fresh = new Item("bus");
            fields.forEach(field -> fresh.add(field[0], field[1]));
            fresh.set("type", spec.get(0));
            fresh.set("name", spec.get(1));
            fresh.set("revision", spec.get(2));
            fresh.set("id", id == null ? store.newId() : id);
            store.objects.put(fresh.first("id"), fresh);
            return "";
        }
        if (spec.size() != 1) {
            throw syntax();
        }
        Item item = store.admins(kind).get(spec.get(0));
        Map<String, List<String>> before = item == null ? Map.of() : item.copy();
        if (item == null) {
            item = store.addAdmin(kind, spec.get(0));
        }
        item.fields.clear();
        for (String[] field : fields) {
            item.add(field[0], field[1]);
        }
        item.set("name", spec.get(0));
        store.relink(item, before, false);
        return "";
    }
}

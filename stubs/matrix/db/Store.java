/*
 * Stand-in for the PLM server's client API: the server's data. One in-memory store per JVM holds
 * the admin objects (by kind and name), the business objects, connections and paths (by id) and
 * the server's environment variables. It is seeded from the MQL script server.mql.
 */
package matrix.db;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import matrix.util.MatrixException;

/**
 * The in-memory server: items with ordered, multi-valued fields. Only what a write must keep
 * consistent is computed here (new objects and connections, back links between admin objects).
 */
final class Store {

    /** The vault of all objects; its number starts every object id. */
    static final String VAULT = "eService Production";
    static final String ID_PREFIX = "20712.45356.";

    /** Date format of the server: history times, originated, modified. */
    static final String DATE_FORMAT = "M/d/yyyy h:mm:ss a";

    /**
     * Admin fields whose values name other admin objects, and the field of those objects that
     * lists the back link: kind, field, target kind, back field.
     */
    private static final String[][] LINKS = {
        {"type", "derived", "type", "immediatederivative"},
        {"relationship", "derived", "relationship", "immediatederivative"},
        {"relationship", "fromtype", "type", "fromrel"},
        {"relationship", "totype", "type", "torel"},
        {"menu", "menu", "menu", "parent"},
        {"menu", "command", "command", "parent"},
        {"channel", "command", "command", "parent"},
        {"portal", "channel", "channel", "parent"},
    };

    /** One object of the server: its kind and its ordered fields, each with one or more values. */
    static final class Item {
        final String kind;
        final LinkedHashMap<String, List<String>> fields = new LinkedHashMap<>();

        Item(String kind) {
            this.kind = kind;
        }

        List<String> get(String field) {
            List<String> values = fields.get(field);
            return values == null ? List.of() : values;
        }

        String first(String field) {
            List<String> values = get(field);
            return values.isEmpty() ? "" : values.get(0);
        }

        void add(String field, String value) {
            fields.computeIfAbsent(field, k -> new ArrayList<>()).add(value);
        }

        /** Replaces the values of a field; an existing field keeps its place in the order. */
        void set(String field, String value) {
            List<String> values = new ArrayList<>();
            values.add(value);
            fields.put(field, values);
        }

        void remove(String field, String value) {
            List<String> values = fields.get(field);
            if (values != null) {
                values.remove(value);
            }
        }

        /** A deep copy of the fields, to compare before and after a write. */
        Map<String, List<String>> copy() {
            Map<String, List<String>> copy = new LinkedHashMap<>();
            fields.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
            return copy;
        }
    }

    private static Store instance;

    /** Names sort without regard to case, and names that differ only in case stay apart. */
    private static final Comparator<String> NAME_ORDER =
            String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private final Map<String, TreeMap<String, Item>> admin = new HashMap<>();
    /** Business objects, connections and paths by id. */
    final Map<String, Item> objects = new LinkedHashMap<>();
    final Map<String, String> env = new HashMap<>();
    /** The stand-in's root folder: the folder that holds server.mql. */
    final File root;
    private int nextA = 4001;
    private int nextB = 1;

    private Store() {
        URL resource = Store.class.getResource("/server.mql");
        String property = System.getProperty("ixrorix.server.mql");
        if (resource == null && property == null) {
            throw new IllegalStateException("The server stand-in finds no server.mql on the class path");
        }
        try {
            if (resource != null && "file".equals(resource.getProtocol())) {
                root = new File(resource.toURI()).getParentFile();
            } else {
                root = new File(property == null ? "server.mql" : property).getAbsoluteFile().getParentFile();
            }
            String script;
            if (property != null) {
                script = Files.readString(new File(property).toPath(), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = resource.openStream()) {
                    script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            // Windows separators are turned round so that seeded paths read the same everywhere.
            script = script.replace("${server.root}", root.getPath().replace('\\', '/'));
            new Mql(this, "creator").run(script);
        } catch (IOException | URISyntaxException | MatrixException ex) {
            throw new IllegalStateException("The server stand-in cannot load its seed: " + ex.getMessage(), ex);
        }
    }

    static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /** The store, for an API call made with a connected context. */
    static Store check(Context ctx) throws MatrixException {
        if (ctx == null || !ctx.isConnected()) {
            throw new MatrixException("Error: #1500001: not connected to a server - log on first");
        }
        return get();
    }

    /** Runs MQL as the given user; the reply has no trailing newline. */
    synchronized String mql(String user, String command) throws MatrixException {
        return new Mql(this, user).run(command);
    }

    static MatrixException error(String action, String name, String reason) {
        return new MatrixException("Error: #1900068: " + action + " failed - '" + name + "' " + reason);
    }

    static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    // ------------------------------------------------------------------ admin objects

    TreeMap<String, Item> admins(String kind) {
        return admin.computeIfAbsent(kind, k -> new TreeMap<>(NAME_ORDER));
    }

    /** An admin object by name, or null. An owned attribute is also found as "owner.attribute". */
    Item admin(String kind, String name) {
        Item item = admins(kind).get(name);
        int dot = name.indexOf('.');
        if (item == null && kind.equals("attribute") && dot > 0) {
            Item owned = admins(kind).get(name.substring(dot + 1));
            if (owned != null && owned.first("owner").equals(name.substring(0, dot))) {
                return owned;
            }
        }
        return item;
    }

    Item addAdmin(String kind, String name) {
        Item item = new Item(kind);
        item.set("name", name);
        admins(kind).put(name, item);
        return item;
    }

    void deleteAdmin(Item item) {
        relink(item, item.copy(), true);
        admins(item.kind).remove(item.first("name"));
    }

    /**
     * Keeps back links in step after a write to an admin object: a name added to a link field is
     * added to the target's back field, a name removed is removed there. A deleted object is also
     * removed from the link fields of the objects that point to it.
     */
    void relink(Item item, Map<String, List<String>> before, boolean deleted) {
        String name = item.first("name");
        for (String[] link : LINKS) {
            if (link[0].equals(item.kind)) {
                List<String> now = deleted ? List.of() : item.get(link[1]);
                for (String old : before.getOrDefault(link[1], List.of())) {
                    Item target = admins(link[2]).get(old);
                    if (!now.contains(old) && target != null) {
                        target.remove(link[3], name);
                    }
                }
                for (String value : now) {
                    Item target = admins(link[2]).get(value);
                    if (target != null && !target.get(link[3]).contains(name)) {
                        target.add(link[3], name);
                    }
                }
            }
            if (deleted && link[2].equals(item.kind)) {
                for (String value : item.get(link[3])) {
                    Item source = admins(link[0]).get(value);
                    if (source != null) {
                        source.remove(link[1], name);
                    }
                }
            }
        }
    }

    /**
     * A new type or relationship derived from another one repeats the parent's attributes in
     * front of its own, and takes the parent's policies when it names none.
     */
    void inherit(Item item) {
        Item parent = admins(item.kind).get(item.first("derived"));
        if (parent == null) {
            return;
        }
        List<String> owners = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> parentOwners = parent.get("attribute.owner");
        List<String> parentNames = parent.get("attribute");
        for (int i = 0; i < parentNames.size(); i++) {
            if (!item.get("attribute").contains(parentNames.get(i))) {
                owners.add(i < parentOwners.size() ? parentOwners.get(i) : "");
                names.add(parentNames.get(i));
            }
        }
        if (!names.isEmpty()) {
            owners.addAll(item.get("attribute.owner"));
            names.addAll(item.get("attribute"));
            item.fields.put("attribute.owner", owners);
            item.fields.put("attribute", names);
        }
        if (item.get("policy").isEmpty() && !parent.get("policy").isEmpty()) {
            item.fields.put("policy", new ArrayList<>(parent.get("policy")));
        }
    }

    /** The type itself, then its parent, grandparent and so on. */
    List<String> ancestors(String kind, String name) {
        List<String> chain = new ArrayList<>();
        for (Item item = admins(kind).get(name); item != null && !chain.contains(item.first("name"));
                item = admins(kind).get(item.first("derived"))) {
            chain.add(item.first("name"));
        }
        if (chain.isEmpty()) {
            chain.add(name);
        }
        return chain;
    }

    // ------------------------------------------------------------------ objects

    String newId() {
        String id;
        do {
            id = ID_PREFIX + nextA + "." + nextB;
            if (++nextB > 65535) {
                nextB = 1;
                nextA++;
            }
        } while (objects.containsKey(id));
        return id;
    }

    static String newPhysicalId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** A business object by id or physical id, or null. */
    Item bus(String id) {
        Item item = objects.get(id);
        if (item != null) {
            return item.kind.equals("bus") ? item : null;
        }
        for (Item bus : objects.values()) {
            if (bus.kind.equals("bus") && bus.first("physicalid").equals(id)) {
                return bus;
            }
        }
        return null;
    }

    Item bus(String type, String name, String revision) {
        for (Item bus : objects.values()) {
            if (bus.kind.equals("bus") && bus.first("type").equals(type) && bus.first("name").equals(name)
                    && bus.first("revision").equals(revision)) {
                return bus;
            }
        }
        return null;
    }

    /** A connection by id, with or without the "R" that marks a connection end. */
    Item connection(String id) {
        Item item = objects.get(id.startsWith("R") ? id.substring(1) : id);
        return item != null && item.kind.equals("connection") ? item : null;
    }

    Item path(String id) {
        Item item = objects.get(id);
        return item != null && item.kind.equals("path") ? item : null;
    }

    /** Business objects whose type (or with expandType, an ancestor type), name and revision match. */
    List<Item> query(String typePattern, String namePattern, String revisionPattern, boolean expandType) {
        List<Item> found = new ArrayList<>();
        for (Item bus : objects.values()) {
            if (!bus.kind.equals("bus") || !Mql.matches(namePattern, bus.first("name"))
                    || !Mql.matches(revisionPattern, bus.first("revision"))) {
                continue;
            }
            List<String> types = expandType ? ancestors("type", bus.first("type")) : List.of(bus.first("type"));
            if (types.stream().anyMatch(t -> Mql.matches(typePattern, t))) {
                found.add(bus);
            }
        }
        found.sort(Comparator.comparing((Item i) -> i.first("type")).thenComparing(i -> i.first("name"))
                .thenComparing(i -> i.first("revision")));
        return found;
    }

    /** Adds one history entry, stored with the prefixes the server shows. */
    static void addHistory(Item item, String user, String event, String description) {
        item.add("history.time", "time: " + now());
        item.add("history.user", "user: " + user);
        item.add("history.event", event);
        item.add("history.state", "state: " + item.first("current"));
        item.add("history.description", description);
    }

    /** Fills the attribute[...] fields of a new object with the defaults of its type's attributes. */
    private void addAttributes(Item item, Item type) {
        List<String> owners = type.get("attribute.owner");
        List<String> names = type.get("attribute");
        for (int i = 0; i < names.size(); i++) {
            String owner = i < owners.size() ? owners.get(i) : "";
            String name = owner.isEmpty() ? names.get(i) : owner + "." + names.get(i);
            Item attribute = admin("attribute", name);
            item.add("attribute[" + name + "]", attribute == null ? "" : attribute.first("default"));
        }
    }

    Item createBus(String type, String name, String revision, String policy, String vault, String user)
            throws MatrixException {
        String action = "add business object";
        Item typeItem = admins("type").get(type);
        if (typeItem == null) {
            throw error(action, type, "is not a type");
        }
        if (typeItem.first("abstract").equals("TRUE")) {
            throw error(action, type, "is an abstract type");
        }
        if (bus(type, name, revision) != null) {
            throw error(action, type + " " + name + " " + revision, "already exists");
        }
        if (policy == null || policy.isEmpty()) {
            policy = typeItem.first("policy");
        }
        Item policyItem = admins("policy").get(policy);
        if (policyItem == null) {
            throw error(action, policy, "is not a policy");
        }
        if (vault == null || vault.isEmpty()) {
            vault = VAULT;
        }
        Item person = admins("person").get(user);
        String id = newId();
        String now = now();
        Item bus = new Item("bus");
        bus.add("type", type);
        bus.add("name", name);
        bus.add("revision", revision);
        bus.add("id", id);
        bus.add("physicalid", newPhysicalId());
        bus.add("description", "");
        bus.add("originated", now);
        bus.add("modified", now);
        bus.add("lattice", vault);
        bus.add("policy", policy);
        bus.add("owner", user);
        bus.add("current", policyItem.first("state"));
        bus.add("organization", person == null ? "" : person.first("organization"));
        bus.add("project", person == null ? "" : person.first("project"));
        bus.add("vault", vault);
        addAttributes(bus, typeItem);
        addHistory(bus, user, "create", "");
        objects.put(id, bus);
        return bus;
    }

    /** The end of a new connection: a business object id, or "R" and a connection id. */
    private String end(String id) throws MatrixException {
        if (bus(id) != null) {
            return bus(id).first("id");
        }
        if (connection(id) != null) {
            return "R" + connection(id).first("id");
        }
        throw error("add connection", id, "is neither a business object nor a connection");
    }

    Item connect(String relationship, String from, String to) throws MatrixException {
        Item rel = admins("relationship").get(relationship);
        if (rel == null) {
            throw error("add connection", relationship, "is not a relationship");
        }
        if (rel.first("abstract").equals("TRUE")) {
            throw error("add connection", relationship, "is an abstract relationship");
        }
        String now = now();
        Item connection = new Item("connection");
        String id = newId();
        connection.add("type", relationship);
        connection.add("id", id);
        connection.add("physicalid", newPhysicalId());
        connection.add("originated", now);
        connection.add("modified", now);
        connection.add("fromall", end(from));
        connection.add("toall", end(to));
        addAttributes(connection, rel);
        objects.put(id, connection);
        return connection;
    }

    /** Deletes an object; the connections at a deleted object or connection go with it. */
    void delete(Item item) {
        String id = item.first("id");
        objects.remove(id);
        String ref = item.kind.equals("connection") ? "R" + id : id;
        for (Item connection : new ArrayList<>(objects.values())) {
            if (connection.kind.equals("connection") && objects.containsKey(connection.first("id"))
                    && (connection.first("fromall").equals(ref) || connection.first("toall").equals(ref))) {
                delete(connection);
            }
        }
    }
}

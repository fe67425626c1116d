/*
 * Stand-in for the PLM server's client API: a business object, named by id or by type, name,
 * revision and vault. Files checked in live in the store's folder under the stand-in's root.
 */
package matrix.db;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {

    private String id;
    private String type;
    private String name;
    private String revision;
    private String vault;
    private String description;

    public BusinessObject(String id) {
        this.id = id;
    }

    public BusinessObject(String type, String name, String revision, String vault) {
        this.type = type;
        this.name = name;
        this.revision = revision;
        this.vault = vault;
    }

    private Store.Item find(Store store) {
        return id != null ? store.bus(id) : store.bus(type, name, revision);
    }

    /** The object in the store; an error when it does not exist. */
    private Store.Item item(Store store) throws MatrixException {
        Store.Item bus = find(store);
        if (bus == null) {
            throw Store.error("open business object", id != null ? id : type + " " + name + " " + revision, "does not exist");
        }
        return bus;
    }

    public boolean exists(Context ctx) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            return find(store) != null;
        }
    }

    public void create(Context ctx, String policy) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            id = store.createBus(type, name, revision, policy, vault, ctx.getUser()).first("id");
        }
    }

    public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item bus = item(store);
            Mql.setValues(bus, attributes.pairs());
            Store.addHistory(bus, ctx.getUser(), "modify", "");
        }
    }

    /** The description is written by the next update. */
    public void setDescription(Context ctx, String description) throws MatrixException {
        Store.check(ctx);
        this.description = description;
    }

    public void update(Context ctx) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item bus = item(store);
            if (description != null) {
                Mql.setValues(bus, List.<String[]>of(new String[]{"description", description}));
                description = null;
            }
        }
    }

    /** Connects this object and the other one; with isTo this object is the from end. */
    public Relationship connect(Context ctx, RelationshipType relType, boolean isTo, BusinessObject other) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            String self = item(store).first("id");
            String that = other.item(store).first("id");
            return new Relationship(store.connect(relType.getName(), isTo ? self : that, isTo ? that : self).first("id"));
        }
    }

    /** Copies a checked-in file into dir. */
    public void checkoutFile(Context ctx, boolean lock, String format, String fileName, String dir) throws MatrixException {
        // The lock argument is not used in this stub, so a checkout never locks the object, unlike
        // the PLM client API, where true locks it.
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item bus = item(store);
            String prefix = "format[" + format + "].file[" + fileName + "].";
            Store.Item fileStore = store.admin("store", bus.first(prefix + "store"));
            if (fileStore == null) {
                throw Store.error("checkout business object", fileName, "is not checked in with format " + format);
            }
            copy(new File(fileStore.first("path"), bus.first(prefix + "locationfile")), new File(dir, fileName));
        }
    }

    /** Copies dir/fileName into the store of the object's policy and records it on the object. */
    public void checkinFile(Context ctx, boolean unlock, boolean append, String host, String format, String fileName, String dir) throws MatrixException {
        // The unlock, append and host arguments are not used in this stub. A checkin never unlocks
        // the object, and it keeps the object's other files of the same format whatever append
        // says, unlike the PLM client API, which replaces them unless append is true.
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item bus = item(store);
            Store.Item policy = store.admin("policy", bus.first("policy"));
            String storeName = policy == null || policy.first("store").isEmpty() ? "STORE" : policy.first("store");
            Store.Item fileStore = store.admin("store", storeName);
            if (fileStore == null) {
                throw Store.error("checkin business object", storeName, "is not a store");
            }
            File source = new File(dir, fileName);
            String location = bus.first("id") + "/" + fileName;
            copy(source, new File(fileStore.first("path"), location));
            String size = String.valueOf(source.length());
            List<String> formats = bus.get("format.file.format");
            List<String> names = bus.get("format.file.name");
            int index = -1;
            for (int i = 0; i < names.size(); i++) {
                if (names.get(i).equals(fileName) && i < formats.size() && formats.get(i).equals(format)) {
                    index = i;
                }
            }
            if (index < 0) {
                bus.add("format.file.format", format);
                bus.add("format.file.name", fileName);
                bus.add("format.file.size", size);
            } else {
                bus.fields.get("format.file.size").set(index, size);
            }
            String prefix = "format[" + format + "].file[" + fileName + "].";
            bus.set(prefix + "store", storeName);
            bus.set(prefix + "locationfile", location);
            bus.set("modified", Store.now());
            Store.addHistory(bus, ctx.getUser(), "checkin", "format: " + format + " file: " + fileName);
        }
    }

    private static void copy(File source, File target) throws MatrixException {
        try {
            target.getAbsoluteFile().getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            throw new MatrixException("Error: #1500040: file copy failed - " + ex);
        }
    }

    public BusinessObjectWithSelect select(Context ctx, StringList selects) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            BusinessObjectWithSelect data = new BusinessObjectWithSelect();
            data.fill(item(store), selects);
            return data;
        }
    }
}

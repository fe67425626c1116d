/*
 * Stand-in for the PLM server's client API: a connection, known by its id.
 */
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {

    private final String id;

    public Relationship(String id) {
        this.id = id;
    }

    /** The connection's id. */
    public String getName() {
        return id;
    }

    public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            Mql.setValues(item(store, id), attributes.pairs());
        }
    }

    private static Store.Item item(Store store, String id) throws MatrixException {
        Store.Item connection = store.connection(id);
        if (connection == null) {
            throw Store.error("open connection", id, "does not exist");
        }
        return connection;
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context ctx, String[] ids, StringList selects) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            RelationshipWithSelectList list = new RelationshipWithSelectList();
            for (String id : ids) {
                RelationshipWithSelect data = new RelationshipWithSelect();
                data.fill(item(store, id), selects);
                list.add(data);
            }
            return list;
        }
    }
}

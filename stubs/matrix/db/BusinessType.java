/*
 * Stand-in for the PLM server's client API: a type of business object.
 */
package matrix.db;

import java.util.List;
import matrix.util.MatrixException;

public class BusinessType {

    private final String name;

    public BusinessType(String name, Vault vault) {
        this.name = name;
    }

    /**
     * The relationships that allow this type (or one of its ancestors) at their to end (to) or
     * their from end (from), read from the relationships' totype and fromtype.
     */
    public RelationshipTypeList getRelationshipTypes(Context ctx, boolean to, boolean from, boolean recurse) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            if (store.admin("type", name) == null) {
                throw Store.error("open type", name, "does not exist");
            }
            List<String> types = store.ancestors("type", name);
            RelationshipTypeList list = new RelationshipTypeList();
            for (Store.Item relationship : store.admins("relationship").values()) {
                if (to && relationship.get("totype").stream().anyMatch(types::contains)
                        || from && relationship.get("fromtype").stream().anyMatch(types::contains)) {
                    list.add(new RelationshipType(relationship.first("name")));
                }
            }
            return list;
        }
    }
}

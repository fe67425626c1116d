/*
 * Stand-in for the PLM server's client API: walks a list of relationship types; next() moves
 * on and tells whether there is an element, obj() gives it.
 */
package matrix.db;

public class RelationshipTypeItr {

    private final RelationshipTypeList list;
    private int index = -1;

    public RelationshipTypeItr(RelationshipTypeList list) {
        this.list = list;
    }

    public boolean next() {
        return ++index < list.size();
    }

    public Object obj() {
        return index < list.size() ? list.get(index) : null;
    }
}

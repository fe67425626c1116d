package matrix.db;

public class RelationshipTypeItr {
    public RelationshipTypeItr(RelationshipTypeList list) { }
    public boolean next() { return false; }
    public Object obj() { return null; }
}

package matrix.db;

public class RelationshipType {
    public RelationshipType(String name) { }
    public String getName() { return null; }
}

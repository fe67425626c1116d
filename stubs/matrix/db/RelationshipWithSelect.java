package matrix.db;

public class RelationshipWithSelect {
    public String getSelectData(String select) { return ""; }
}

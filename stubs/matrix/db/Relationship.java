package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    public Relationship(String id) { }
    public String getName() { return null; }
    public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException { }
    public static RelationshipWithSelectList getSelectRelationshipData(Context ctx, String[] ids, StringList selects) throws MatrixException { return null; }
}

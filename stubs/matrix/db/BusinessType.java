package matrix.db;

import matrix.util.MatrixException;

public class BusinessType {
    public BusinessType(String name, Vault vault) { }
    public RelationshipTypeList getRelationshipTypes(Context ctx, boolean to, boolean from, boolean recurse) throws MatrixException { return null; }
}

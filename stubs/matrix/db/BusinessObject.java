package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    public BusinessObject(String id) { }
    public BusinessObject(String type, String name, String revision, String vault) { }
    public boolean exists(Context ctx) throws MatrixException { return false; }
    public void create(Context ctx, String policy) throws MatrixException { }
    public void setAttributes(Context ctx, AttributeList attributes) throws MatrixException { }
    public void setDescription(Context ctx, String description) throws MatrixException { }
    public void update(Context ctx) throws MatrixException { }
    public Relationship connect(Context ctx, RelationshipType relType, boolean isTo, BusinessObject other) throws MatrixException { return null; }
    public void checkoutFile(Context ctx, boolean lock, String format, String fileName, String dir) throws MatrixException { }
    public void checkinFile(Context ctx, boolean unlock, boolean append, String host, String format, String fileName, String dir) throws MatrixException { }
    public BusinessObjectWithSelect select(Context ctx, StringList selects) throws MatrixException { return null; }
}

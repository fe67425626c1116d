package matrix.db;

import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Query {
    public Query() { }
    public void open(Context ctx) throws MatrixException { }
    public void close(Context ctx) throws MatrixException { }
    public void setBusinessObjectType(String type) { }
    public void setBusinessObjectName(String name) { }
    public void setBusinessObjectRevision(String revision) { }
    public void setObjectLimit(short limit) { }
    public void setExpandType(boolean expand) { }
    public QueryIterator getIterator(Context ctx, SelectList selects, short pageSize, StringList orderBy) throws MatrixException { return null; }
}

/*
 * Stand-in for the PLM server's client API: a query for business objects by type, name and
 * revision patterns, sorted by type, name and revision.
 */
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

public class Query {

    private String type = "*";
    private String name = "*";
    private String revision = "*";
    private short limit;
    private boolean expandType;

    public Query() {
    }

    public void open(Context ctx) throws MatrixException {
        Store.check(ctx);
    }

    /** Closing twice is allowed. */
    public void close(Context ctx) throws MatrixException {
        Store.check(ctx);
    }

    public void setBusinessObjectType(String type) {
        this.type = type;
    }

    public void setBusinessObjectName(String name) {
        this.name = name;
    }

    public void setBusinessObjectRevision(String revision) {
        this.revision = revision;
    }

    /** 0 means no limit. */
    public void setObjectLimit(short limit) {
        this.limit = limit;
    }

    public void setExpandType(boolean expand) {
        this.expandType = expand;
    }

    /** The found objects with the selected values; the order is always type, name, revision. */
    public QueryIterator getIterator(Context ctx, SelectList selects, short pageSize, StringList orderBy) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            QueryIterator iterator = new QueryIterator();
            for (Store.Item bus : store.query(type, name, revision, expandType)) {
                if (limit > 0 && iterator.rows.size() == limit) {
                    break;
                }
                BusinessObjectWithSelect data = new BusinessObjectWithSelect();
                data.fill(bus, selects);
                iterator.rows.add(data);
            }
            return iterator;
        }
    }
}

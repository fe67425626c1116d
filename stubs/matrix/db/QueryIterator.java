/*
 * Stand-in for the PLM server's client API: the rows of a query; it stays usable after the
 * query is closed.
 */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

public class QueryIterator implements AutoCloseable {

    final List<BusinessObjectWithSelect> rows = new ArrayList<>();
    private int index;

    public boolean hasNext() {
        return index < rows.size();
    }

    public BusinessObjectWithSelect next() {
        return rows.get(index++);
    }

    public void close() {
        index = rows.size();
    }
}

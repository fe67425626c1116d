package matrix.db;

public class QueryIterator implements AutoCloseable {
    public boolean hasNext() { return false; }
    public BusinessObjectWithSelect next() { return null; }
    public void close() { }
}

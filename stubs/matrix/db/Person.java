package matrix.db;

import matrix.util.MatrixException;

public class Person {
    public Person(String name) { }
    public boolean isAssigned(Context ctx, String name) throws MatrixException { return false; }
}

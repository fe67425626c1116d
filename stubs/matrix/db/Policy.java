package matrix.db;

import matrix.util.MatrixException;

public class Policy {
    public Policy(String name) { }
    public String getFirstInSequence(Context ctx) throws MatrixException { return null; }
}

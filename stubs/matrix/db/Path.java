package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Path {
    public static PathWithSelectList getSelectPathData(Context ctx, String[] ids, StringList selects) throws MatrixException { return null; }
}

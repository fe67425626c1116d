/*
 * Stand-in for the PLM server's client API: paths, read by id.
 */
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Path {

    public static PathWithSelectList getSelectPathData(Context ctx, String[] ids, StringList selects) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            PathWithSelectList list = new PathWithSelectList();
            for (String id : ids) {
                Store.Item path = store.path(id);
                if (path == null) {
                    throw Store.error("open path", id, "does not exist");
                }
                PathWithSelect data = new PathWithSelect();
                data.fill(path, selects);
                list.add(data);
            }
            return list;
        }
    }
}

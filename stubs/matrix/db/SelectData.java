/*
 * Stand-in for the PLM server's client API: the selected values of an object, a connection or a
 * path, shared by BusinessObjectWithSelect, RelationshipWithSelect and PathWithSelect.
 */
package matrix.db;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class SelectData {

    private final Map<String, String> data = new HashMap<>();

    /** Keeps each select's values, joined by commas. */
    void fill(Store.Item item, List<String> selects) {
        for (String select : selects) {
            data.put(select, String.join(",", Mql.values(item, select)));
        }
    }

    /** The value of a select, "" when it was not selected or has no value. */
    public String getSelectData(String select) {
        return data.getOrDefault(select, "");
    }
}

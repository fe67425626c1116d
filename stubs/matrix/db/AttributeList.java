/*
 * Stand-in for the PLM server's client API: a list of attribute values.
 */
package matrix.db;

import java.util.ArrayList;
import java.util.List;

public class AttributeList extends java.util.Vector<Attribute> {

    /** The list as field and value pairs for the interpreter. */
    List<String[]> pairs() {
        List<String[]> pairs = new ArrayList<>();
        for (Attribute attribute : this) {
            pairs.add(new String[]{attribute.type.name, attribute.value});
        }
        return pairs;
    }
}

/*
 * Stand-in for the PLM server's client API: a list of selects with the basic ones by method.
 */
package matrix.util;

public class SelectList extends StringList {
    public void addType() { add("type"); }
    public void addName() { add("name"); }
    public void addRevision() { add("revision"); }
    public void addId() { add("id"); }
    public void addDescription() { add("description"); }
}

package matrix.util;

public class SelectList extends StringList {
    public void addType() { add("type"); }
    public void addName() { add("name"); }
    public void addRevision() { add("revision"); }
    public void addId() { add("id"); }
    public void addDescription() { add("description"); }
}

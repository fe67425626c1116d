package matrix.db;

public class AttributeType {
    public AttributeType(String name) { }
}

package matrix.db;

public class Attribute {
    public Attribute(AttributeType type, String value) { }
}

package matrix.db;

public class AttributeList extends java.util.Vector<Attribute> {
}

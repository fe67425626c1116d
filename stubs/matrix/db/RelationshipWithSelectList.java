package matrix.db;

public class RelationshipWithSelectList extends java.util.Vector<RelationshipWithSelect> {
}

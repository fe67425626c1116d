package matrix.db;

public class RelationshipTypeList extends java.util.ArrayList<RelationshipType> {
}

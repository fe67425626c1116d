/*
 * Stand-in for the PLM server's client API: a list of relationship types.
 */
package matrix.db;

public class RelationshipTypeList extends java.util.ArrayList<RelationshipType> {
}

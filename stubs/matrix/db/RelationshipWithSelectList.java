/*
 * Stand-in for the PLM server's client API: selected values of several connections.
 */
package matrix.db;

public class RelationshipWithSelectList extends java.util.Vector<RelationshipWithSelect> {
}

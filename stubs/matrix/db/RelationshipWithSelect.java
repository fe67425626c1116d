/*
 * Stand-in for the PLM server's client API: the selected values of a connection.
 */
package matrix.db;

public class RelationshipWithSelect extends SelectData {
}

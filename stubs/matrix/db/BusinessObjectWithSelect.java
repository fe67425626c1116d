/*
 * Stand-in for the PLM server's client API: the selected values of a business object.
 */
package matrix.db;

public class BusinessObjectWithSelect extends SelectData {
}

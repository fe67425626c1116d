/*
 * Stand-in for the PLM server's client API: the selected values of a path.
 */
package matrix.db;

public class PathWithSelect extends SelectData {
}

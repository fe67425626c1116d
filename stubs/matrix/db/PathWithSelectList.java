/*
 * Stand-in for the PLM server's client API: selected values of several paths.
 */
package matrix.db;

public class PathWithSelectList extends java.util.Vector<PathWithSelect> {
}

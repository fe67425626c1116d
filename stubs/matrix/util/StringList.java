/*
 * Stand-in for the PLM server's client API: a list of strings (selects, order by).
 */
package matrix.util;

public class StringList extends java.util.ArrayList<String> {
}

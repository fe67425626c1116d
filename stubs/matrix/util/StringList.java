package matrix.util;

public class StringList extends java.util.ArrayList<String> {
}

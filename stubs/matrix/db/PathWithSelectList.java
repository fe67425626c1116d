package matrix.db;

public class PathWithSelectList extends java.util.Vector<PathWithSelect> {
}

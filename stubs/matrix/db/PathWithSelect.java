package matrix.db;

public class PathWithSelect {
    public String getSelectData(String select) { return ""; }
}

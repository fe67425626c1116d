package matrix.db;

public class BusinessObjectWithSelect {
    public String getSelectData(String select) { return ""; }
}

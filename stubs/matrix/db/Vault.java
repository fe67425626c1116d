package matrix.db;

public class Vault {
    public Vault(String name) { }
    public String getName() { return null; }
}

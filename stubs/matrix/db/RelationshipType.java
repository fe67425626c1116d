/*
 * Stand-in for the PLM server's client API: a relationship type, known by name.
 */
package matrix.db;

public class RelationshipType {

    private final String name;

    public RelationshipType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

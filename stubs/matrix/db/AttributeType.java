/*
 * Stand-in for the PLM server's client API: an attribute name, possibly "owner.attribute".
 */
package matrix.db;

public class AttributeType {

    final String name;

    public AttributeType(String name) {
        this.name = name;
    }
}

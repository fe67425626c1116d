/*
 * Stand-in for the PLM server's client API: a person.
 */
package matrix.db;

import matrix.util.MatrixException;

public class Person {

    private final String name;

    public Person(String name) {
        this.name = name;
    }

    /** True when the name is the person or one of the roles and groups assigned to it. */
    public boolean isAssigned(Context ctx, String roleOrGroup) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item person = store.admin("person", name);
            if (person == null) {
                throw Store.error("open person", name, "does not exist");
            }
            return name.equals(roleOrGroup) || person.get("assignment").contains(roleOrGroup);
        }
    }
}

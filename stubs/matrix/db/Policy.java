/*
 * Stand-in for the PLM server's client API: a policy.
 */
package matrix.db;

import matrix.util.MatrixException;

public class Policy {

    private final String name;

    public Policy(String name) {
        this.name = name;
    }

    /** The first revision of the policy's sequence, e.g. "A" for "A,B,C". */
    public String getFirstInSequence(Context ctx) throws MatrixException {
        Store store = Store.check(ctx);
        synchronized (store) {
            Store.Item policy = store.admin("policy", name);
            if (policy == null) {
                throw Store.error("open policy", name, "does not exist");
            }
            return policy.first("sequence").split(",")[0].trim();
        }
    }
}

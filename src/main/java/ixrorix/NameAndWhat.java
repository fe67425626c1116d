package ixrorix;

/**
 * Splits a list entry "name (Type)" into the name and the kind of admin object. Only a trailing
 * " (Command)", " (Menu)", " (Channel)", " (Portal)", " (Form)" or " (Table)" counts as the suffix,
 * so a name may hold parentheses itself; an entry without it is a Command (tree roots carry the
 * " (Command)" suffix, list entries do not).
 */
public class NameAndWhat {

    public String name;
    public String what;

    public NameAndWhat(String nameAndWhat) {
        name = nameAndWhat;
        what = "Command";
        // The first kind whose suffix matches wins; none of the suffixes ends another, so the
        // order of the list does not matter.
        for (String kind : new String[]{"Command", "Menu", "Channel", "Portal", "Form", "Table"}) {
            if (nameAndWhat.endsWith(" (" + kind + ")")) {
                // Cuts off the kind plus the space and both parentheses, three characters: "Main
                // (Menu)" gives "Main".
                name = nameAndWhat.substring(0, nameAndWhat.length() - kind.length() - 3);
                what = kind;
                break;
            }
        }
    }
}

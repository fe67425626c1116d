package ixrorix;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Compares the text of any objects (strings, tree nodes, table cells): names case-insensitively,
 * dotted IDs numerically part by part, or dates parsed with a given format.
 */
public class UniversalComparator implements Comparator<Object> {

    public enum eComparatorType { name, id, date }

    private final eComparatorType type;
    private final SimpleDateFormat dateFormat;

    public UniversalComparator() {
        this(eComparatorType.name, null);
    }

    public UniversalComparator(eComparatorType type) {
        this(type, null);
    }

    public UniversalComparator(eComparatorType type, SimpleDateFormat dateFormat) {
        this.type = type;
        this.dateFormat = dateFormat;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Null compares as the empty string, so null cells sort with empty ones.
        String s1 = o1 == null ? "" : o1.toString();
        String s2 = o2 == null ? "" : o2.toString();
        switch (type) {
            case id:
                return compareIds(s1, s2);
            case date:
                return compareDates(s1, s2);
            default:
                // Case-insensitive, so "abc" and "ABC" compare equal.
                return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
        }
    }

    /**
     * "1.2.10.4" after "1.2.9.4"; text that is not made of numbers is compared as a name.
     */
    private int compareIds(String s1, String s2) {
        String[] p1 = s1.split("\\.");
        String[] p2 = s2.split("\\.");
        try {
            // The common parts decide first; then the shorter ID sorts first, so "1.2" comes
            // before "1.2.0".
            for (int i = 0; i < Math.min(p1.length, p2.length); i++) {
                // A part that is not a number, is empty or is out of the long range ends the loop,
                // and the whole text is compared as a name.
                int c = Long.compare(Long.parseLong(p1[i]), Long.parseLong(p2[i]));
                if (c != 0)
                    return c;
            }
            return Integer.compare(p1.length, p2.length);
        } catch (NumberFormatException ex) {
            return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
        }
    }

    /**
     * Dates in time order; text that does not parse sorts before all dates, as a name.
     */
    private int compareDates(String s1, String s2) {
        Date d1 = parse(s1);
        Date d2 = parse(s2);
        if (d1 != null && d2 != null)
            return d1.compareTo(d2);
        if (d1 == null && d2 == null)
            return String.CASE_INSENSITIVE_ORDER.compare(s1, s2);
        // Only one of them parsed; the unparsable one sorts first.
        return d1 == null ? -1 : 1;
    }

    private Date parse(String s) {
        // Without a format every value counts as unparsable and is compared as a name.
        if (dateFormat == null)
            return null;
        try {
            // DateFormat.parse may stop before the end, so text that starts with a date still
            // parses.
            return dateFormat.parse(s);
        } catch (ParseException ex) {
            return null;
        }
    }
}

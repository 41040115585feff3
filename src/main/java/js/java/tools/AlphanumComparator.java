package js.java.tools;

import java.math.BigInteger;
import java.util.Comparator;

/**
 * Orders names such as platforms: runs of digits compare by their value, other characters one by
 * one, so "2" comes before "10" and "E2" before "E10".
 */
public class AlphanumComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            // A digit against a non-digit compares as characters: "1" comes before "A" because '1'
            // < 'A'.
            if (isDigit(a.charAt(i)) && isDigit(b.charAt(j))) {
                int ei = digitsEnd(a, i);
                int ej = digitsEnd(b, j);
                // BigInteger, so digit runs of any length compare without overflow.
                int c = new BigInteger(a.substring(i, ei)).compareTo(new BigInteger(b.substring(j, ej)));
                if (c != 0) {
                    return c;
                }
                i = ei;
                j = ej;
            } else if (a.charAt(i) != b.charAt(j)) {
                // Character difference: "E2" against "F1" gives 'E' - 'F' = -1.
                return a.charAt(i) - b.charAt(j);
            } else {
                i++;
                j++;
            }
        }
        if (i < a.length() || j < b.length()) {
            // The name that goes on after the common part comes later.
            return i < a.length() ? 1 : -1;
        }
        // Equal but for leading zeros ("01", "1"): still two names.
        return a.compareTo(b);
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static int digitsEnd(String s, int from) {
        while (from < s.length() && isDigit(s.charAt(from))) {
            from++;
        }
        return from;
    }
}

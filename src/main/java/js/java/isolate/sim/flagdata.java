package js.java.isolate.sim;

import java.text.ParseException;
import java.util.LinkedList;

/**
 * The flags of a plan line, e.g. "DE(123)W[1][2]": a run of flags, each one capital letter A-Z,
 * then optionally one number in round brackets, then any number of numbers in square brackets.
 */
public class flagdata {
    /**
     * One parsed flag. wert stays null without round brackets, so "A" and "A(0)" stay apart.
     */
    private static class flag {
        char name;
        Integer wert;
        final LinkedList<Integer> parameter = new LinkedList<>();
    }

    private final LinkedList<flag> flags = new LinkedList<>();
    private final String text;
    /**
     * Index of the next character to read. An error reports it counting from 1.
     */
    private int pos = 0;

    /** Parses the text; a syntax error throws with where it is and what was expected. */
    public flagdata(String text) throws ParseException {
        this.text = text;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (c < 'A' || c > 'Z') {
                throw error("Flag A-Z");
            }
            flag f = new flag();
            f.name = c;
            pos++;
            // Round brackets come at most once and before any square ones: "W[1](2)" fails at the
            // '('.
            if (next('(')) {
                f.wert = number(')');
            }
            while (next('[')) {
                f.parameter.add(number(']'));
            }
            flags.add(f);
        }
    }

    private boolean next(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    /** Reads the digits of a number and its closing bracket. */
    private int number(char close) throws ParseException {
        int start = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            pos++;
        }
        if (pos == start) {
            throw error("Zahl");
        }
        int n;
        try {
            n = Integer.parseInt(text.substring(start, pos));
        } catch (NumberFormatException ex) {
            // Goes back to the first digit, so the error points at the start of a number too long
            // for an int.
            pos = start;
            throw error("Zahl bis " + Integer.MAX_VALUE);
        }
        if (!next(close)) {
            throw error("'" + close + "'");
        }
        return n;
    }

    private ParseException error(String expected) {
        String found = pos < text.length() ? "'" + text.charAt(pos) + "'" : "Ende";
        // For "A(" the message reads "Stelle 3: Zahl erwartet, Ende gefunden". The exception's
        // offset counts from 0.
        return new ParseException("Stelle " + (pos + 1) + ": " + expected + " erwartet, " + found + " gefunden", pos);
    }

    /** The flags in the same notation they are parsed from. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        for (flag f : flags) {
            b.append(f.name);
            if (f.wert != null) {
                // Leading zeros are not kept: "A(007)" comes back as "A(7)".
                b.append('(').append(f.wert).append(')');
            }
            for (int p : f.parameter) {
                b.append('[').append(p).append(']');
            }
        }
        return b.toString();
    }
}

package js.java.tools;

/**
 * A text that equals a String or NumString with the same text, so that it can select a String
 * item in a combo box.
 */
public class NumString {
    private final String text;

    public NumString(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NumString || o instanceof String) {
            // Compared by text, so new NumString("5") equals "5".
            return text.equals(o.toString());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The text's hash, the same as String's own, so equal texts hash alike.
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

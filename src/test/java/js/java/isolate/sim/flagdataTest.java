/*
 * Checks that flagdata parses and prints flag strings in a round trip and reports syntax errors
 * precisely. Each valid string must print back unchanged. Each invalid string must throw a
 * ParseException whose message gives the 1-based position, what was expected there and what was
 * found.
 */
package js.java.isolate.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import org.junit.Test;

public class flagdataTest {

    @Test
    public void syntaxRulesAndErrorMessages() throws Exception {
        for (String good : new String[]{"", "D", "E(12)", "W[1][2]", "AE(3)[4]K[0]"}) {
            assertEquals(good, new flagdata(good).toString());
        }
        // Positions count from 1. "E(" fails at 3, just past the end, reported as "Ende".
        // "E(99999999999)" also fails at 3, where the number exceeds the int maximum.
        String[][] bad = {
            {"x", "Stelle 1: Flag A-Z erwartet, 'x' gefunden"},
            {"E(", "Stelle 3: Zahl erwartet, Ende gefunden"},
            {"E(a)", "Stelle 3: Zahl erwartet, 'a' gefunden"},
            {"W[]", "Stelle 3: Zahl erwartet, ']' gefunden"},
            {"W[1", "Stelle 4: ']' erwartet, Ende gefunden"},
            {"E(1)(2)", "Stelle 5: Flag A-Z erwartet, '(' gefunden"},
            {"E(99999999999)", "Stelle 3: Zahl bis 2147483647 erwartet, '9' gefunden"},
        };
        for (String[] b : bad) {
            try {
                new flagdata(b[0]);
                // Reached only if no exception is thrown; the failing input is the message.
                fail(b[0]);
            } catch (ParseException ex) {
                assertEquals(b[1], ex.getMessage());
            }
        }
    }
}

/*
 * Each test opens a plugin connection to the tester's server, sends request tags and compares the
 * single answer line with what the test data should give. All tests use the same tester window and
 * data, so a change one test makes, such as hiding train 8, can be seen by tests that run after
 * it. Answers are checked exactly where the data is fixed, and by pattern or range where it
 * depends on the clock, the heat or HashMap order.
 */
package js.java.externals.pluginTester;

import static js.java.externals.pluginTester.testWindow.field;
import static js.java.externals.pluginTester.testWindow.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.Test;

/** A plugin's requests to the tester's server, answered from the tester's data. */
public class pluginServTest {

    @Test
    public void connectAndRegister() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<status code=\"220\">Registriert</status>",
                    p.ask("<register name=\"connectTest\" autor=\"a\" version=\"1\" protokoll=\"1\" text=\"t\"/>"));
            // The next answer comes after the registered hook has run.
            p.ask("<simzeit sender=\"x\"/>");
        }
        // An empty task on the event dispatch thread, so that the text area appends queued before
        // it have been made before the areas are read.
        onEdt(new Runnable() {
            @Override
            public void run() {
            }
        });
        main w = testWindow.get();
        // The four messages must appear in this order, ending with the name sent in the register
        // request.
        assertTrue(testWindow.<JTextArea>field(w, "messageTA").getText().contains("Pluginverbindungswunsch 127.0.0.1\n"
                + "Pluginverbindung hergestellt mit 127.0.0.1\nPluginverbindung aufgebaut\nPlugin verbunden: connectTest\n"));
        // The debug copies record the bytes received and sent. The outgoing one includes the
        // newline that send writes after each answer.
        assertTrue(testWindow.<JTextArea>field(w, "tcpinTA").getText().contains("<register name=\"connectTest\""));
        assertTrue(testWindow.<JTextArea>field(w, "tcpoutTA").getText().contains("<status code=\"220\">Registriert</status>\n"));
    }

    @Test
    public void anlageninfo() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<anlageninfo aid=\"86\" name=\"Plugin Test Anlage\" build=\"1\" region=\"Plugin Test Region\" rid=\"7\""
                    + " online=\"true\" regiontel=\"81007\" allgemeintel=\"77114\"/>", p.ask("<anlageninfo/>"));
        }
    }

    @Test
    public void simzeit() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // The single-quoted sender is read through the third group of the attribute pattern
            // and echoed back in double quotes.
            Matcher m = Pattern.compile("<simzeit sender=\"S1\" zeit=\"(\\d+)\"/>").matcher(p.ask("<simzeit sender='S1'/>"));
            assertTrue(m.matches());
            // The clock starts at 08:00 when the window is built.
            long zeit = Long.parseLong(m.group(1));
            // 8 × 3600000 = 28800000 ms is 08:00. A run that takes under an hour stays below
            // 32400000 ms, which is 09:00.
            assertTrue(zeit >= 8 * 3600000L && zeit < 9 * 3600000L);
        }
    }

    @Test
    public void bahnsteigliste() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // E3 and FF1 have no neighbours, yet they are still written with a start and an end
            // tag.
            assertEquals("<bahnsteigliste><bahnsteig name=\"1\" haltepunkt=\"false\"><n>2</n><n>3</n></bahnsteig>"
                    + "<bahnsteig name=\"2\" haltepunkt=\"false\"><n>1</n><n>3</n></bahnsteig>"
                    + "<bahnsteig name=\"3\" haltepunkt=\"false\"><n>1</n><n>2</n></bahnsteig>"
                    + "<bahnsteig name=\"E1\" haltepunkt=\"false\"><n>E2</n></bahnsteig>"
                    + "<bahnsteig name=\"E2\" haltepunkt=\"false\"><n>E1</n></bahnsteig>"
                    + "<bahnsteig name=\"E3\" haltepunkt=\"false\"></bahnsteig>"
                    + "<bahnsteig name=\"FF1\" haltepunkt=\"false\"></bahnsteig></bahnsteigliste>", p.ask("<bahnsteigliste/>"));
        }
    }

    @Test
    public void zugliste() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            String answer = p.ask("<zugliste/>");
            // Either 8 or 9 trains are allowed, because the error test hides train 8 and JUnit
            // does not promise an order of tests.
            assertTrue(answer, answer.matches("<zugliste>(<zug zid=\"\\d\" name=\"[^\"]*\"/>){8,9}</zugliste>"));
            assertTrue(answer, answer.contains("<zug zid=\"4\" name=\"IC 100\"/>"));
        }
    }

    @Test
    public void zugdetails() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<zugdetails zid=\"4\" name=\"IC 100\" verspaetung=\"0\" gleis=\"1\" plangleis=\"1\" von=\"C-City\""
                    + " nach=\"B-Dorf\" sichtbar=\"false\" amgleis=\"false\"/>", p.ask("<zugdetails zid=\"4\"/>"));
        }
    }

    @Test
    public void zugfahrplan() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // Empty flags are still written as flags="", because attr leaves out only null values.
            assertEquals("<zugfahrplan zid=\"6\"><gleis plan=\"2\" name=\"2\" an=\"08:40\" ab=\"08:44\" flags=\"\"/>"
                    + "<gleis plan=\"E1\" name=\"E1\" an=\"08:45\" ab=\"08:46\" flags=\"\"/>"
                    + "<gleis plan=\"FF1\" name=\"FF1\" an=\"08:53\" ab=\"08:55\" flags=\"\"/></zugfahrplan>", p.ask("<zugfahrplan zid=\"6\"/>"));
        }
    }

    @Test
    public void zugfahrplanhtml() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // The single quotes in the row's bgcolor come back as &apos;, alongside the escaped
            // angle brackets.
            assertEquals("<zugfahrplanhtml zid=\"7\">&lt;table cellspacing=2 cellpadding=2 border=0&gt;&lt;tr bgcolor=&apos;#cccccc&apos;&gt;"
                    + "&lt;td&gt;1&lt;/td&gt;&lt;td&gt;09:30&lt;/td&gt;&lt;td&gt;-&lt;/td&gt;&lt;td&gt;09:32&lt;/td&gt;&lt;/tr&gt;&lt;/table&gt;"
                    + "</zugfahrplanhtml>", p.ask("<zugfahrplanhtml zid=\"7\"/>"));
        }
    }

    @Test
    public void ereignisIsNotAnswered() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // Both requests go in one write. The newline between the tags is text outside any tag,
            // and readTag skips it.
            p.send("<ereignis art=\"einfahrt\" zid=\"4\"/>\n<ereignis art=\"fluegeln\" zid=\"4\"/>");
            // Registered events get no answer line, so the next line read must be the answer to
            // this simzeit request.
            assertTrue(p.ask("<simzeit sender=\"e\"/>").startsWith("<simzeit sender=\"e\""));
        }
    }

    @Test
    public void wege() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            String answer = p.ask("<wege/>");
            assertTrue(answer, answer.startsWith("<wege><shape ") && answer.endsWith("/></wege>"));
            // The number of pieces from split, minus one, is the count of elements: 7 shapes and 6
            // connectors.
            assertEquals(7, answer.split("<shape ").length - 1);
            assertEquals(6, answer.split("<connector ").length - 1);
            // Both attribute orders are accepted, because the attributes come from a HashMap.
            assertTrue(answer, answer.matches(".*<shape (type=\"5\" name=\"Gleis1\"|name=\"Gleis1\" type=\"5\")/>.*"));
        }
    }

    @Test
    public void hitze() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            Matcher m = Pattern.compile("<hitze hitze=\"(-?\\d+)\"/>").matcher(p.ask("<hitze/>"));
            assertTrue(m.matches());
            int hitze = Integer.parseInt(m.group(1));
            assertTrue(hitze >= -100 && hitze < 400);
        }
    }

    @Test
    public void funkliste() throws Exception {
        try (testWindow.plugin p = new testWindow.plugin()) {
            // Ausfall 3 has no answer text, so its antwort attribute is left out. The umlaut
            // travels as UTF-8.
            assertEquals("<funkliste><funk name=\"Ausfall 1\" antwort=\"Das dauert noch etwas l\u00e4nger!\"/>"
                    + "<funk name=\"Ausfall 2\" antwort=\"Das ist nicht so gut hier.\"/><funk name=\"Ausfall 3\"/></funkliste>",
                    p.ask("<funkliste/>"));
        }
    }

    @Test
    public void errorsAnswer400AndTheConnectionGoesOn() throws Exception {
        // Marks train 8 on the event dispatch thread and commits it, so the server no longer
        // reports that train.
        final JCheckBox nozug = field(testWindow.zug(8), "nozugCB");
        onEdt(new Runnable() {
            @Override
            public void run() {
                nozug.setSelected(true);
            }
        });
        testWindow.commit();
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<status code=\"400\">Unbekannte Anfrage: fahrplan</status>", p.ask("<fahrplan/>"));
            assertEquals("<status code=\"400\">Unbekannter Zug: 99</status>", p.ask("<zugdetails zid=\"99\"/>"));
            // "x" fails Integer.parseInt, and the catch in serve answers with the raw value.
            assertEquals("<status code=\"400\">Keine Zugnummer: x</status>", p.ask("<zugfahrplan zid=\"x\"/>"));
            assertEquals("<status code=\"400\">Unbekannter Zug: 8</status>", p.ask("<zugdetails zid=\"8\"/>"));
            assertEquals("<status code=\"400\">Unbekannter Zug: 8</status>", p.ask("<zugfahrplan zid=\"8\"/>"));
            assertFalse(p.ask("<zugliste/>").contains("zid=\"8\""));
            // The value is decoded to "<x>", matches no event kind, and is escaped again in the
            // status text.
            assertEquals("<status code=\"400\">Unbekanntes Ereignis: &lt;x&gt;</status>", p.ask("<ereignis art=\"&lt;x&gt;\" zid=\"4\"/>"));
            // After all of these errors, the same connection still answers a valid request.
            assertTrue(p.ask("<hitze/>").startsWith("<hitze "));
        }
    }
}

/*
 * Drives the shared tester window through its Swing widgets and checks the outcome over the plugin
 * socket protocol. Tests set private widgets on the event dispatch thread through onEdt and press
 * the set button with testWindow.commit. Each then opens a fresh plugin connection and compares
 * the zugdetails and zugfahrplan replies with exact expected XML. The last test instead builds its
 * own panels for trains 10 and 11, outside the window, and inspects the train objects directly.
 */
package js.java.externals.pluginTester;

import static js.java.externals.pluginTester.testWindow.field;
import static js.java.externals.pluginTester.testWindow.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.Test;

import js.java.tools.balloontip.BalloonTip;

/** The window's jobs: start, the flags check and editing a train, each on a train of its own. */
public class windowTest {

    @Test
    public void startShowsPlatformsAndTrainPanels() throws Exception {
        JTextPane info = field(testWindow.get(), "infoPane");
        // Runs of whitespace collapse to single spaces, so line breaks and tabs in the table's
        // layout do not affect the contains check.
        String table = info.getDocument().getText(0, info.getDocument().getLength()).replaceAll("\\s+", " ");
        // The whole table text is the assertion message, so a mismatch shows what was actually
        // rendered.
        assertTrue(table, table.contains("Bahnsteig Nachbarn 1 2, 3, 2 1, 3, 3 1, 2, E1 E2, E2 E1, E3 FF1"));

        // One panel per train of the start data, zids 1 to 9.
        assertEquals(9, testWindow.<JPanel>field(testWindow.get(), "zuegePanel").getComponentCount());
        for (int zid = 1; zid <= 9; zid++) {
            zugPanel z = testWindow.zug(zid);
            testZug tz = field(z, "details");
            // The first component is the row of name, von, nach and options, then one row per plan line.
            assertEquals(tz.plan.size() + 1, z.getComponentCount());
            for (int i = 0; i < tz.plan.size(); i++) {
                // Plan entry i sits at component i + 1, because component 0 holds the train's own
                // fields.
                testFahrplan row = (testFahrplan) z.getComponent(i + 1);
                // planCB starts on the row's planned platform and istCB on its actual platform,
                // the name field.
                assertEquals(tz.plan.get(i).plan, testWindow.<JComboBox>field(row, "planCB").getSelectedItem());
                assertEquals(tz.plan.get(i).name, testWindow.<JComboBox>field(row, "istCB").getSelectedItem());
            }
        }
    }

    @Test
    public void flagsCheckMarksBadSyntax() throws Exception {
        // The first plan row of train 5.
        final testFahrplan row = (testFahrplan) testWindow.zug(5).getComponent(1);
        final JTextField flags = field(row, "flags");
        // Saved so the test can check that valid input restores the original colour rather than
        // some fixed one.
        final Color normal = flags.getForeground();
        onEdt(new Runnable() {
            @Override
            public void run() {
                flags.setText("E(");
                // postActionEvent fires the field's action listeners as Enter would. Being inside
                // onEdt, the check has run before the asserts read the colour and tip.
                flags.postActionEvent();
            }
        });
        assertEquals(Color.RED, flags.getForeground());
        BalloonTip tip = field(row, "balloonTip");
        assertTrue(tip.isVisible());
        // "E(" ends right after "(" where a number is due, so the error falls at position 3, the
        // same message flagdataTest expects from flagdata.
        assertTrue(tip.getText(), tip.getText().startsWith("Fehler im Syntax: Stelle 3: Zahl erwartet"));

        onEdt(new Runnable() {
            @Override
            public void run() {
                flags.setText("E(12)W[1][2]");
                flags.postActionEvent();
            }
        });
        assertEquals(normal, flags.getForeground());
    }

    @Test
    public void commitCarriesEditedValues() throws Exception {
        final zugPanel z = testWindow.zug(1);
        final testFahrplan row = (testFahrplan) z.getComponent(1);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // The name holds all five XML special characters, and the reply must escape each:
                // < as &lt;, & as &amp;, " as &quot;, ' as &apos;, > as &gt;.
                testWindow.<JTextField>field(z, "zugName").setText("RB <&\"1'>");
                // Index 2 of vonCB comes back as von="B-Dorf", and index 0 of nachCB as nach="",
                // so the first entry of nachCB stands for no destination.
                testWindow.<JComboBox>field(z, "vonCB").setSelectedIndex(2);
                testWindow.<JComboBox>field(z, "nachCB").setSelectedIndex(0);
                testWindow.<JSpinner>field(z, "verspaetungSP").setValue(5);
                testWindow.<JCheckBox>field(z, "sichtbarCB").setSelected(true);
                testWindow.<JCheckBox>field(z, "amgleisCB").setSelected(true);
                testWindow.<JTextField>field(row, "ankunft").setText("09:10");
                testWindow.<JTextField>field(row, "abfahrt").setText("09:12");
                // The first row's planCB and istCB values reappear in zugdetails as plangleis="E2"
                // and gleis="FF1", and in the row as plan and name.
                testWindow.<JComboBox>field(row, "planCB").setSelectedItem("E2");
                testWindow.<JComboBox>field(row, "istCB").setSelectedItem("FF1");
                testWindow.<JTextField>field(row, "flags").setText("D");
            }
        });
        // The plugin is opened only after commit, so its queries see the new values.
        testWindow.commit();
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<zugdetails zid=\"1\" name=\"RB &lt;&amp;&quot;1&apos;&gt;\" verspaetung=\"5\" gleis=\"FF1\" plangleis=\"E2\""
                    + " von=\"B-Dorf\" nach=\"\" sichtbar=\"true\" amgleis=\"true\"/>", p.ask("<zugdetails zid=\"1\"/>"));
            // The request quotes zid with single quotes, and the server answers the same as for
            // double quotes.
            assertEquals("<zugfahrplan zid=\"1\"><gleis plan=\"E2\" name=\"FF1\" an=\"09:10\" ab=\"09:12\" flags=\"D\"/></zugfahrplan>",
                    p.ask("<zugfahrplan zid='1'/>"));
        }
    }

    /** umgeleitet: fixed von and nach, rows and platform left as they were; letzten Halt: not am Gleis, platform kept. */
    @Test
    public void commitRulesForDivertedAndPassedTrains() throws Exception {
        final zugPanel z2 = testWindow.zug(2);
        final zugPanel z3 = testWindow.zug(3);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Train 2 is diverted, yet the reply keeps von "Bahnhof A" and nach "Bahnhof C",
                // reports amgleis="false", and leaves the row's arrival at 08:00 despite the 11:11
                // edit.
                testWindow.<JCheckBox>field(z2, "umleitungCB").setSelected(true);
                testWindow.<JCheckBox>field(z2, "amgleisCB").setSelected(true);
                testWindow.<JTextField>field(z2.getComponent(1), "ankunft").setText("11:11");
                // Train 3 is marked as past its last stop. Its row takes the new actual platform
                // as name="1", while zugdetails keeps gleis="2" and amgleis="false".
                testWindow.<JCheckBox>field(z3, "lastStopCB").setSelected(true);
                testWindow.<JCheckBox>field(z3, "amgleisCB").setSelected(true);
                testWindow.<JComboBox>field(z3.getComponent(1), "istCB").setSelectedItem("1");
            }
        });
        testWindow.commit();
        try (testWindow.plugin p = new testWindow.plugin()) {
            assertEquals("<zugdetails zid=\"2\" name=\"RB 20000\" verspaetung=\"0\" gleis=\"3\" plangleis=\"3\""
                    + " von=\"Bahnhof A\" nach=\"Bahnhof C\" sichtbar=\"false\" amgleis=\"false\"/>", p.ask("<zugdetails zid=\"2\"/>"));
            assertTrue(p.ask("<zugfahrplan zid=\"2\"/>").contains("<gleis plan=\"3\" name=\"3\" an=\"08:00\""));
            assertEquals("<zugdetails zid=\"3\" name=\"RB 22000\" verspaetung=\"0\" gleis=\"2\" plangleis=\"2\""
                    + " von=\"C-City\" nach=\"A-Stadt\" sichtbar=\"false\" amgleis=\"false\"/>", p.ask("<zugdetails zid=\"3\"/>"));
            assertTrue(p.ask("<zugfahrplan zid=\"3\"/>").contains("<gleis plan=\"2\" name=\"1\" an=\"08:20\""));
        }
    }

    /** Flags are stored as flagdata writes them back, bad flags as none. */
    @Test
    public void commitStoresCheckedFlags() throws Exception {
        final zugPanel z = testWindow.zug(9);
        onEdt(new Runnable() {
            @Override
            public void run() {
                // Leading zeros are dropped on the way back: "E(012)W[07]" is stored as
                // "E(12)W[7]".
                testWindow.<JTextField>field(z.getComponent(1), "flags").setText("E(012)W[07]");
                // "X(" fails to parse, so row 2 is stored with flags="".
                testWindow.<JTextField>field(z.getComponent(2), "flags").setText("X(");
            }
        });
        testWindow.commit();
        try (testWindow.plugin p = new testWindow.plugin()) {
            String plan = p.ask("<zugfahrplan zid=\"9\"/>");
            // Both rows are matched in one string, which also fixes their order and adjacency.
            assertTrue(plan, plan.contains("an=\"09:40\" ab=\"09:44\" flags=\"E(12)W[7]\"/><gleis plan=\"E1\" name=\"E1\" an=\"09:45\" ab=\"09:46\" flags=\"\"/>"));
        }
    }

    /** A panel starts from the train's delay and flags, so a commit without edits keeps them. */
    @Test
    public void commitKeepsValuesNotEdited() throws Exception {
        // Zids 10 and 11 lie beyond the window's nine trains; these panels are built directly and
        // never added to the window.
        final testZug tz = new testZug(10, "RE 1", "A-Stadt", "B-Dorf").addPlan("1", "08:00", "08:02");
        tz.verspaetung = 7;
        tz.sichtbar = true;
        tz.amgleis = true;
        final testZug gone = new testZug(11, "RE 2", "A-Stadt", "B-Dorf").addPlan("1", "08:10", "08:12");
        gone.fertig = true;
        // The window's own adapter is used, so these panels commit through the same path as the
        // window's panels.
        final testerPluginAdapter adapter = field(testWindow.get(), "adapter");
        onEdt(new Runnable() {
            @Override
            public void run() {
                // commit with no widget touched must write back the values the panel started from.
                new zugPanel(10, tz, adapter).commit();
                new zugPanel(11, gone, adapter).commit();
            }
        });
        // The delay stays 7 rather than being reset to a spinner default, and sichtbar, amgleis
        // and fertig stay set.
        assertEquals(7, tz.verspaetung);
        assertTrue(tz.sichtbar && tz.amgleis && gone.fertig);
    }
}

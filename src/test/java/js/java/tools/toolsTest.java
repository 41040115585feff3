/*
 * Checks two tools: the name order of AlphanumComparator and how TextAreaOutputStream rebuilds
 * UTF-8 text written one byte at a time.
 */
package js.java.tools;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JTextArea;

import org.junit.Test;

import js.java.tools.streams.TextAreaOutputStream;

public class toolsTest {

    @Test
    public void alphanumOrdersDigitRunsByValue() {
        TreeSet<String> names = new TreeSet<String>(new AlphanumComparator());
        // Digit runs compare by value, so "E2" precedes "E10". "01" and "1" stay distinct, with
        // "01" first, and pure numbers come before names starting with letters.
        names.addAll(Arrays.asList("FF1", "E10", "10", "E2", "2", "1", "01"));
        assertEquals("[01, 1, 2, 10, E2, E10, FF1]", names.toString());
    }

    @Test
    public void textAreaKeepsACharacterSplitBetweenWrites() throws Exception {
        JTextArea area = new JTextArea();
        TextAreaOutputStream out = new TextAreaOutputStream(area);
        // "ä" is two bytes in UTF-8, so the stream must hold the first byte until the second
        // arrives.
        for (byte b : "l\u00e4nger".getBytes(StandardCharsets.UTF_8)) {
            out.write(b);
        }
        // Returns only after every event queued before it has run, so text the stream handed to
        // the event queue is in the area before getText.
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
        assertEquals("l\u00e4nger", area.getText());
    }
}

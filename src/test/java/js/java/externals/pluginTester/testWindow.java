/*
 * Shares one tester window across the whole test run and gives tests reflective access to its
 * private Swing fields. get builds and shows the window once, on the event dispatch thread, and
 * later calls return the same instance. zug and commit reach the train panels and the set button
 * by field name. commit clicks on the event dispatch thread and returns only after the click's
 * listeners have run. plugin calls get before connecting, so a window exists to answer, then
 * exchanges one-line requests and replies in UTF-8.
 */
package js.java.externals.pluginTester;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JPanel;

/** The one tester window of a test run (its server holds port 3691), and a plugin client for it. */
class testWindow {
    /**
     * Written only inside get, under the class lock, so every test in the run sees the same window
     * and any edits earlier tests left in it.
     */
    private static main window;

    /**
     * synchronized with invokeAndWait means a second caller blocks until the first has built and
     * shown the window, so only one window is created.
     */
    static synchronized main get() throws Exception {
        if (window == null) {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    window = new main();
                    window.setVisible(true);
                }
            });
        }
        return window;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        try {
            // getDeclaredField searches only the runtime class of o, not its superclasses, so the
            // field must be declared there. The unchecked cast means a wrong T shows up as a
            // ClassCastException at the caller's assignment.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException ex) {
            // Wrapped unchecked so a misspelt field name fails the test at once, with the
            // reflective cause attached.
            throw new RuntimeException(ex);
        }
    }

    /** Runs on the event dispatch thread, after all that is queued there. */
    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    static zugPanel zug(int zid) throws Exception {
        // zid is 1-based and relies on the panels sitting in zid order, so train 1 is component 0
        // and train 9 is component 8.
        return (zugPanel) testWindow.<JPanel>field(get(), "zuegePanel").getComponent(zid - 1);
    }

    /** Presses "Zug-Werte setzen". */
    static void commit() throws Exception {
        final JButton b = field(get(), "setButton");
        // invokeAndWait makes commit return after the button's listeners finish, so a plugin query
        // sent next sees the committed values.
        onEdt(new Runnable() {
            @Override
            public void run() {
                b.doClick();
            }
        });
    }

    /** A plugin connected to the window's server, greeted with status 300. */
    static class plugin implements Closeable {
        private final Socket socket;
        private final BufferedReader in;
        private final Writer out;

        plugin() throws Exception {
            get();
            socket = new Socket("localhost", 3691);
            // A missing reply makes readLine throw SocketTimeoutException after 5 s instead of
            // hanging the test.
            socket.setSoTimeout(5000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // Consuming the greeting first leaves the reader positioned at the reply to the first
            // request.
            assertEquals("<status code=\"300\">Bitte registrieren</status>", in.readLine());
        }

        void send(String request) throws IOException {
            out.write(request);
            // OutputStreamWriter buffers, so without flush the request would never reach the
            // server.
            out.flush();
        }

        String ask(String request) throws IOException {
            send(request);
            // Only one line is read per request; a reply spanning several lines would leave the
            // rest for the next ask.
            return in.readLine();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}

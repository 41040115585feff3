package js.java.isolate.sim.sim.plugin;

import java.io.BufferedWriter;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A TCP server: accepts clients on its port and serves each one in a thread of its own, in UTF-8.
 */
public abstract class ServImpl {

    /** Writes the answers to one client. */
    public static class OutputWriter extends BufferedWriter {
        OutputWriter(OutputStream out) {
            super(new OutputStreamWriter(out, StandardCharsets.UTF_8));
        }
    }

    /**
     * Serves one client: connected, then serve until its input ends, then finish. With debug set,
     * every byte received is copied to the first stream and every byte sent to the second.
     */
    public class clientRunner implements Runnable {
        private final Socket client;
        private final OutputStream received;
        private final OutputStream sent;
        /**
         * Read once, when run starts. If it is set, both copy streams must be set too.
         */
        private boolean debug = false;

        public clientRunner(Socket client, OutputStream received, OutputStream sent) {
            this.client = client;
            this.received = received;
            this.sent = sent;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        @Override
        public void run() {
            try {
                InputStream in = client.getInputStream();
                OutputStream out = client.getOutputStream();
                if (debug) {
                    in = new FilterInputStream(in) {
                        @Override
                        public int read() throws IOException {
                            int b = super.read();
                            // The end of the stream (-1) is not copied.
                            if (b >= 0) {
                                received.write(b);
                            }
                            return b;
                        }

                        // FilterInputStream's read(byte[]) goes through this method, so
                        // whole-array reads are copied as well.
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            int n = super.read(b, off, len);
                            if (n > 0) {
                                received.write(b, off, n);
                            }
                            return n;
                        }
                    };
                    out = new FilterOutputStream(out) {
                        @Override
                        public void write(int b) throws IOException {
                            sent.write(b);
                            this.out.write(b);
                        }

                        // Passes the block on in one call. The inherited method would send it on
                        // byte by byte.
                        @Override
                        public void write(byte[] b, int off, int len) throws IOException {
                            sent.write(b, off, len);
                            this.out.write(b, off, len);
                        }
                    };
                }
                OutputWriter output = new OutputWriter(out);
                // Waits until the accept thread is done with addNewClient, so that its messages come first.
                synchronized (ServImpl.this) {
                    connected(output);
                }
                // finish runs even when serve throws. The socket is closed after it either way.
                try {
                    serve(new InputStreamReader(in, StandardCharsets.UTF_8), output);
                } finally {
                    finish(output);
                }
            } catch (IOException ex) {
                // An I/O error ends this client only. The server goes on accepting others.
                ex.printStackTrace();
            } finally {
                try {
                    client.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** Listens on the port and hands every client that connects to addNewClient. */
    protected void start(int port) {
        final ServerSocket server;
        try {
            server = new ServerSocket(port);
        } catch (IOException ex) {
            // If the port cannot be bound, the error is printed and no client is ever served.
            ex.printStackTrace();
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Socket client = server.accept();
                        // Held while addNewClient starts the client's thread. That thread waits on
                        // the same lock before connected.
                        synchronized (ServImpl.this) {
                            addNewClient(client);
                        }
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }, "ServImpl " + port);
        // A daemon, so the listener does not keep the program running. The first accept error ends
        // it.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Override to give runners with debug copy streams. This one has none, so debug must stay off.
     */
    protected clientRunner clientRunnerFactory(Socket client) {
        return new clientRunner(client, null, null);
    }

    /** Serves the client in a thread of its own. */
    protected void addNewClient(Socket client) {
        Thread t = new Thread(clientRunnerFactory(client), "client " + client.getRemoteSocketAddress());
        t.setDaemon(true);
        t.start();
    }

    /** A client is connected; output goes to it. */
    protected void connected(OutputWriter output) {
    }

    /** Reads the client's requests and answers them until its input ends. */
    protected abstract void serve(Reader in, OutputWriter output) throws IOException;

    /** The client's input has ended; its socket is closed next. */
    protected void finish(OutputWriter output) {
    }
}

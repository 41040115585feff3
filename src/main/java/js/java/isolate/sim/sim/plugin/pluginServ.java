/*
 * Reads a client's input as a stream of XML tags and answers each request tag with one line of XML
 * built from the adapter's data. ServImpl runs one thread per client, so connected, serve and
 * finish run in that order on the same thread: connected sends a status 300 prompt, serve loops
 * over readTag until the input ends, and finish closes the event handles the client registered.
 * Each tag is split into a name and decoded attributes, then request dispatches on the name.
 * Answers go through send, with every text passed through escape and every attribute through attr.
 * Bad requests get a status 400 answer and the connection goes on.
 */
package js.java.isolate.sim.sim.plugin;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The plugin server on port 3691: reads the plugin's requests, XML elements one after another,
 * and answers each with one line of XML from the adapter's data.
 */
public class pluginServ extends ServImpl {
    public static final int PORT = 3691;
    /**
     * Group 1 is the attribute name, group 2 a double-quoted value and group 3 a single-quoted
     * one, with blanks allowed around '='. Exactly one of groups 2 and 3 matches.
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    /** What a plugin tells of itself when it registers. */
    public static class pluginData {
        public String name;
    }

    protected final pluginDataAdapter my_main;
    /** The event handles each client registered, closed when it finishes. */
    private final Map<OutputWriter, List<pluginDataAdapter.pluginEventHandle>> handles =
            Collections.synchronizedMap(new HashMap<OutputWriter, List<pluginDataAdapter.pluginEventHandle>>());

    /**
     * The server starts listening while it is being constructed. If the port cannot be opened,
     * start prints the error and returns, and the object is still built.
     */
    public pluginServ(pluginDataAdapter m) {
        my_main = m;
        start(PORT);
    }

    /** Called after a plugin has registered and been answered. */
    protected void registered(BufferedWriter output, pluginData pd) {
    }

    /**
     * Runs before serve, under the server's lock, so this prompt is the first line a client gets.
     * A failed write is only printed.
     */
    @Override
    protected void connected(OutputWriter output) {
        try {
            send(output, status(300, "Bitte registrieren"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after serve, even when serve throws. Removing the entry first means each handle is
     * closed at most once.
     */
    @Override
    protected void finish(OutputWriter output) {
        List<pluginDataAdapter.pluginEventHandle> h = handles.remove(output);
        if (h != null) {
            for (pluginDataAdapter.pluginEventHandle e : h) {
                e.close();
            }
        }
    }

    @Override
    protected void serve(Reader in, OutputWriter output) throws IOException {
        String tag;
        while ((tag = readTag(in)) != null) {
            // End tags have no name here and are passed over.
            String name = tag.split("[\\s/]", 2)[0];
            if (!name.isEmpty()) {
                Map<String, String> a = new HashMap<String, String>();
                Matcher m = ATTRIBUTE.matcher(tag);
                while (m.find()) {
                    // A repeated attribute keeps its last value. Values are decoded, so
                    // art="&lt;x&gt;" arrives as "<x>".
                    a.put(m.group(1), decode(m.group(2) != null ? m.group(2) : m.group(3)));
                }
                try {
                    request(name, a, output);
                } catch (NumberFormatException ex) {
                    send(output, status(400, "Keine Zugnummer: " + a.get("zid")));
                }
            }
        }
    }

    private void request(String name, Map<String, String> a, OutputWriter out) throws IOException {
        switch (name) {
            case "register": {
                send(out, status(220, "Registriert"));
                pluginData pd = new pluginData();
                pd.name = a.get("name");
                // The hook runs only after the 220 answer has been sent and flushed.
                registered(out, pd);
                break;
            }
            case "anlageninfo":
                send(out, "<anlageninfo" + attr("aid", my_main.getAid()) + attr("name", my_main.getAnlagenname())
                        + attr("build", my_main.getBuild()) + attr("region", my_main.getRegion())
                        + attr("rid", my_main.getRid()) + attr("online", my_main.isOnline())
                        + attr("regiontel", my_main.getRegionTel()) + attr("allgemeintel", my_main.getAllgemeintel()) + "/>");
                break;
            case "simzeit":
                // The sender is echoed back unchanged. Without a sender attribute it is left out,
                // because attr drops null values.
                send(out, "<simzeit" + attr("sender", a.get("sender")) + attr("zeit", my_main.getSimutime()) + "/>");
                break;
            case "bahnsteigliste": {
                StringBuilder b = new StringBuilder("<bahnsteigliste>");
                for (String bst : my_main.getAlleBahnsteige()) {
                    // Neighbours are written as child elements, so this element always has a start
                    // and an end tag, even when there are none.
                    b.append("<bahnsteig").append(attr("name", bst)).append(attr("haltepunkt", my_main.bahnsteigIsHaltepunkt(bst))).append('>');
                    for (Iterator<String> n = my_main.findNeighborBahnsteig(bst); n.hasNext();) {
                        b.append("<n>").append(escape(n.next())).append("</n>");
                    }
                    b.append("</bahnsteig>");
                }
                send(out, b.append("</bahnsteigliste>").toString());
                break;
            }
            case "zugliste": {
                StringBuilder b = new StringBuilder("<zugliste>");
                for (Map.Entry<Integer, String> z : my_main.getZugList().entrySet()) {
                    b.append("<zug").append(attr("zid", z.getKey())).append(attr("name", z.getValue())).append("/>");
                }
                send(out, b.append("</zugliste>").toString());
                break;
            }
            case "zugdetails": {
                // The zid is parsed before the adapter is asked, so a bad number never reaches it.
                int zid = Integer.parseInt(a.get("zid"));
                pluginDataAdapter.zugDetails z = my_main.getZugDetails(zid);
                if (z == null) {
                    send(out, status(400, "Unbekannter Zug: " + zid));
                } else {
                    send(out, "<zugdetails" + attr("zid", z.zid) + attr("name", z.name) + attr("verspaetung", z.verspaetung)
                            + attr("gleis", z.gleis) + attr("plangleis", z.plangleis) + attr("von", z.von) + attr("nach", z.nach)
                            + attr("sichtbar", z.sichtbar) + attr("amgleis", z.amgleis) + "/>");
                }
                break;
            }
            case "zugfahrplan": {
                int zid = Integer.parseInt(a.get("zid"));
                List<pluginDataAdapter.zugPlanLine> plan = my_main.getAllUnseenFahrplanzeilen(zid);
                if (plan == null) {
                    send(out, status(400, "Unbekannter Zug: " + zid));
                } else {
                    StringBuilder b = new StringBuilder("<zugfahrplan" + attr("zid", zid) + ">");
                    for (pluginDataAdapter.zugPlanLine l : plan) {
                        b.append("<gleis").append(attr("plan", l.plan)).append(attr("name", l.name)).append(attr("an", l.an))
                                .append(attr("ab", l.ab)).append(attr("flags", l.flags)).append("/>");
                    }
                    send(out, b.append("</zugfahrplan>").toString());
                }
                break;
            }
            case "zugfahrplanhtml": {
                int zid = Integer.parseInt(a.get("zid"));
                // The HTML is sent as escaped text content, not as markup, so it stays one line of
                // well-formed XML.
                send(out, "<zugfahrplanhtml" + attr("zid", zid) + ">" + escape(my_main.getZugFahrplanHTML(zid)) + "</zugfahrplanhtml>");
                break;
            }
            case "ereignis": {
                pluginDataAdapter.EVENTKINDS kind = null;
                for (pluginDataAdapter.EVENTKINDS k : pluginDataAdapter.EVENTKINDS.values()) {
                    // Only the lower-case enum name matches: "einfahrt" selects EINFAHRT, but
                    // "Einfahrt" or a missing art gives the 400 below.
                    if (k.name().toLowerCase().equals(a.get("art"))) {
                        kind = k;
                    }
                }
                if (kind == null) {
                    send(out, status(400, "Unbekanntes Ereignis: " + a.get("art")));
                } else {
                    // A registered event gets no answer line. The plugin must not wait for one.
                    pluginDataAdapter.pluginEventHandle h = my_main.registerEvent(Integer.parseInt(a.get("zid")), kind,
                            new pluginDataAdapter.pluginEventCallback() {
                            });
                    // The list is created on the client's first event. Entries are keyed by this
                    // client's writer, which only its own thread passes in.
                    if (!handles.containsKey(out)) {
                        handles.put(out, new LinkedList<pluginDataAdapter.pluginEventHandle>());
                    }
                    handles.get(out).add(h);
                }
                break;
            }
            case "wege": {
                StringBuilder b = new StringBuilder("<wege>");
                for (pluginDataAdapter.WegElement e : my_main.getWege()) {
                    // The element name from the adapter is written as it is. Attribute order
                    // follows the HashMap, so it is not fixed.
                    b.append('<').append(e.name);
                    for (Map.Entry<String, String> at : e.attribute.entrySet()) {
                        b.append(attr(at.getKey(), at.getValue()));
                    }
                    b.append("/>");
                }
                send(out, b.append("</wege>").toString());
                break;
            }
            case "hitze":
                send(out, "<hitze" + attr("hitze", my_main.getHeat()) + "/>");
                break;
            case "funkliste": {
                StringBuilder b = new StringBuilder("<funkliste>");
                for (pluginDataAdapter.pluginEventAdapter e : my_main.getEvents()) {
                    b.append("<funk").append(attr("name", e.funkName())).append(attr("antwort", e.funkAntwort())).append("/>");
                }
                send(out, b.append("</funkliste>").toString());
                break;
            }
            default:
                // Unknown names are answered rather than dropped, and the loop in serve goes on
                // with the next tag.
                send(out, status(400, "Unbekannte Anfrage: " + name));
        }
    }

    /** Reads from the next '<' to the next '>' outside quotes; the text between, null at the end. */
    private static String readTag(Reader in) throws IOException {
        int c;
        do {
            c = in.read();
            if (c < 0) {
                return null;
            }
        } while (c != '<');
        StringBuilder b = new StringBuilder();
        int quote = 0;
        // Inside quotes only the same quote character closes them, so a '>' or the other quote
        // within a value stays part of the tag.
        while ((c = in.read()) >= 0) {
            if (quote == 0 && c == '>') {
                return b.toString();
            }
            if (c == quote) {
                quote = 0;
            } else if (quote == 0 && (c == '"' || c == '\'')) {
                quote = c;
            }
            b.append((char) c);
        }
        // Input that ends inside a tag drops that partial tag and ends the loop in serve.
        return null;
    }

    /** One answer: an element on a line of its own, sent at once. */
    private static void send(BufferedWriter out, String element) throws IOException {
        out.write(element);
        out.write('\n');
        // Every answer is one line and is flushed at once, so a plugin can read answers line by
        // line.
        out.flush();
    }

    private static String status(int code, String text) {
        return "<status code=\"" + code + "\">" + escape(text) + "</status>";
    }

    /** An attribute with its leading blank; nothing for a null value. */
    private static String attr(String name, Object value) {
        // For example attr("aid", 86) gives ` aid="86"`. Numbers and booleans are written through
        // toString.
        return value == null ? "" : " " + name + "=\"" + escape(value.toString()) + "\"";
    }

    private static String escape(String s) {
        // '&' goes first, so the '&' in entities made by the later replacements is not escaped a
        // second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String decode(String s) {
        // "&amp;" goes last, so "&amp;lt;" decodes to "&lt;" and not to "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}

/*
 * Stands in for a running simulation by serving a plugin a small fixed test layout: seven
 * platforms with their neighbours, nine test trains, three events and a short route graph. init
 * must be called once after construction. It sends a platform table as HTML to main, then builds
 * the trains, handing each one to both the zuege map and main, and then the events. Train queries
 * read that shared map and hide any train whose fertig flag is set, while the clock runs from wall
 * time shifted to start at 08:00. Most other adapter calls return constants, empty results or
 * null.
 */
package js.java.externals.pluginTester;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import js.java.isolate.sim.gleisbild.gleisbildModelSts;
import js.java.isolate.sim.sim.fsallocator;
import js.java.isolate.sim.sim.plugin.pluginDataAdapter;
import js.java.tools.AlphanumComparator;
import js.java.tools.NumString;

class testerPluginAdapter implements pluginDataAdapter{
    /**
     * Immutable pair of name and answer for one event; getEvents hands these out, and the third
     * test event carries a null answer.
     */
    private static final class testerEventAdapter implements pluginDataAdapter.pluginEventAdapter {
        private final String name;
        private final String antwort;

        testerEventAdapter(String name, String antwort) {
            this.name = name;
            this.antwort = antwort;
        }

        @Override
        public String funkName() {
            return name;
        }

        @Override
        public String funkAntwort() {
            return antwort;
        }
        
    }

    /**
     * Durations in milliseconds; getSimutime uses ZEIT_STUNDE to move its clock start to 08:00.
     */
    public static final long ZEIT_SEKUNDE=1000;
    public static final long ZEIT_HALBEMINUTE=30000;
    public static final long ZEIT_MINUTE=60000;
    public static final long ZEIT_STUNDE=3600000;
    
    private final main my_main;
    
    /**
     * Each row holds a platform name followed by its neighbours in order; row {"E3"} has no
     * neighbours, so the iterator for it is empty.
     */
    private final String bahnsteige[][]=new String[][]{
        {"1","2","3",},
        {"2","1","3",},
        {"3","1","2",},
        {"E1","E2",},
        {"E2","E1",},
        {"E3",},
        {"FF1",},
    };
    /**
     * Keyed by zid and filled only by addTestZug during init.
     */
    private HashMap<Integer, testZug> zuege = new HashMap<Integer, testZug>();
    /**
     * Set once in the constructor; getSimutime measures elapsed time from this point.
     */
    private long starttime;
    /**
     * getEvents returns this very list rather than a copy.
     */
    private final LinkedList<pluginDataAdapter.pluginEventAdapter> events = new LinkedList<pluginDataAdapter.pluginEventAdapter>();
    
    testerPluginAdapter(main m) {
        my_main = m;
        starttime = System.currentTimeMillis();
    }

    /**
     * Must run before any train query, since zuege stays empty until makeTestZuege has run. Every
     * neighbour is followed by ", ", the last one too, so row "1" renders as "2, 3, ".
     */
    void init() {
        StringBuilder b = new StringBuilder();

        b.append("<html>");
        b.append("<table><tr><th>Bahnsteig</th><th>Nachbarn</th></tr>");
        for (int i = 0; i < bahnsteige.length; i++) {
            b.append("<tr><td>");
            b.append(bahnsteige[i][0]);
            b.append("</td><td>");
            for (int j = 1; j < bahnsteige[i].length; j++) {
                b.append(new NumString(bahnsteige[i][j]));
                b.append(", ");
            }
            b.append("</td></tr>");
        }
        b.append("</table>");
        b.append("</html>");
        my_main.setInfos(b.toString());

        makeTestZuege();
        makeTestEvents();
    }

    private void makeTestEvents() {
        // testwise event
        events.add(new testerEventAdapter("Ausfall 1","Das dauert noch etwas l\u00e4nger!"));
        events.add(new testerEventAdapter("Ausfall 2","Das ist nicht so gut hier."));
        events.add(new testerEventAdapter("Ausfall 3",null));
    }

    /**
     * zid counts up from 1, so the nine trains get zids 1 to 9 in the order below; each plan line
     * gives platform, arrival and departure.
     */
    private void makeTestZuege() {
        int zid = 1;
        addTestZug(new testZug(zid++, "RB 10000", "A-Stadt", "B-Dorf")
                .addPlan("1", "08:00", "08:02")
        );

        addTestZug(new testZug(zid++, "RB 20000", "B-Dorf", "C-City")
                .addPlan("3", "08:00", "08:04")
                .addPlan("E1", "08:10", "08:12")
        );

        addTestZug(new testZug(zid++, "RB 22000", "C-City", "A-Stadt")
                .addPlan("2", "08:20", "08:24")
                .addPlan("E1", "08:25", "08:26")
                .addPlan("FF1", "08:33", "08:35")
        );

        addTestZug(new testZug(zid++, "IC 100", "C-City", "B-Dorf")
                .addPlan("1", "08:30", "08:32")
        );

        addTestZug(new testZug(zid++, "IC 200", "B-Dorf", "C-City")
                .addPlan("3", "08:30", "08:34")
                .addPlan("E1", "08:40", "08:42")
        );

        addTestZug(new testZug(zid++, "IC 220", "C-City", "A-Stadt")
                .addPlan("2", "08:40", "08:44")
                .addPlan("E1", "08:45", "08:46")
                .addPlan("FF1", "08:53", "08:55")
        );

        addTestZug(new testZug(zid++, "IC 440", "A-Stadt", "B-Dorf")
                .addPlan("1", "09:30", "09:32")
        );

        addTestZug(new testZug(zid++, "IC 441", "B-Dorf", "C-City")
                .addPlan("3", "09:30", "09:34")
                .addPlan("E1", "09:40", "09:42")
        );

        addTestZug(new testZug(zid++, "IC 442", "C-City", "A-Stadt")
                .addPlan("2", "09:40", "09:44")
                .addPlan("E1", "09:45", "09:46")
                .addPlan("FF1", "09:53", "09:55")
        );
    }

    /**
     * Registers the train in both places; a repeated zid would replace the map entry, yet
     * main.addZug would still be called again.
     */
    private void addTestZug(testZug tz) {
        zuege.put(tz.zid, tz);
        my_main.addZug(tz);
    }
    


    @Override
    public String getAnlagenname() {
        return "Plugin Test Anlage";
    }

    @Override
    public int getAid() {
        return 86;
    }

    @Override
    public String getRegion() {
        return "Plugin Test Region";
    }

    @Override
    public int getRid() {
        return 7;
    }

    @Override
    public int getBuild() {
        return 1;
    }

    /**
     * Collects the first entry of each row, ordered by AlphanumComparator; a fresh set is built on
     * every call.
     */
    @Override
    public Set<String> getAlleBahnsteige() {
        TreeSet<String> ret=new TreeSet<String>(new AlphanumComparator());
        
        for(int i=0;i<bahnsteige.length;i++) {
            ret.add(bahnsteige[i][0]);
        }
        
        return ret;
    }

    /**
     * Scans the rows for the one whose first entry, wrapped in NumString, equals bst, copies the
     * remaining entries in order and stops at that first match; with no match the iterator is
     * empty.
     */
    @Override
    public Iterator<String> findNeighborBahnsteig(String bst) {
        LinkedList<String> ret = new LinkedList<String>();

        for (int i = 0; i < bahnsteige.length; i++) {
            if (new NumString(bahnsteige[i][0]).equals(bst)) {
                for (int j = 1; j < bahnsteige[i].length; j++) {
                    ret.add(bahnsteige[i][j]);
                }
                break;
            }
        }
        return ret.iterator();
    }

    @Override
    public boolean bahnsteigIsHaltepunkt(String bst) {
        return false;
    }
    
    /**
     * Maps zid to name for every train not marked fertig, so a train flagged as finished drops out
     * of this map on the next call.
     */
    @Override
    public Map<Integer, String> getZugList() {
        HashMap<Integer, String> ret = new HashMap<Integer, String>();

        for(testZug z: zuege.values()) {
            if(!z.fertig) {
                ret.put(z.zid, z.name);
            }
        }
        return ret;
    }
    
    /**
     * Returns the train object itself as its details, or null when the zid is unknown or the train
     * is fertig.
     */
    @Override
    public zugDetails getZugDetails(int zid) {
        testZug z=zuege.get(zid);
        if(z!=null && !z.fertig)
            return z;
        
        return null;
    }

    /**
     * Hands back the train's own plan list rather than a copy, with the same null rule as
     * getZugDetails.
     */
    @Override
    public List<pluginDataAdapter.zugPlanLine> getAllUnseenFahrplanzeilen(int zid) {
        testZug z = zuege.get(zid);
        if (z != null && !z.fertig)
            return z.plan;

        return null;
    }

    @Override
    public void message(String msg) {
        my_main.message(msg);
    }

    /**
     * Wall-clock milliseconds since construction plus eight hours, so the clock starts at 08:00 to
     * fit the test plans; 90 seconds after start it reads 28,890,000 ms, which is 08:01:30.
     */
    @Override
    public long getSimutime() {
        return System.currentTimeMillis() - starttime + 8 * ZEIT_STUNDE;
    }

    void setConnected(boolean b) {
        // nix machen
    }
    
    void setRegistered(String name) {
        // nix machen
    }

    /**
     * The callback is never stored or called and closing the handle does nothing, so an event
     * registered here never fires.
     */
    @Override
    public pluginDataAdapter.pluginEventHandle registerEvent(int zid, EVENTKINDS kind, pluginDataAdapter.pluginEventCallback callback) {
        return new pluginDataAdapter.pluginEventHandle() {

            @Override
            public void close() {
            }
        };
    }

    @Override
    public void ircInject(String msg) {
    }

    @Override
    public Vector getStructInfo() {
        return new Vector(); // leeres Vec
    }

    /**
     * Unlike the other train queries this ignores fertig; an unknown zid gives a bold "---"
     * placeholder.
     */
    @Override
    public String getZugFahrplanHTML(int zid) {
        testZug z = zuege.get(zid);
        if (z == null) {
            return "<b>---</b>";
        } else {
            return z.formatHtml();
        }
    }

    @Override
    public List<pluginDataAdapter.pluginEventAdapter> getEvents() {
        return events;
    }
    /**
     * Math.random() yields values in [0,1), so the double lies in [-100, 400) and the cast
     * truncates toward zero, giving -100 to 399 on each call.
     */
    @Override
    public long getHeat() {
        return (long) (Math.random()*500.-100.);
    }
    
    @Override
    public String getRegionTel() {
        return "81007";
    }

    @Override
    public String getAllgemeintel() {
        return "77114";
    }

    /**
     * Builds a fresh list on every call: seven shapes, six numbered by enr 1 to 6 and "Gleis1"
     * known only by name, then connectors that name each end by enr1/enr2 or name1/name2. Traced
     * through, Ein1 (1) runs via S1 (5) to Aus1 (3), and Ein2 (2) runs via Gleis1 to S2 (6), which
     * branches to Aus2 (4) and to Aus1 (3).
     */
    @Override
    public List<pluginDataAdapter.WegElement> getWege() {
        List<WegElement> ret = new LinkedList<WegElement>();

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(6));
            s.put("name", "Ein1");
            s.put("enr", Integer.toString(1));
            ret.add(new WegElement("shape", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(6));
            s.put("name", "Ein2");
            s.put("enr", Integer.toString(2));
            ret.add(new WegElement("shape", s));
        }

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(7));
            s.put("name", "Aus1");
            s.put("enr", Integer.toString(3));
            ret.add(new WegElement("shape", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(7));
            s.put("name", "Aus2");
            s.put("enr", Integer.toString(4));
            ret.add(new WegElement("shape", s));
        }

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(2));
            s.put("name", "S1");
            s.put("enr", Integer.toString(5));
            ret.add(new WegElement("shape", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(2));
            s.put("name", "S2");
            s.put("enr", Integer.toString(6));
            ret.add(new WegElement("shape", s));
        }
        
        {
            // Has no enr, so connectors must refer to this shape through name1 or name2.
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("type", Integer.toString(5));
            s.put("name", "Gleis1");
            ret.add(new WegElement("shape", s));
        }

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("enr1", Integer.toString(1));
            s.put("enr2", Integer.toString(5));
            ret.add(new WegElement("connector", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("enr1", Integer.toString(5));
            s.put("enr2", Integer.toString(3));
            ret.add(new WegElement("connector", s));
        }

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("enr1", Integer.toString(2));
            s.put("name2", "Gleis1");
            ret.add(new WegElement("connector", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("name1", "Gleis1");
            s.put("enr2", Integer.toString(6));
            ret.add(new WegElement("connector", s));
        }
        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("enr1", Integer.toString(6));
            s.put("enr2", Integer.toString(4));
            ret.add(new WegElement("connector", s));
        }

        {
            HashMap<String, String> s = new HashMap<String, String>();
            s.put("enr1", Integer.toString(6));
            s.put("enr2", Integer.toString(3));
            ret.add(new WegElement("connector", s));
        }

        return ret;
    }

    /**
     * No track diagram or allocator exists in this adapter; callers get null from both getters.
     */
    @Override
    public gleisbildModelSts getGleisbild() {
        return null;
    }

    @Override
    public fsallocator getFSallocator() {
        return null;
    }

    /**
     * Returns true whatever was passed to setConnected, which ignores its argument.
     */
    @Override
    public boolean isOnline() {
        return true;
    }
}

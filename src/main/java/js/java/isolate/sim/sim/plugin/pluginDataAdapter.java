package js.java.isolate.sim.sim.plugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import js.java.isolate.sim.gleisbild.gleisbildModelSts;
import js.java.isolate.sim.sim.fsallocator;

/**
 * What the plugin server asks of the simulation: the facility, its platforms, trains, events and
 * routes.
 */
public interface pluginDataAdapter {

    /** A train as a plugin sees it. */
    public static class zugDetails {
        /**
         * Null strings are left out of the answer rather than sent empty.
         */
        public int zid;
        public String name;
        public String von;
        public String nach;
        public int verspaetung;
        public String gleis;
        public String plangleis;
        public boolean sichtbar;
        public boolean amgleis;
    }

    /** One stop of a train's plan: the current platform (name), the planned one (plan), times and flags. */
    public static class zugPlanLine {
        public String name;
        public String plan;
        public String an;
        public String ab;
        public String flags;
    }

    /** A radio event with its name and answer text, the answer may be null. */
    public interface pluginEventAdapter {
        /**
         * A null answer drops the antwort attribute from the funk element.
         */
        String funkName();

        String funkAntwort();
    }

    /** A registered event; close ends it. */
    public interface pluginEventHandle {
        void close();
    }

    /** Who is told of a registered event. */
    public interface pluginEventCallback {
    }

    /**
     * Asked for by the lower-case name in the art attribute, e.g. "einfahrt" or "fluegeln".
     */
    public enum EVENTKINDS {
        EINFAHRT, AUSFAHRT, ROTHALT, WURDEGRUEN, ANKUNFT, ABFAHRT, KUPPELN, FLUEGELN
    }

    /** An element of the route graph: its element name ("shape", "connector") and attributes. */
    public static class WegElement {
        public final String name;
        /**
         * Each entry becomes one attribute of the element, in the map's iteration order.
         */
        public final HashMap<String, String> attribute;

        public WegElement(String name, HashMap<String, String> attribute) {
            this.name = name;
            this.attribute = attribute;
        }
    }

    String getAnlagenname();

    int getAid();

    String getRegion();

    int getRid();

    int getBuild();

    boolean isOnline();

    String getRegionTel();

    String getAllgemeintel();

    /**
     * Sent as the zeit attribute of simzeit.
     */
    long getSimutime();

    long getHeat();

    Set<String> getAlleBahnsteige();

    /**
     * Each name is written as an n element below its platform.
     */
    Iterator<String> findNeighborBahnsteig(String bst);

    boolean bahnsteigIsHaltepunkt(String bst);

    /**
     * Train number to name. The map's order is the order of the zugliste answer.
     */
    Map<Integer, String> getZugList();

    /** Null for an unknown train or one that is not to be sent. */
    zugDetails getZugDetails(int zid);

    /** Null for an unknown train or one that is not to be sent. */
    List<zugPlanLine> getAllUnseenFahrplanzeilen(int zid);

    String getZugFahrplanHTML(int zid);

    /**
     * The handle is closed when the client that asked for it disconnects.
     */
    pluginEventHandle registerEvent(int zid, EVENTKINDS kind, pluginEventCallback callback);

    List<pluginEventAdapter> getEvents();

    List<WegElement> getWege();

    void message(String msg);

    void ircInject(String msg);

    Vector getStructInfo();

    gleisbildModelSts getGleisbild();

    fsallocator getFSallocator();
}

// Stand-in for the simulator's track model, which this program never builds: the tester's
// getGleisbild() returns null, so only the type name is needed.
package js.java.isolate.sim.gleisbild;

public class gleisbildModelSts {
}

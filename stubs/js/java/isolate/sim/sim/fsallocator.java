// Stand-in for the simulator's route allocator, which this program never builds: the tester's
// getFSallocator() returns null, so only the type name is needed.
package js.java.isolate.sim.sim;

public class fsallocator {
}

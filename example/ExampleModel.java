/*
 * Loads an agent-messaging extension the way NetLogo would and runs its primitives as three
 * turtles in a model, printing each result. The main method reads the manager class name from the
 * jar manifest, creates that class by reflection and lets its load fill prims, keyed by primitive
 * name. Every later call goes through run, which finds a primitive in prims. So loading must come
 * first. The portal that make reports is passed as the first input to the other primitives.
 */
import java.util.Arrays;
import java.util.HashMap;
import java.util.jar.JarFile;

import org.nlogo.agent.AgentSet;
import org.nlogo.agent.Turtle;
import org.nlogo.api.Agent;
import org.nlogo.api.Argument;
import org.nlogo.api.Context;
import org.nlogo.api.DefaultClassManager;
import org.nlogo.api.DefaultCommand;
import org.nlogo.api.DefaultReporter;
import org.nlogo.api.ExtensionException;
import org.nlogo.api.LogoList;
import org.nlogo.api.Primitive;

/*
   plays NetLogo's part: loads the extension that target/agent-comms.jar names and runs its
   primitives as turtles in a model would
*/
public class ExampleModel {
  /**
   * Shared by main and run; prims::put serves as the addPrimitive callback, so a name added twice
   * keeps its last primitive.
   */
  static HashMap<String, Primitive> prims = new HashMap<String, Primitive>();

  /**
   * Wraps each value in an Argument, in order. A reporter's result is returned, and any other
   * primitive is cast to DefaultCommand and gives null; an unknown name leaves p null and ends in
   * a NullPointerException.
   */
  static Object run(Agent agent, String name, Object... values) throws Exception {
    Argument[] args = Arrays.stream(values).map(Argument::new).toArray(Argument[]::new);
    Primitive p = prims.get(name);
    if (p instanceof DefaultReporter) return ((DefaultReporter) p).report(args, new Context(agent));
    ((DefaultCommand) p).perform(args, new Context(agent));
    return null;
  }

  static LogoList list(Object... items) {
    LogoList l = new LogoList();
    l.addAll(Arrays.asList(items));
    return l;
  }

  public static void main(String[] argv) throws Exception {
    String manager = new JarFile("target/agent-comms.jar").getManifest()
      .getMainAttributes().getValue("Class-Manager");
    ((DefaultClassManager) Class.forName(manager).getDeclaredConstructor().newInstance())
      .load(prims::put);
    System.out.println("loaded " + manager + ": " + prims.keySet());

    // Breeds are told apart by print name, which is the string broadcast receives below.
    AgentSet wolves = new AgentSet("WOLVES");
    AgentSet sheep = new AgentSet("SHEEP");
    Turtle bob = new Turtle(wolves), ann = new Turtle(wolves), dolly = new Turtle(sheep);

    Object portal = run(bob, "make", "pack");
    System.out.println("make -> " + portal);
    run(bob, "register", portal, "bob");
    run(ann, "register", portal, "ann");
    run(dolly, "register", portal, "dolly");

    run(bob, "send-msg", portal, "dolly", list(1.0, 2.0));
    System.out.println("dolly is-msg-waiting -> " + run(dolly, "is-msg-waiting", portal));
    System.out.println("dolly get-msg -> " + run(dolly, "get-msg", portal));
    System.out.println("dolly is-msg-waiting -> " + run(dolly, "is-msg-waiting", portal));

    // Sheep dolly is unregistered from no breed check: it may broadcast to WOLVES, reaching bob
    // and ann.
    run(dolly, "broadcast", portal, "WOLVES", list("wolf!"));
    System.out.println("bob get-msg -> " + run(bob, "get-msg", portal));
    System.out.println("ann get-msg -> " + run(ann, "get-msg", portal));

    run(ann, "deregister", portal);
    // close takes no portal input, unlike the other primitives used here.
    run(bob, "close");
    try {
      run(bob, "get-msg", portal);
    } catch (ExtensionException e) {
      System.out.println("bob get-msg -> error: " + e.getMessage());
    }
  }
}

/*
 * Runs each primitive through its name after load, checking reported values and exact error
 * messages. Every test starts from a portal named p with bob and dolly registered and ann not. The
 * tests cover how portals compare, first-in-first-out delivery, broadcast by breed, register and
 * deregister rules, the debug file and rejected calls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.nlogo.agent.Agent;
import org.nlogo.agent.AgentSet;
import org.nlogo.agent.Turtle;
import org.nlogo.api.Argument;
import org.nlogo.api.Context;
import org.nlogo.api.DefaultCommand;
import org.nlogo.api.DefaultReporter;
import org.nlogo.api.ExtensionException;
import org.nlogo.api.ExtensionObject;
import org.nlogo.api.LogoList;
import org.nlogo.api.Primitive;

/* runs the primitives by name, as turtles in a model would, after NetLogo's call to load */
public class NLportalExtensionTest {
  /**
   * JUnit 4 builds a fresh instance per test, so prims, the breeds, the turtles and portal never
   * carry over between tests; the static who counter in Turtle does, so expected messages embed a
   * turtle's own toString rather than a fixed number.
   */
  private HashMap<String, Primitive> prims = new HashMap<String, Primitive>();
  private AgentSet wolves = new AgentSet("WOLVES");
  private Turtle bob = new Turtle(wolves), ann = new Turtle(wolves);
  private Turtle dolly = new Turtle(new AgentSet("SHEEP"));
  private Object portal;

  @Before
  public void load() throws Exception {
    new NLportalExtension().load(prims::put);
    portal = run(bob, "make", "p");
    run(bob, "register", portal, "bob");
    run(dolly, "register", portal, "dolly");
  }

  private Object run(Agent agent, String name, Object... values) throws Exception {
    Argument[] args = Arrays.stream(values).map(Argument::new).toArray(Argument[]::new);
    Primitive p = prims.get(name);
    if (p instanceof DefaultReporter) return ((DefaultReporter) p).report(args, new Context(agent));
    ((DefaultCommand) p).perform(args, new Context(agent));
    return null;
  }

  private static LogoList list(Object... items) {
    LogoList l = new LogoList();
    l.addAll(Arrays.asList(items));
    return l;
  }

  @Test
  public void makeReportsAPortal() throws Exception {
    // The reported text is "NLportal: " plus the name given to make, so "pack" gives "NLportal:
    // pack".
    ExtensionObject p = (ExtensionObject) run(dolly, "make", "pack");
    assertEquals("agent-comms", p.getExtensionName());
    assertEquals("NLportal: pack", p.toString());
  }

  @Test
  public void portalsWithTheSameNamesAndQueuesAreEqual() throws Exception {
    // Two new portals named p and other compare equal while both are empty, so the portal name
    // plays no part; registering bob in just one of them makes them differ.
    ExtensionObject p = (ExtensionObject) run(bob, "make", "p");
    Object other = run(bob, "make", "other");
    assertTrue(p.recursivelyEqual(p));
    assertTrue(p.recursivelyEqual(other));
    run(bob, "register", other, "bob");
    assertFalse(p.recursivelyEqual(other));
  }

  @Test
  public void getMsgReportsSenderAndContentFirstInFirstOut() throws Exception {
    // Dolly may send to herself; each get-msg reports a two-item list of sender name and content,
    // oldest first.
    run(bob, "send-msg", portal, "dolly", list(1.0, 2.0));
    run(dolly, "send-msg", portal, "dolly", list("b"));
    assertEquals(list("bob", list(1.0, 2.0)), run(dolly, "get-msg", portal));
    assertEquals(list("dolly", list("b")), run(dolly, "get-msg", portal));
  }

  @Test
  public void isMsgWaitingUntilGetMsgTakesIt() throws Exception {
    // is-msg-waiting only looks, so asking twice stays true until get-msg takes the message.
    assertEquals(false, run(dolly, "is-msg-waiting", portal));
    run(bob, "send-msg", portal, "dolly", list(1.0));
    assertEquals(true, run(dolly, "is-msg-waiting", portal));
    assertEquals(true, run(dolly, "is-msg-waiting", portal));
    run(dolly, "get-msg", portal);
    assertEquals(false, run(dolly, "is-msg-waiting", portal));
  }

  @Test
  public void broadcastReachesEachLiveMemberOfTheBreed() throws Exception {
    // cub dies after registering and so leaves the wolves set; broadcast then skips him, reaches
    // the sender bob as well as ann, and leaves sheep dolly untouched.
    Turtle cub = new Turtle(wolves);
    run(ann, "register", portal, "ann");
    run(cub, "register", portal, "cub");
    cub.die();
    run(bob, "broadcast", portal, "WOLVES", list("w"));
    assertEquals(list("bob", list("w")), run(bob, "get-msg", portal));
    assertEquals(list("bob", list("w")), run(ann, "get-msg", portal));
    assertEquals(false, run(cub, "is-msg-waiting", portal));
    assertEquals(false, run(dolly, "is-msg-waiting", portal));
  }

  @Test
  public void registerLeavesOneNamePerTurtleAndOneTurtlePerName() throws Exception {
    // Ann taking the name bob unregisters bob, and dolly registering again as ewe replaces dolly;
    // a second portal built to the same end state compares equal.
    run(ann, "register", portal, "bob");
    assertError("turtle not registered: " + bob, bob, "is-msg-waiting", portal);
    run(dolly, "register", portal, "ewe");
    ExtensionObject other = (ExtensionObject) run(bob, "make", "other");
    run(ann, "register", other, "bob");
    run(dolly, "register", other, "ewe");
    assertTrue(other.recursivelyEqual(portal));
  }

  @Test
  public void deregisterDropsTheTurtle() throws Exception {
    // Sending to a deregistered name raises no error. Deregistering bob after his breed changes to
    // FOXES still works.
    run(dolly, "deregister", portal);
    run(bob, "send-msg", portal, "dolly", list(1.0));
    assertError("turtle not registered: " + dolly, dolly, "is-msg-waiting", portal);
    bob.setBreed(new AgentSet("FOXES"));
    run(bob, "deregister", portal);
    assertError("turtle not registered: " + bob, bob, "is-msg-waiting", portal);
  }

  @Test
  public void broadcastWritesToTheDebugFileThatCloseCloses() throws Exception {
    // close runs before the file is read. The path is fixed, so the test needs that location to be
    // writable.
    run(bob, "broadcast", portal, "WOLVES", list("w"));
    run(bob, "close");
    String debug = new String(Files.readAllBytes(Paths.get("D:\\nldev-debug.txt")));
    assertTrue(debug.startsWith("debug file starts at "));
    assertTrue(debug.contains("AMB breed  =WOLVES\n"));
    assertTrue(debug.endsWith("AMB t=bob\n"));
  }

  @Test
  public void primitivesRejectWhatTheyCannotServe() throws Exception {
    // Ann is unregistered, so each of these calls is refused.
    assertError("turtle not registered: " + ann, ann, "send-msg", portal, "bob", list(1.0));
    assertError("turtle not registered: " + ann, ann, "broadcast", portal, "WOLVES", list(1.0));
    assertError("turtle not registered: " + ann, ann, "get-msg", portal);
    assertError("turtle not registered: " + ann, ann, "deregister", portal);
    assertError("no message waiting for: " + bob, bob, "get-msg", portal);
    assertError("not a NLportal: bob", bob, "register", "bob", "bob");
    // An anonymous Agent that is not a Turtle; its toString sets the expected message.
    Agent observer = new Agent() {
      public String toString() {
        return "observer";
      }
    };
    assertError("not a Turtle: observer", observer, "register", portal, "obs");
  }

  /**
   * fail throws an AssertionError, not an ExtensionException, so a call that succeeds escapes the
   * catch and fails the test; the message must match exactly.
   */
  private void assertError(String message, Agent agent, String name, Object... values) throws Exception {
    try {
      run(agent, name, values);
      fail(name + " should fail");
    } catch (ExtensionException e) {
      assertEquals(message, e.getMessage());
    }
  }
}

/*
 * Keeps a two-way mapping between names and turtles, one message queue per name, and the set of
 * names for each breed; addEntry and removeEntry update all of these together. A name maps to at
 * most one turtle and a turtle to at most one name, because addEntry first removes any entry that
 * uses either. A message is queued only when the recipient name is registered and its turtle is
 * still in its breed's agentset. Readers take messages in arrival order.
 */
import java.util.HashMap;
import java.util.HashSet;

import org.nlogo.agent.Agent;
import org.nlogo.agent.AgentSet;
import org.nlogo.api.LogoList;
import org.nlogo.api.Turtle;

public class TurtleMap {

  private HashMap<String, Turtle> nameMap;
  private HashMap<Turtle, String> turtleNames;
  private HashMap<String, NLmsgQ> msgQueue;
  /**
   * Keys are breed print names taken at registration; values are the registered names in that
   * breed.
   */
  private HashMap<String, HashSet<String>> breedMembers;

	private FileOutDebugger debugger;

  public TurtleMap () {
    nameMap = new HashMap<String, Turtle>();
    turtleNames = new HashMap<Turtle, String>();
    msgQueue = new HashMap<String, NLmsgQ>();
    breedMembers = new HashMap<String, HashSet<String>>();
  }

	public TurtleMap (FileOutDebugger db) {
    this();
    debugger = db;
	}

  public void addEntry(String name, Turtle t) {
    // Removing old entries first keeps the two maps inverse to each other. For example,
    // registering "a" for turtle T2 when "a" belonged to T1 removes T1's entry and queue.
    if (nameMap.containsKey(name)) removeEntry(name);
    if (turtleNames.containsKey(t)) removeEntry(turtleNames.get(t));
    nameMap.put(name, t);
    turtleNames.put (t, name);
    msgQueue.put (name, new NLmsgQ ());
    String bName = t.getBreed().printName();
    if (!breedMembers.containsKey(bName)) {
      breedMembers.put (bName, new HashSet<String>());
    }
    breedMembers.get(bName).add (name);
  }

  public void removeEntry(String name) {
    // An unknown name gives a null turtle, and the removals below then leave the maps unchanged.
    Turtle t = nameMap.get (name);
    nameMap.remove(name);
    turtleNames.remove (t);
    msgQueue.remove (name);
    // The turtle may have changed breed since it registered.
    for (HashSet<String> members : breedMembers.values()) members.remove(name);
  }

  public void addMsg(String to, String from, LogoList content) {
    queueMsg (to, new NLmsg(from, content));
	}

	public void addMsgToBreed(String breed, String from, LogoList content) {
    debug (this.toString());
    debugv ("   AMB breed  ", breed);
    // An unknown breed means no turtle registered with it, so nothing is sent.
    if (!breedMembers.containsKey (breed)) return;
    HashSet<String> members = breedMembers.get(breed);
    debugv ("   AMB members", members);
    // The same NLmsg instance is placed in every recipient's queue.
    NLmsg msg = new NLmsg(from, content);
    for (String name : members) {
      debugv("   AMB t", name);
      queueMsg (name, msg);
    }
	}

  private void queueMsg(String to, NLmsg msg) {
    // check the message has a named recipient and that the recipient is alive (a turtle not yet died)
    if (msgQueue.containsKey (to) && isAlive(to)) {
      msgQueue.get (to).enqueue (msg);
    }
  }

  public NLmsg getMsg(String name) {
    // The name must be registered, because its queue is read without a presence check. dequeue
    // gives null when the queue is empty.
    return msgQueue.get(name).dequeue();
  }

  public boolean isEmptyMsgQ(String name) {
    return msgQueue.get(name).isEmpty();
  }

  public String getName(Turtle t) {
    return turtleNames.get(t);
  }

  public boolean recursivelyEqual(Object o) {
    if (!(o instanceof TurtleMap)) {
      return false;
    } else {
      TurtleMap tm = (TurtleMap) o;
      return nameMap.equals (tm.nameMap) && turtleNames.equals (tm.turtleNames) &&
             msgQueue.equals(tm.msgQueue);
    }
  }

  public String toString() {
    return "TurtleMap\n> msgQueue: " + msgQueue.toString() + "\n> breedDat: " + breedMembers;
  }

  private boolean isAlive(String name) {
    Turtle t = nameMap.get (name);
    // Casts to the agent-package types to test whether the turtle is a member of its breed's
    // agentset.
    return ((AgentSet)t.getBreed()).contains((Agent)t);
  }

  private void debug(String str) {
    if (debugger != null) {
      debugger.debug(str);
    }
  }

  private void debugv(String name, Object val) {
    if (debugger != null) {
      debugger.debugv(name, val);
    }
  }


}

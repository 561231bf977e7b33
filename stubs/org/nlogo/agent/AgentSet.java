// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.agent;

import java.util.HashSet;

/** A breed: a named set of agents. */
public class AgentSet implements org.nlogo.api.AgentSet {
  private final String printName;
  private final HashSet<Agent> members = new HashSet<Agent>();

  public AgentSet(String printName) {
    this.printName = printName;
  }

  public String printName() {
    return printName;
  }

  public boolean contains(Agent agent) {
    return members.contains(agent);
  }

  void add(Agent agent) {
    members.add(agent);
  }

  void remove(Agent agent) {
    members.remove(agent);
  }
}

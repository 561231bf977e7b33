// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.api;

/** The agent running a primitive. */
public class Context {
  private final Agent agent;

  public Context(Agent agent) {
    this.agent = agent;
  }

  public Agent getAgent() {
    return agent;
  }
}

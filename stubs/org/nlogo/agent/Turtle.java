// Stand-in for NetLogo 4.1's API (the host program), so the extension compiles and runs without NetLogo.
package org.nlogo.agent;

/** A turtle joins its breed when created, moves when its breed is set and leaves it when it dies. */
public class Turtle extends Agent implements org.nlogo.api.Turtle {
  private static long nextWho = 0;
  private final long who = nextWho++;
  private AgentSet breed;

  public Turtle(AgentSet breed) {
    this.breed = breed;
    breed.add(this);
  }

  public AgentSet getBreed() {
    return breed;
  }

  public void setBreed(AgentSet breed) {
    this.breed.remove(this);
    this.breed = breed;
    breed.add(this);
  }

  public void die() {
    breed.remove(this);
  }

  public String toString() {
    return "(turtle " + who + ")";
  }
}
